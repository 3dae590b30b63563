/*
 * Loads one page of withdrawal records through the shared request model. Each entry of
 * withdraw_bank_list is mapped to WithDrawData with Gson, the paging info is read, and both are
 * passed to the view. The record list is rebuilt per response, so only the current page's records
 * are delivered and any merging across pages is left to the view. Errors from the model go
 * straight to the view's failure callback.
 */
package yszj.ymm.presenter;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.Page;
import yszj.ymm.values.StatusValues;
import yszj.ymm.values.WithDrawData;
import yszj.ymm.view.WithDrawView;

public class WithDrawPresenterImpl implements WithDrawPresenter {
    private WithDrawView withDrawView;
    private BaseRequestModelImpl baseRequestModel;
    private ArrayList<WithDrawData> withDrawDatas;
    /**
     * Kept across calls. If a later response lacks page, the previous Page is passed again, and
     * before any page has arrived it is null.
     */
    private Page page;

    public WithDrawPresenterImpl(WithDrawView withDrawView) {
        this.withDrawView = withDrawView;
        baseRequestModel = BaseRequestModelImpl.getInstance();
    }

    @Override
    public void getWithDrawList(int nowpage) {
        baseRequestModel.getWithDrawList(nowpage, new HttpRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A fresh list for every response, so earlier pages are not carried over here.
                withDrawDatas = new ArrayList<WithDrawData>();
                try {
                    if (jsonObject.has("withdraw_bank_list")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("withdraw_bank_list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            WithDrawData withDrawData = new Gson().fromJson(object.toString(), WithDrawData.class);
                            withDrawDatas.add(withDrawData);
                        }
                        if (jsonObject.has("page")) {
                            JSONObject pageObject = jsonObject.getJSONObject("page");
                            page = new Gson().fromJson(pageObject.toString(), Page.class);
                        }
                        // Called only when withdraw_bank_list exists. An empty array still
                        // produces a call with an empty list.
                        withDrawView.getWithDrawListSuccess(withDrawDatas, page);
                    }
                } catch (Exception e) {
                    // Catches any exception, including Gson mapping errors, so one bad entry drops
                    // the whole page with no view callback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(StatusValues statusValues) {
                withDrawView.getWithDrawListFail(statusValues);
            }
        });
    }
}
