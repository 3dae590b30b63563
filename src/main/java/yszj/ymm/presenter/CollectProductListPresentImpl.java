/*
 * Loads the user's favourite products page by page and removes single favourites, reporting to a
 * CollectProductView. Each call goes to the shared BaseRequestModelImpl instance, and the result
 * arrives later in an HttpRequestCallBack. onError passes the StatusValues straight to the view.
 * onSuccess turns the JSON reply into CollectProduct objects, each with its nested goods and shop
 * data attached, and then calls the view's success method. The list field is rebuilt on every list
 * reply, while the page field is overwritten only when a reply carries page data.
 */
package yszj.ymm.presenter;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.CollectProduct;
import yszj.ymm.values.CollectProductShop;
import yszj.ymm.values.CollectProductValues;
import yszj.ymm.values.Page;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.CollectProductView;

/**
 * Description: 收藏列表presenter实现
 */

public class CollectProductListPresentImpl implements CollectProductListPresenter {

    private BaseRequestModelImpl baseRequestModel;
    private CollectProductView collectProductView;
    /**
     * Page data from the latest list reply that had a "page" object. If a later reply has none,
     * this keeps its old value and the view receives the earlier page data again.
     */
    private Page mPage;
    /**
     * Replaced by a new list on every successful list reply, so entries from different pages are
     * not merged here.
     */
    private ArrayList<CollectProduct> dataList;

    public CollectProductListPresentImpl(CollectProductView collectProductView) {
        this.collectProductView = collectProductView;
        baseRequestModel = BaseRequestModelImpl.getInstance();
    }

    @Override
    public void getCollectProductList(int page) {
        // The page number is passed through unchanged. The outcome comes back through the
        // callback, not as a return value.
        baseRequestModel.get_CollectProductList(page, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues statusValues) {
                collectProductView.v_getCollectProductListFail(statusValues);

            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The list is created before parsing, so a reply without "fav_list" still reaches
                // the view with an empty list.
                dataList = new ArrayList<>();
                try {
                    if (jsonObject.has("fav_list")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("fav_list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject collectObject = jsonArray.getJSONObject(i);
                            // Gson maps the entry's own fields. The nested goods object, and the
                            // shop inside it, are parsed separately below and attached with
                            // setters.
                            CollectProduct collectProduct = new Gson().fromJson(collectObject.toString(), CollectProduct.class);
                            // An entry without "goods" is still added, with no
                            // CollectProductValues set.
                            if (collectObject.has("goods")) {
                                JSONObject goodsObject = collectObject.getJSONObject("goods");
                                CollectProductValues collectProductValues = new Gson().fromJson(goodsObject.toString(), CollectProductValues.class);
                                // Goods without "shop" are attached with no CollectProductShop
                                // set.
                                if (goodsObject.has("shop")) {
                                    JSONObject goodsShopObject = goodsObject.getJSONObject("shop");
                                    CollectProductShop collectProductShop = new Gson().fromJson(goodsShopObject.toString(), CollectProductShop.class);
                                    collectProductValues.setCollectProductShop(collectProductShop);
                                }
                                collectProduct.setCollectProductValues(collectProductValues);
                            }
                            dataList.add(collectProduct);
                        }
                    }

                    if (jsonObject.has("page")) {
                        JSONObject pageObejct = jsonObject.getJSONObject("page");
                        mPage = new Gson().fromJson(pageObejct.toString(), Page.class);
                    }
                    // Reached only if every entry and the page object parsed without throwing.
                    collectProductView.v_getCollectProductListSuccess(dataList, mPage);
                } catch (Exception e) {
                    // Any JSON or mapping error ends here. It is printed, and the view receives
                    // neither the success call nor the failure call.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Deletes one favourite by id. The reply body is ignored; the view is told the id.
     */
    @Override
    public void deleteCollectProduct(int id) {
        baseRequestModel.deleteCollectProduct(id, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues statusValues) {
                collectProductView.v_deleteCollectProductFail(statusValues);

            }

            @Override
            public void onSuccess(JSONObject object) {
                // The id passed to the view is the method argument captured by this callback, not
                // a value read from the reply.
                collectProductView.v_deleteCollectProductSuccess(id);

            }
        });
    }
}
