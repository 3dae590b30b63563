/*
 * Loads one page of a product's comments. getData passes the filter values and page number to the
 * shared request model, and onGetSuccess turns the reply into a list of GoodesDetailsComment with
 * optional user, append and replay parts, plus a Page and a CommentInfoValues. The view gets
 * either all three through v_onGetDataSuccess or a StatusValues through v_onGetFail, from the
 * model on a request error or built here on a parse error.
 */
package yszj.ymm.presenter;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.CommentInfoValues;
import yszj.ymm.values.CommentUser;
import yszj.ymm.values.GoodesDetailsComment;
import yszj.ymm.values.Page;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.AllCommentView;
import yszj.ymm.widget.ErrorCode;

public class AllCommentPresenterImpl implements AllCommentPresenter {
    private BaseRequestModelImpl baseRequestModel;
    private AllCommentView allCommentView;

    public AllCommentPresenterImpl(AllCommentView allCommentView) {
        this.allCommentView = allCommentView;
        baseRequestModel = BaseRequestModelImpl.getInstance();
    }

    @Override
    public void getData(String url, String gid, String img, String news, String append, String pagenum) {


        // gid, img, news, append and pagenum are forwarded to the model as given.
        baseRequestModel.get_AllComment(gid, img, news, append, pagenum, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues statusValues) {
                allCommentView.v_onGetFail(statusValues);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {

                onGetSuccess(jsonObject);
            }
        });
    }

    /**
     * Being public, it can also be called with a reply obtained elsewhere; either way it reports
     * only through the view.
     */
    public void onGetSuccess(JSONObject jsonObject) {
        // The whole response is parsed before the view is told. Any failure drops the entire page
        // and is reported to the view as a parse failure, as the request model reports one.
        ArrayList<GoodesDetailsComment> list = new ArrayList<GoodesDetailsComment>();
        Page pagevalue;
        try {

            // comment_list is required; getJSONArray throws when it is missing, which ends in the
            // failure callback.
            JSONArray jsonArray = jsonObject.getJSONArray("comment_list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject commobject = jsonArray.getJSONObject(i);

                // Entries without a comment object are dropped silently, so the result can be
                // shorter than comment_list.
                if (commobject.has("comment")) {
                    JSONObject ccobjcet = commobject.getJSONObject("comment");
                    GoodesDetailsComment gcom = new Gson().fromJson(ccobjcet.toString(), GoodesDetailsComment.class);
                    // "user" is optional; a comment without it is kept with no user.
                    if (ccobjcet.has("user")) {
                        JSONObject userobjcet = ccobjcet.getJSONObject("user");
                        CommentUser user = new Gson().fromJson(userobjcet.toString(), CommentUser.class);
                        gcom.setCommentUser(user);
                    }
                    if (commobject.has("append")) {
                        // getString returns the JSON text of an object value, which Gson then
                        // maps; append and replay share the CommentAppendOrReplayValues type but
                        // go to separate setters.
                        String appendobject = commobject.getString("append");
                        GoodesDetailsComment.CommentAppendOrReplayValues appendValues = new Gson().fromJson(appendobject, GoodesDetailsComment.CommentAppendOrReplayValues.class);
                        gcom.setCommentAppendValues(appendValues);
                    }
                    if (commobject.has("replay")) {
                        String replayobject = commobject.getString("replay");
                        GoodesDetailsComment.CommentAppendOrReplayValues replay = new Gson().fromJson(replayobject, GoodesDetailsComment.CommentAppendOrReplayValues.class);
                        gcom.setCommentReplayValues(replay);
                    }

                    list.add(gcom);


                }
            }

            // "page" and "comment_info" are both required, and a missing one means the failure
            // callback.
            JSONObject pageobject = jsonObject.getJSONObject("page");
            pagevalue = new Gson().fromJson(pageobject.toString(), Page.class);

            JSONObject infoobject = jsonObject.getJSONObject("comment_info");
            CommentInfoValues infoValues = new Gson().fromJson(infoobject.toString(), CommentInfoValues.class);
            // The view is called only after the page and summary have parsed, so a success always
            // carries all three values.
            allCommentView.v_onGetDataSuccess(list, pagevalue, infoValues);
        } catch (Exception e) {
            e.printStackTrace();
            StatusValues statusValues = new StatusValues();
            statusValues.setError_code(ErrorCode.JSON_ERROR);
            statusValues.setError_message("解析异常");
            allCommentView.v_onGetFail(statusValues);
        }
    }
}
