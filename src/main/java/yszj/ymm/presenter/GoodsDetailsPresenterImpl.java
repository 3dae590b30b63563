/*
 * Loads a product's detail page and handles the add-to-cart and favourite actions for the
 * goods-detail view, all through the shared request model singleton. asyDetails rebuilds the
 * detail response into one GoodsDetailsValues. Gson maps the goods object first, and then express
 * options, attribute groups, SKU attribute groups, SKUs, comments and the detail URL are attached
 * to it. Parsing runs inside the success callback, and anything it throws becomes a JSON_ERROR
 * status, so the view sees one failure path for network and parse errors. The action methods only
 * relay short messages to the view.
 */
package yszj.ymm.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.CommentUser;
import yszj.ymm.values.ExpressValues;
import yszj.ymm.values.GavValues;
import yszj.ymm.values.Gav_List_Values;
import yszj.ymm.values.GoodesDetailsComment;
import yszj.ymm.values.GoodsDetailsValues;
import yszj.ymm.values.SkuValues;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.GoodsDetailsFragmentView;
import yszj.ymm.widget.ErrorCode;

public class GoodsDetailsPresenterImpl implements GoodsDetailsPresenter {
    private GoodsDetailsFragmentView goodsDetailsFragmentView;
    private BaseRequestModelImpl requestModel;

    public GoodsDetailsPresenterImpl(GoodsDetailsFragmentView goodsDetailsFragmentView) {
        this.goodsDetailsFragmentView = goodsDetailsFragmentView;
        requestModel = BaseRequestModelImpl.getInstance();
    }

    @Override
    public void getGoodsDetails(String id) {
        requestModel.get_GoodsDetails(id, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues sv) {
                goodsDetailsFragmentView.v_onGetDetailsFail(sv);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // asyDetails throws when a required array is missing or malformed. The view then
                // hears of a parse failure, as the request model reports one.
                try {
                    asyDetails(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                    StatusValues statusValues = new StatusValues();
                    statusValues.setError_code(ErrorCode.JSON_ERROR);
                    statusValues.setError_message("解析异常");
                    goodsDetailsFragmentView.v_onGetDetailsFail(statusValues);
                }
            }
        });
    }

    @Override
    public void onAddShopCart(String goodid, String skuname, String amount) {
        requestModel.get_GD_AddShopCart(goodid, skuname, amount, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues sv) {
                // Cart failures are reported through the view's collection-failure callback.
                goodsDetailsFragmentView.v_onAddGoodsCollectionFail(sv);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                goodsDetailsFragmentView.v_onToast("添加成功!在购物车等亲~");
            }
        });
    }

    @Override
    public void onCollection(String gid) {
        // Failures of the favourite request are not passed to the view; only success produces a
        // message, and the same holds for removing a favourite below.
        requestModel.get_AddCollection(gid, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues sv) {
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                goodsDetailsFragmentView.v_onAddGoodsCollectionSuccess("收藏成功!");
            }
        });
    }

    @Override
    public void onDelCollection(String gid) {
        requestModel.get_DelCollection(gid, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues sv) {

            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                goodsDetailsFragmentView.v_onDelGoodsCollection("已取消收藏!");
            }
        });
    }

    /**
     * 解析json
     *
     * @param object
     */
    private void asyDetails(JSONObject object) throws Exception {
        // goods must be a JSON object, or getJSONObject throws and the caller turns that into a
        // parse-error status. Gson maps its fields first, and the nested lists below are then set
        // on the result.
        JSONObject goodobject = object.getJSONObject("goods");
        GoodsDetailsValues goodsDetailsValues = new Gson().fromJson(goodobject.toString(), GoodsDetailsValues.class);
        // express_list is optional. The setter runs inside the loop with the same growing list, so
        // an empty array never calls it and the field keeps what Gson mapped at the line above.
        if (goodobject.has("express_list")) {
            JSONArray exarray = goodobject.getJSONArray("express_list");
            ArrayList<ExpressValues> exlist = new ArrayList<>();
            for (int i = 0; i < exarray.length(); i++) {
                JSONObject exobject = exarray.getJSONObject(i);
                ExpressValues expressValues = new Gson().fromJson(exobject.toString(), ExpressValues.class);
                exlist.add(expressValues);
                goodsDetailsValues.setExpress_list(exlist);
            }
        }
        // gav_list, sku_gav_list, sku_list and comment_list are read with getJSONArray on the
        // top-level object. If any one of them is missing, the method throws, and the view gets
        // the parse error instead of partial data.
        JSONArray gavlist = object.getJSONArray("gav_list");
        // An empty array skips setGavValues entirely rather than setting an empty list.
        if (gavlist.length() > 0) {
            ArrayList<GavValues> gavst = new ArrayList<>();
            for (int i = 0; i < gavlist.length(); i++) {
                JSONObject gavobject = gavlist.getJSONObject(i);
                GavValues gavValues = new Gson().fromJson(gavobject.toString(), GavValues.class);
                // Each group must carry a v_list array. Gson maps the group's own fields, and its
                // values are rebuilt here. For example, two groups with three and two values give
                // a list of two GavValues holding 3 and 2 entries.
                JSONArray varray = gavobject.getJSONArray("v_list");
                ArrayList<Gav_List_Values> gav_list_values = new ArrayList<>();
                for (int m = 0; m < varray.length(); m++) {
                    JSONObject js = varray.getJSONObject(m);
                    Gav_List_Values vlist = new Gson().fromJson(js.toString(), Gav_List_Values.class);
                    gav_list_values.add(vlist);
                }
                gavValues.setV_list(gav_list_values);
                gavst.add(gavValues);
            }
            goodsDetailsValues.setGavValues(gavst);
        }
        // This is the same two-level parse as gav_list, stored through setSku_gav_list instead.
        JSONArray sku_gavlist = object.getJSONArray("sku_gav_list");
        if (sku_gavlist.length() > 0) {
            ArrayList<GavValues> gavst = new ArrayList<>();
            for (int i = 0; i < sku_gavlist.length(); i++) {
                JSONObject gavobject = sku_gavlist.getJSONObject(i);
                GavValues gavValues = new Gson().fromJson(gavobject.toString(), GavValues.class);
                JSONArray varray = gavobject.getJSONArray("v_list");
                ArrayList<Gav_List_Values> gav_list_values = new ArrayList<>();
                for (int m = 0; m < varray.length(); m++) {
                    JSONObject js = varray.getJSONObject(m);
                    Gav_List_Values vlist = new Gson().fromJson(js.toString(), Gav_List_Values.class);
                    gav_list_values.add(vlist);
                }
                gavValues.setV_list(gav_list_values);
                gavst.add(gavValues);
            }
            goodsDetailsValues.setSku_gav_list(gavst);
        }
        // SKUs are flat objects, so each one is mapped by Gson alone; an empty array leaves
        // setSkuValues uncalled.
        JSONArray arraysku = object.getJSONArray("sku_list");
        if (arraysku.length() > 0) {
            ArrayList<SkuValues> skulist = new ArrayList<>();
            for (int i = 0; i < arraysku.length(); i++) {
                JSONObject skuobject = arraysku.getJSONObject(i);
                SkuValues skuValues = new Gson().fromJson(skuobject.toString(), SkuValues.class);
                skulist.add(skuValues);
            }
            goodsDetailsValues.setSkuValues(skulist);
        }
        JSONArray arraycomm = object.getJSONArray("comment_list");
        if (arraycomm.length() > 0) {
            ArrayList<GoodesDetailsComment> commentslist = new ArrayList<>();
            for (int i = 0; i < arraycomm.length(); i++) {
                JSONObject commobject = arraycomm.getJSONObject(i);
                // An entry counts only when it has a comment key. A comment value that is not a
                // JSON object makes getJSONObject throw and fails the whole parse.
                if (commobject.has("comment") && !TextUtils.isEmpty(commobject.getJSONObject("comment").toString())) {
                    JSONObject ccobjcet = commobject.getJSONObject("comment");
                    // Comments without a user object are dropped, so the list can be shorter than
                    // comment_list. For example, three entries with one lacking user give two
                    // comments.
                    if (ccobjcet.has("user")) {
                        GoodesDetailsComment detailsComment = new Gson().fromJson(ccobjcet.toString(), GoodesDetailsComment.class);
                        JSONObject userobjcet = ccobjcet.getJSONObject("user");
                        CommentUser commentUser = new Gson().fromJson(userobjcet.toString(), CommentUser.class);
                        detailsComment.setCommentUser(commentUser);
                        // append and replay are optional extras mapped to the same nested type and
                        // attached as the append and reply values respectively.
                        if (commobject.has("append") && !TextUtils.isEmpty(commobject.getJSONObject("append").toString())) {
                            JSONObject appendobject = commobject.getJSONObject("append");
                            GoodesDetailsComment.CommentAppendOrReplayValues values = new Gson().fromJson(appendobject.toString(), GoodesDetailsComment.CommentAppendOrReplayValues.class);
                            detailsComment.setCommentAppendValues(values);
                        }
                        if (commobject.has("replay") && !TextUtils.isEmpty(commobject.getJSONObject("replay").toString())) {
                            JSONObject replayobject = commobject.getJSONObject("replay");
                            GoodesDetailsComment.CommentAppendOrReplayValues values = new Gson().fromJson(replayobject.toString(), GoodesDetailsComment.CommentAppendOrReplayValues.class);
                            detailsComment.setCommentReplayValues(values);
                        }
                        commentslist.add(detailsComment);
                    }
                }
            }
            goodsDetailsValues.setComment(commentslist);
        }
        // detail_url is optional; when it is absent, setDetail_url is not called.
        if (object.has("detail_url")) {
            String deatilurl = object.getString("detail_url");
            goodsDetailsValues.setDetail_url(deatilurl);
        }
        // The view receives the finished object only after every required array has parsed; any
        // throw above skips this call.
        goodsDetailsFragmentView.v_onGetDetailsSuccess(goodsDetailsValues);
    }
}
