/*
 * Fetches one page of the product list, by category or by keyword, each optionally narrowed by
 * sid, and hands the parsed goods and paging info to the view. The four overloads differ only in
 * the request model call they make. Every success is parsed by ansyData, and every failure goes to
 * v_onGetGoodsListFail. dataList is rebuilt on each response, while mPage carries over between
 * responses.
 */
package yszj.ymm.presenter;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.Good;
import yszj.ymm.values.Page;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.GoodsListView;

public class GoodsListPresenterImpl implements GoodsListPresenter {
    private GoodsListView goodsListView;
    private BaseRequestModelImpl baseRequestModel;
    /**
     * This field is replaced with a new list on every response, so each call delivers only that
     * page's goods and never earlier pages.
     */
    private ArrayList<Good> dataList;
    /**
     * The value is kept between responses. A response without page reuses the previous Page, and
     * the value is null before any page has arrived.
     */
    private Page mPage;

    public GoodsListPresenterImpl(GoodsListView goodsListView) {
        this.goodsListView = goodsListView;
        baseRequestModel=BaseRequestModelImpl.getInstance();
    }

    @Override
    public void getGoodsList(int category, String sid, String sort, String order, int page) {
        baseRequestModel.get_GoodsList(category, sid, sort, order, page, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues sv) {
                goodsListView.v_onGetGoodsListFail(sv);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                ansyData(jsonObject);
            }
        });
    }

    @Override
    public void getGoodsList(int category, String sort, String order, int page) {
        baseRequestModel.get_GoodsList(category, sort, order, page, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues sv) {
                goodsListView.v_onGetGoodsListFail(sv);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                ansyData(jsonObject);
            }
        });
    }

    @Override
    public void getGoodsList(String keywords, String sort, String order, int page) {
        baseRequestModel.get_GoodsList(keywords, sort, order, page, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues sv) {
                goodsListView.v_onGetGoodsListFail(sv);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                ansyData(jsonObject);
            }
        });
    }

    @Override
    public void getGoodsList(String keywords, String sid, String sort, String order, int page) {
        baseRequestModel.get_GoodsList(keywords, sid, sort, order, page, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues sv) {
                goodsListView.v_onGetGoodsListFail(sv);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                ansyData(jsonObject);
            }
        });
    }

    private void ansyData(JSONObject jsonObject) {
        dataList = new ArrayList<Good>();
        try {
            // A missing goods_list yields an empty list rather than an error.
            if (jsonObject.has("goods_list")) {
                JSONArray jsonArray = jsonObject.getJSONArray("goods_list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    Good good = new Gson().fromJson(object.toString(), Good.class);
                    dataList.add(good);
                }
            }
            if (jsonObject.has("page")) {
                JSONObject pageObject = jsonObject.getJSONObject("page");
                // This maps the paging object; for example, a second response lacking page still
                // reports the first response's Page.
                mPage = new Gson().fromJson(pageObject.toString(), Page.class);
            }
            goodsListView.v_onGetGoodsListSuccess(dataList, mPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
