/*
 * Loads a shop page from two independent requests, the shop detail and one page of its goods, and
 * shows them together once both have arrived. Each success callback stores its result in a field
 * and calls getSuccess. That method fills the view only when the detail and the goods list are
 * both non-null, so whichever response comes second triggers the display, and later goods pages
 * reuse the stored detail. Any failure or parse error in either request calls finishPage instead.
 * The two collect methods only report their outcome as a toast.
 */
package yszj.ymm.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import yszj.ymm.MyApplication;
import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.values.GoodsValues;
import yszj.ymm.values.Page;
import yszj.ymm.values.ShopDetailValues;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.ShopView2;

public class ShopPresenterImpl2 implements ShopPresenter2 {
    private BaseRequestModelImpl baseRequestModel;
    private ShopDetailValues shopDetailValues;
    private List<GoodsValues> mGoodList;
    private ShopView2 view;
    /**
     * Holds the last parsed paging info. It stays null until a response has a page key, and it
     * keeps its old value when a later response lacks one.
     */
    Page page = null;

    public ShopPresenterImpl2(ShopView2 view) {
        this.view = view;
        baseRequestModel = BaseRequestModelImpl.getInstance();
    }

    /*获取店铺详情*/
    @Override
    public void getShopDetail(int shopId) {
        baseRequestModel.get_Shop_Info(shopId, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues statusValues) {
                view.finishPage();
            }

            @Override
            public void onSuccess(JSONObject object) {
                try {
                    Gson gson = new Gson();
                    // The whole response object is mapped onto ShopDetailValues, not a nested key.
                    shopDetailValues = gson.fromJson(object.toString(), ShopDetailValues.class);
                    getSuccess();
                } catch (Exception e) {
                    view.finishPage();
                }

            }
        });
    }

    /*获取店铺产品列表*/
    @Override
    public void getGoods(int shopId, int pageNum) {
        baseRequestModel.get_Shop_Today_Goods(shopId + "", pageNum + "",
                new HttpRequestCallBack() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            // A new list is created for each response, so it holds only this
                            // page's goods. It is non-null even when goods_list is absent, which
                            // lets getSuccess proceed with an empty list.
                            mGoodList = new ArrayList<>();
                            Gson gson = new Gson();
                            if (jsonObject.has("goods_list")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("goods_list");
                                // The TypeToken supplies the generic List element type, which a
                                // plain class literal cannot carry.
                                List<GoodsValues> goodsValues = gson.fromJson(jsonArray.toString(),
                                        new TypeToken<List<GoodsValues>>() {
                                        }.getType());
                                if (goodsValues != null) {
                                    mGoodList.addAll(goodsValues);
                                }
                            }
                            if (jsonObject.has("page")) {
                                JSONObject object = jsonObject.getJSONObject("page");
                                page = gson.fromJson(object.toString(), Page.class);
                            }
                            getSuccess();
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.finishPage();

                        }
                    }

                    @Override
                    public void onError(StatusValues statusValues) {
                        view.finishPage();
                    }
                });
    }

    /*收藏此店铺*/
    @Override
    public void collectShop(int currentShopId) {
        baseRequestModel.get_AddCollectionShop(currentShopId + "",
                new HttpRequestCallBack() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // Success is shown through toastError with a fixed message, using the
                        // application context, so no view is needed.
                        ToastUtils.toastError(MyApplication.getInstance(), "收藏成功");
                    }

                    @Override
                    public void onError(StatusValues statusValues) {
                        ToastUtils.toastError(MyApplication.getInstance(), statusValues.getError_message());
                    }
                });
    }

    /*收藏此商品*/
    @Override
    public void collectionGoods(int goodId) {
        baseRequestModel.get_AddCollection(goodId + "", new HttpRequestCallBack() {

            @Override
            public void onSuccess(JSONObject jsonObject) {

                ToastUtils.toastError(MyApplication.getInstance(), "收藏成功");
            }

            @Override
            public void onError(StatusValues statusValues) {
                ToastUtils.toastError(MyApplication.getInstance(), statusValues.getError_message());
            }
        });
    }

    /**
     * Called after each successful response. For example, if the goods arrive before the detail,
     * the first call does nothing and the call from the detail callback fills the page.
     */
    private void getSuccess() {
        if (shopDetailValues != null && mGoodList != null) {
            view.fillPage(shopDetailValues, mGoodList, page);
        }

    }
}
