/*
 * Loads favourite shops page by page and removes single shop favourites, reporting to a
 * CollectShopView. Calls go through the shared BaseRequestModelImpl. Errors are passed on as
 * StatusValues. A successful list reply becomes CollectShop entries, each with its nested "shop"
 * object mapped to CollectShopValues, and it is handed to the view together with the page data.
 */
package yszj.ymm.presenter;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.CollectShop;
import yszj.ymm.values.CollectShopValues;
import yszj.ymm.values.Page;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.CollectShopView;

/**
 * Description: 收藏店铺Presenter实现
 */

public class CollectShopListPresentImpl implements CollectShopListPresenter {
    private BaseRequestModelImpl baseRequestModel;
    private CollectShopView shopCollectView;
    /**
     * Overwritten only when a list reply contains "page". Otherwise the page data from the
     * previous reply is passed to the view again.
     */
    private Page mPage;
    private ArrayList<CollectShop> dataList;

    public CollectShopListPresentImpl(CollectShopView shopCollectView, SharedPreferences sp) {
        this.shopCollectView = shopCollectView;
        baseRequestModel = BaseRequestModelImpl.getInstance();
    }

    @Override
    public void getShopCollectList(int page) {
        baseRequestModel.get_CollectShopList(page, new HttpRequestCallBack() {

            @Override
            public void onError(StatusValues statusValues) {
                shopCollectView.v_getShopCollectListFail(statusValues);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A new list is made for each reply, so a reply without "fav_list" gives the view
                // an empty list.
                dataList = new ArrayList<>();
                try {
                    if (jsonObject.has("fav_list")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("fav_list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject collectObject = jsonArray.getJSONObject(i);
                            // Gson maps only the entry itself. The nested shop object is parsed
                            // next and attached with a setter.
                            CollectShop shopCollect = new Gson().fromJson(collectObject.toString(), CollectShop.class);
                            // An entry without "shop" is still added, with no CollectShopValues
                            // set.
                            if (collectObject.has("shop")) {
                                JSONObject shopObject = collectObject.getJSONObject("shop");
                                CollectShopValues shopCollectValues = new Gson().fromJson(shopObject.toString(), CollectShopValues.class);
                                shopCollect.setShopCollectValues(shopCollectValues);
                            }
                            dataList.add(shopCollect);
                        }
                    }
                    if (jsonObject.has("page")) {
                        JSONObject pageObejct = jsonObject.getJSONObject("page");
                        mPage = new Gson().fromJson(pageObejct.toString(), Page.class);
                    }

                    shopCollectView.v_getShopCollectListSuccess(dataList, mPage);
                } catch (Exception e) {
                    // Parse failures are printed only, and neither view callback runs.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void deleteCollectShop(int id) {
        baseRequestModel.deleteCollectShop(id, new HttpRequestCallBack() {

            @Override
            public void onError(StatusValues statusValues) {
                shopCollectView.v_deleteShopCollectFail(statusValues);
            }

            @Override
            public void onSuccess(JSONObject object) {
                // Reports the requested id back to the view. The reply body is not read.
                shopCollectView.v_deleteShopCollectSuccess(id);
            }
        });
    }
}
