/*
 * Fetches the shopping cart from the request model, turns the nested JSON into per-store groups of
 * goods and hands the result to the view; it also relays goods deletions and quantity updates. A
 * successful cart response is parsed first and then stored in the ACache given through setaCache.
 * That setter must therefore be called before the first response arrives, or the put throws and is
 * only logged. Load and delete errors go to the view's message display.
 */
package yszj.ymm.presenter;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.utils.ACache;
import yszj.ymm.values.GoodsInfo;
import yszj.ymm.values.GoodsValues;
import yszj.ymm.values.ShopCartListvValues;
import yszj.ymm.values.StatusValues;
import yszj.ymm.values.StoreInfo;
import yszj.ymm.view.ShopCartView;

public class ShopCartPresenterImpl implements ShopCartPresenter {

	private BaseRequestModelImpl baseRequestModel;
	private ShopCartView shopCartView;
	private String Tag;
	private ACache aCache;
	public ShopCartPresenterImpl(ShopCartView shopCartView, ShopCartView view) {
		this.shopCartView = shopCartView;
		baseRequestModel = BaseRequestModelImpl.getInstance();
		this.shopCartView = view;
	}

	@Override
	public void onGetShopCartList(String url) {
		baseRequestModel.get_ShopCartList(new HttpRequestCallBack() {

			@Override
			public void onError(StatusValues statusValues) {

				shopCartView.v_showMsg(statusValues);

			}

			@Override
			public void onSuccess(JSONObject object) {
				try {
					// Parsing runs before caching, so a response missing the expected keys is
					// neither shown nor cached.
					getShopCartList(object);
					// Kept for the offline cart (ShopCartFragment.getData).
					aCache.put("shopcartfragment", object);

				}catch (Exception e) {
					e.printStackTrace();
				}
				

			}
		});
	}

	@Override
	public void onSetGoodsAmount(String url,String id, String amount ,String sku_ids) {
		baseRequestModel.get_SetGoodsAmount(id, amount,sku_ids,new HttpRequestCallBack() {
			

			@Override
			public void onSuccess(JSONObject object) {
				
			}

			@Override
			public void onError(StatusValues statusValues) {

				
			}
		});
	}

	@Override
	public void onDeleteGoods(String url,String gid,String sku_ids) {
		baseRequestModel.get_DeleteGoods(gid,sku_ids,new HttpRequestCallBack() {

			@Override
			public void onError(StatusValues statusValues) {
				shopCartView.v_showMsg(statusValues);
				
			}

			@Override
			public void onSuccess(JSONObject object) {
				
				shopCartView.v_onDelSuccess();
			}
		});
	}

	/**
	 * Builds one group per element of shop_cart_list: the shop object becomes the StoreInfo, and
	 * each cart_list entry becomes a GoodsInfo. For example, two shops holding three and one cart
	 * entries give a list of two groups, with goods lists of size 3 and 1. An empty shop_cart_list
	 * still reaches the view as an empty list. A missing key makes getJSONArray or getJSONObject
	 * throw, and then the view is not called.
	 */
	public void getShopCartList(JSONObject object) throws Exception {
		ArrayList<ShopCartListvValues> ShopCartList = new ArrayList<ShopCartListvValues>();
		JSONArray array = object.getJSONArray("shop_cart_list");
		for (int i = 0; i < array.length(); i++) {
			ShopCartListvValues shopCartListvValues = new ShopCartListvValues();
			JSONObject jsonObject = array.getJSONObject(i);
			JSONObject shopobject = jsonObject.getJSONObject("shop");
			StoreInfo storeInfo = new Gson().fromJson(shopobject.toString(), StoreInfo.class);
			shopCartListvValues.setStoreInfo(storeInfo);
			JSONArray carlist = jsonObject.getJSONArray("cart_list");
			ArrayList<GoodsInfo> goodslist = new ArrayList<GoodsInfo>();
			for (int m = 0; m < carlist.length(); m++) {
				JSONObject goodsobject = carlist.getJSONObject(m);
				// The whole cart entry is read into GoodsInfo first; its goods sub-object is then
				// read separately as GoodsValues and set on it.
				GoodsInfo goodsInfo = new Gson().fromJson(goodsobject.toString(), GoodsInfo.class);
				JSONObject gds =goodsobject.getJSONObject("goods");
				GoodsValues goodsValues = new Gson().fromJson(gds.toString(), GoodsValues.class);
				goodsInfo.setGoodsValues(goodsValues);
				goodslist.add(goodsInfo);
			}
			shopCartListvValues.setGoodsInfoList(goodslist);
			ShopCartList.add(shopCartListvValues);
		}
		
		shopCartView.v_onGetSuccess(ShopCartList);
		
	}

	public String getTag() {
		return Tag;
	}

	public void setTag(String tag) {
		Tag = tag;
	}

	public ACache getaCache() {
		return aCache;
	}

	public void setaCache(ACache aCache) {
		this.aCache = aCache;
	}


}
