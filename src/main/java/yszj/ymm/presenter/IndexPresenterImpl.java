/*
 * Loads the home page in one request and splits the response into six ad lists, a navigation list
 * and a recommended-goods list, which are pushed to the view. The lists are fields reused across
 * loads. Each key that is present clears and refills its list, while an absent key keeps the
 * previous content. After the view setters run, the raw response is written to the ACache under
 * indexfragment, so setaCache has to be called before a load succeeds.
 */
package yszj.ymm.presenter;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.utils.ACache;
import yszj.ymm.values.GoodsValues;
import yszj.ymm.values.IndexAdValues;
import yszj.ymm.values.LocationValues;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.IndexView;

public class IndexPresenterImpl implements IndexPresenter {
    private BaseRequestModelImpl requestModel;
    private IndexView indexView;
    /**
     * Lists are handed to the view as the same objects and refilled in place on the next load, so
     * the view holds identical list instances each time.
     */
    private ArrayList<IndexAdValues> ad1list = new ArrayList<>();
    private ArrayList<IndexAdValues> ad2list = new ArrayList<>();
    private ArrayList<IndexAdValues> ad3list = new ArrayList<>();
    private ArrayList<IndexAdValues> ad4list = new ArrayList<>();
    private ArrayList<IndexAdValues> ad5list = new ArrayList<>();
    private ArrayList<IndexAdValues> ad6list = new ArrayList<>();
    private ArrayList<IndexAdValues> nav_list = new ArrayList<>();
    private ArrayList<GoodsValues> interest_goods_list = new ArrayList<>();
    /**
     * This is set only through setaCache and is null until then.
     */
    private ACache aCache;

    public IndexPresenterImpl(IndexView indexView) {
        this.indexView = indexView;
        requestModel = BaseRequestModelImpl.getInstance();
    }

    @Override
    public void getIndexPage(String url) {
        requestModel.get_IndexPage(new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues sv) {
                indexView.getfaile(sv);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                ansydata(jsonObject);
            }
        });
    }

    /**
     * Every list is filled before any view setter runs. One exception stops everything after it.
     * For example, a malformed ad3_list leaves ad4 through interest goods unparsed, and no setter
     * is called.
     */
    public void ansydata(JSONObject object) {
        try {
            if (object.has("ad1_list")) {
                // Clearing happens before parsing, so a later failure in the same array leaves
                // this list partly filled.
                if (ad1list.size() > 0) {
                    ad1list.clear();
                }
                JSONArray adarray1 = object.getJSONArray("ad1_list");
                for (int i = 0; i < adarray1.length(); i++) {
                    JSONObject adobject = adarray1.getJSONObject(i);
                    ad1list.add(asyjson(adobject));
                }
            }
            if (object.has("ad2_list")) {
                if (ad2list.size() > 0) {
                    ad2list.clear();
                }
                JSONArray adarray1 = object.getJSONArray("ad2_list");
                for (int i = 0; i < adarray1.length(); i++) {
                    JSONObject adobject = adarray1.getJSONObject(i);
                    ad2list.add(asyjson(adobject));
                }
            }
            if (object.has("ad3_list")) {
                if (ad3list.size() > 0) {
                    ad3list.clear();
                }
                JSONArray adarray1 = object.getJSONArray("ad3_list");
                for (int i = 0; i < adarray1.length(); i++) {
                    JSONObject adobject = adarray1.getJSONObject(i);
                    ad3list.add(asyjson(adobject));
                }
            }
            if (object.has("ad4_list")) {
                if (ad4list.size() > 0) {
                    ad4list.clear();
                }
                JSONArray adarray1 = object.getJSONArray("ad4_list");
                for (int i = 0; i < adarray1.length(); i++) {
                    JSONObject adobject = adarray1.getJSONObject(i);
                    ad4list.add(asyjson(adobject));
                }
            }
            if (object.has("ad5_list")) {
                if (ad5list.size() > 0) {
                    ad5list.clear();
                }
                JSONArray adarray1 = object.getJSONArray("ad5_list");
                for (int i = 0; i < adarray1.length(); i++) {
                    JSONObject adobject = adarray1.getJSONObject(i);
                    ad5list.add(asyjson(adobject));
                }
            }
            if (object.has("ad6_list")) {
                if (ad6list.size() > 0) {
                    ad6list.clear();
                }
                JSONArray adarray1 = object.getJSONArray("ad6_list");
                for (int i = 0; i < adarray1.length(); i++) {
                    JSONObject adobject = adarray1.getJSONObject(i);
                    ad6list.add(asyjson(adobject));
                }
            }
            // Navigation entries share the ad entry format and go through asyjson.
            if (object.has("nav_list")) {
                if (nav_list.size() > 0) {
                    nav_list.clear();
                }
                JSONArray adarray1 = object.getJSONArray("nav_list");
                for (int i = 0; i < adarray1.length(); i++) {
                    JSONObject adobject = adarray1.getJSONObject(i);
                    nav_list.add(asyjson(adobject));
                }
            }
            // Recommended goods are flat objects, so Gson maps them directly without asyjson.
            if (object.has("interest_goods_list")) {
                if (interest_goods_list.size() > 0) {
                    interest_goods_list.clear();
                }
                JSONArray adarray1 = object.getJSONArray("interest_goods_list");
                for (int i = 0; i < adarray1.length(); i++) {
                    JSONObject adobject = adarray1.getJSONObject(i);
                    GoodsValues values = new Gson().fromJson(adobject.toString(), GoodsValues.class);
                    interest_goods_list.add(values);

                }
            }

            // The setter order fixes what the view receives first; interest goods are sent between
            // ad2 and ad3.
            indexView.setTopAd(ad1list);
            indexView.setAd2(ad2list);
            indexView.setInterest_goods(interest_goods_list);
            indexView.setAd3(ad3list);
            indexView.setAd4(ad4list);
            indexView.setAd5(ad5list);
            indexView.setAd6(ad6list);
            indexView.setNav(nav_list);
            // This runs after all view setters. With aCache unset, it throws NullPointerException,
            // which the catch below absorbs after the view has already been updated.
            aCache.put("indexfragment", object);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps one entry and attaches its optional goods and location objects. Any failure returns
     * null, which callers add to the list as it is, so list entries can be null.
     */
    private IndexAdValues asyjson(JSONObject adobject) {
        IndexAdValues values;
        try {
            values = new Gson().fromJson(adobject.toString(), IndexAdValues.class);
            if (adobject.has("goods")) {
                JSONObject goodsObject = adobject.getJSONObject("goods");
                GoodsValues goodvalues = new Gson().fromJson(goodsObject.toString(), GoodsValues.class);
                values.setGoodsValues(goodvalues);
            }
            if (adobject.has("location")) {
                JSONObject locationObject = adobject.getJSONObject("location");
                LocationValues locationValues = new Gson().fromJson(locationObject.toString(), LocationValues.class);
                values.setLocationValues(locationValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
            values = null;
        }
        return values;
    }


    public ACache getaCache() {
        return aCache;
    }

    public void setaCache(ACache aCache) {
        this.aCache = aCache;
    }
}
