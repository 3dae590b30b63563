/*
 * Loads one page of rejection and after-sale records and deletes a record, both through the shared
 * request model. Gson parses a successful list reply into RefundValues and a Page, and the pair
 * goes to the view. Any exception while parsing becomes a failure carrying a fresh StatusValues.
 * Deletion reports only success or the failure status.
 */
package yszj.ymm.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.Page;
import yszj.ymm.values.RefundValues;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.RejectedAndAfterSaleListView;

public class RejectedAndAfterSaleListPresenterImpl implements RejectedAndAfterSaleListPresenter {

    private RejectedAndAfterSaleListView rejectedAndAfterSaleListView;
    private BaseRequestModelImpl baseRequestModel;
    private ArrayList<RefundValues> dataList;
    /**
     * Kept across calls: if a reply lacks page, the view gets the Page from the previous
     * successful reply, or null on the first call.
     */
    private Page mPage;

    public RejectedAndAfterSaleListPresenterImpl(RejectedAndAfterSaleListView rejectedAndAfterSaleListView) {
        this.rejectedAndAfterSaleListView = rejectedAndAfterSaleListView;
        baseRequestModel = BaseRequestModelImpl.getInstance();
    }

    @Override
    public void getRejectedAndAfterSaleList(int page) {
        baseRequestModel.get_RejectedAndAfterSaleList(page, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues responseValues) {
                rejectedAndAfterSaleListView.v_getRejectedAndAfterSaleListFail(responseValues);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A new list is made for each reply, so records from earlier pages are not carried
                // over.
                dataList = new ArrayList<>();
                try {
                    Gson gson = new Gson();
                    if (jsonObject.has("refund_list")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("refund_list");
                        // The TypeToken subclass captures List<RefundValues>, which lets Gson
                        // build typed elements instead of generic maps; an empty array yields an
                        // empty list.
                        List<RefundValues> mList = gson.fromJson(jsonArray.toString(), new TypeToken<List<RefundValues>>() {}.getType());
                        dataList.addAll(mList);
                    }
                    if (jsonObject.has("page")) {
                        JSONObject data_object = jsonObject.getJSONObject("page");
                        mPage = gson.fromJson(data_object.toString(), Page.class);
                    }
                    rejectedAndAfterSaleListView.v_getRejectedAndAfterSaleListSuccess(dataList, mPage);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Uses a default-constructed StatusValues, with no error code or message set
                    // here.
                    rejectedAndAfterSaleListView.v_getRejectedAndAfterSaleListFail(new StatusValues());
                }
            }
        });
    }

    @Override
    public void deleteRejectedAndAfterSale(int id) {
        baseRequestModel.get_DeleteRejectedAndAfterSale(id, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues responseValues) {
                rejectedAndAfterSaleListView.v_deleteRejectedAndAfterSaleFail(responseValues);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                rejectedAndAfterSaleListView.v_deleteRejectedAndAfterSaleSuccess();
            }
        });
    }
}
