/*
 * Requests the category list for an id. On success it converts each category_list element into a
 * ShopCategoryValues with Gson and passes the whole list to the view in one call. Request errors
 * are ignored, so the view receives no callback on failure.
 */
package yszj.ymm.presenter;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.ShopCategoryValues;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.ShopCategoryView;

public class ShopCategoryPresenterImpl implements ShopCategoryPresenter {

	private BaseRequestModelImpl baseRequestModel;
	private ShopCategoryView shopCategoryView;

	public ShopCategoryPresenterImpl(ShopCategoryView shopCategoryView) {
		this.shopCategoryView = shopCategoryView;
		baseRequestModel = BaseRequestModelImpl.getInstance();

	}

	@Override
	public void getShopData(String id) {

		baseRequestModel.get_Shop_Category(id, new HttpRequestCallBack() {

			@Override
			public void onError(StatusValues statusValues) {

			}

			@Override
			public void onSuccess(JSONObject object) {
				try {
					ArrayList<ShopCategoryValues> categoryList = new ArrayList<ShopCategoryValues>();
					// A missing category_list throws here; the exception is only logged and the
					// view is not called. An empty array still reaches the view as an empty list.
					JSONArray array = object.getJSONArray("category_list");
					for (int i = 0; i < array.length(); i++) {
						JSONObject categoryObject = array.getJSONObject(i);
						ShopCategoryValues values = new Gson().fromJson(categoryObject.toString(), ShopCategoryValues.class);
						categoryList.add(values);
					}
					shopCategoryView.v_Category(categoryList);
				}catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}
}
