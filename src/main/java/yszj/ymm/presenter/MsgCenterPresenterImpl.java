/*
 * Fetches one page of the message center through the shared request model and hands the view the
 * parsed messages together with their paging data. Marking a message read sends the request and
 * reports nothing back to the view.
 */
package yszj.ymm.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.Page;
import yszj.ymm.values.StatusValues;
import yszj.ymm.values.UserMessageValues;
import yszj.ymm.view.MsgCenterView;

public class MsgCenterPresenterImpl implements MsgCenterPresenter {

    private MsgCenterView msgCenterView;
    private BaseRequestModelImpl baseRequestModel;

    public MsgCenterPresenterImpl(MsgCenterView msgCenterView) {

        this.msgCenterView = msgCenterView;
        baseRequestModel = BaseRequestModelImpl.getInstance();
    }

    @Override
    public void getMsgCenter(final int page) {

        baseRequestModel.getMsgCenter(page, new HttpRequestCallBack() {

            @Override
            public void onSuccess(JSONObject jsonObject) {

                try {
                    // getJSONArray throws when message_list is missing, and the empty catch below
                    // then drops the reply, so the view receives neither success nor failure.
                    JSONArray messageArray = jsonObject.getJSONArray("message_list");
                    Gson gson = new Gson();
                    // This local Page shadows the int page parameter; it starts as a default Page
                    // so the view still gets a non-null page when the reply has no page key.
                    Page page = new Page();
                    List<UserMessageValues> mList = gson.fromJson(messageArray.toString(), new TypeToken<List<UserMessageValues>>() {
                    }.getType());
                    if (jsonObject.has("page")) {
                        JSONObject pageObject = jsonObject.getJSONObject("page");
                        page = gson.fromJson(pageObject.toString(), Page.class);
                    }
                    msgCenterView.onGetMsgSuccess(mList, page);
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(StatusValues statusValues) {

                msgCenterView.onGetMsgFailed(statusValues);
            }
        });
    }

    @Override
    public void setMessageRead(int id) {

        // Both outcomes are ignored, so the view is never told whether the message was marked
        // read.
        baseRequestModel.setMessageRead(id, new HttpRequestCallBack() {

            @Override
            public void onSuccess(JSONObject jsonObject) {

            }

            @Override
            public void onError(StatusValues statusValues) {

            }
        });
    }
}
