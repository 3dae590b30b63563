/*
 * Loads the category tree in one request and converts it into three levels. The sub_tree_cate
 * entries become SortPrimary, their menu entries become SortSecond, and those entries' menu
 * entries become SortProduct. Each level is attached to its parent through a setter, and the
 * finished top-level list is handed to the view once. Responses without sub_tree_cate, and request
 * errors, produce no view call.
 */
package yszj.ymm.presenter;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.SortPrimary;
import yszj.ymm.values.SortProduct;
import yszj.ymm.values.SortSecond;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.SortView;

public class SortPresenterImpl implements SortPresenter {
	private BaseRequestModelImpl baseRequestModel;
	private SortView sortView;
	
	/**
	 * These three fields are reassigned during parsing and end up referring to the lists built for
	 * the last nodes parsed.
	 */
	private ArrayList<SortPrimary> dataList = new ArrayList<SortPrimary>();
	private ArrayList<SortSecond> sortSecondDataList = new ArrayList<SortSecond>();
	private ArrayList<SortProduct> sortProductDataList = new ArrayList<SortProduct>();
	
	public SortPresenterImpl(SortView sortView) {
		this.sortView = sortView;
		this.baseRequestModel = BaseRequestModelImpl.getInstance();
	}
	
	@Override
	public void getSortPage() {
		baseRequestModel.get_SortList(new HttpRequestCallBack() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				if (jsonObject.has("sub_tree_cate")){
					// Only JSONException is caught here; a Gson parse failure is a runtime
					// exception and propagates out of this callback.
					try {
						dataList = new ArrayList<SortPrimary>();
						JSONArray jsonArray = jsonObject.getJSONArray("sub_tree_cate");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject1  = jsonArray.getJSONObject(i);
							SortPrimary sortPrimary = new Gson().fromJson(jsonObject1.toString(), SortPrimary.class);
							// 打开一级菜单查看二级菜单
							sortSecondDataList = new ArrayList<SortSecond>();
							// Each primary gets a fresh second-level list and each second-level
							// entry a fresh product list, so parents never share child lists. A
							// setter runs only when menu exists and is non-empty. For example, a
							// primary with three second-level entries, one holding four products,
							// gets a list of three, and only that entry gets a product list of
							// four.
							if (jsonObject1.has("menu") && jsonObject1.getJSONArray("menu").length() > 0){
								JSONArray jsonArray1 = jsonObject1.getJSONArray("menu");
								for (int j = 0; j < jsonArray1.length(); j++) {
									JSONObject jsonObject2  = jsonArray1.getJSONObject(j);
									SortSecond sortSecond = new Gson().fromJson(jsonObject2.toString(), SortSecond.class);
									sortSecondDataList.add(sortSecond);
									// 若有三级菜单打开二级菜单存入三级菜单实体类
									sortProductDataList = new ArrayList<SortProduct>();
									if (jsonObject2.has("menu") && jsonObject2.getJSONArray("menu").length() > 0){
										JSONArray jsonArray2 = jsonObject2.getJSONArray("menu");
										for (int k = 0; k < jsonArray2.length(); k++) {
											JSONObject jsonObject3  = jsonArray2.getJSONObject(k);
											SortProduct sortProduct = new Gson().fromJson(jsonObject3.toString(), SortProduct.class);
											sortProductDataList.add(sortProduct);
										}
										sortSecond.setProductsDataList(sortProductDataList);
									}
								}
								sortPrimary.setSortSecondsDataList(sortSecondDataList);
							}
							dataList.add(sortPrimary);
						}
						sortView.setSort(dataList);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(StatusValues statusValues) {
			}
		});
	}
}
