/*
 * Loads the refund-and-reject items for one order through the shared request model, then hands the
 * view either a list of parsed items or the request layer's failure status. On success, Gson turns
 * each entry of the reply's item_list into a RefundAndRejectValues. When the reply has a top-level
 * shop, it is attached to every item.
 */
package yszj.ymm.presenter;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.RefundAndRejectValues;
import yszj.ymm.values.RefundRejectShop;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.RefundAndRejectedView;

public class RefundAndRejectPresenterImpl implements RefundAndRejectPresenter {

    private RefundAndRejectedView refundAndRejectedView;
    private BaseRequestModelImpl baseRequestModel;
    /**
     * Rebuilt from scratch on each successful reply, so items from an earlier call are never
     * merged in; the view receives this same instance.
     */
    private ArrayList<RefundAndRejectValues> refundAndRejectList;

    public RefundAndRejectPresenterImpl(RefundAndRejectedView refundAndRejectedView) {
        this.refundAndRejectedView = refundAndRejectedView;
        baseRequestModel = BaseRequestModelImpl.getInstance();
    }

    @Override
    public void getRefundAndRejectList(String order_no) {
        baseRequestModel.get_onGetRefundAndRejectList(order_no, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues responseValues) {
                refundAndRejectedView.v_onGetRefundAndRejectedListFail(responseValues);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                refundAndRejectList = new ArrayList<>();
                try {
                    if (jsonObject.has("item_list")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("item_list");
                        // Each pass re-parses the shared shop object, so every item holds its own
                        // RefundRejectShop rather than one shared instance.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object_item_list = jsonArray.getJSONObject(i);
                            RefundAndRejectValues refundAndRejectValue = new Gson().fromJson(object_item_list.toString(), RefundAndRejectValues.class);
                            if (jsonObject.has("shop")) {
                                JSONObject object_shop = jsonObject.getJSONObject("shop");
                                RefundRejectShop refundRejectShop = new Gson().fromJson(object_shop.toString(), RefundRejectShop.class);
                                refundAndRejectValue.setRefundRejectShop(refundRejectShop);
                            }
                            refundAndRejectList.add(refundAndRejectValue);
                        }
                    }
                    // Also reached with an empty list when the reply has no item_list, so the view
                    // then sees success with zero items.
                    refundAndRejectedView.v_onGetRefundAndRejectedListSuccess(refundAndRejectList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
