/*
 * Loads a user's income summary and two paged lists, commissions and withdrawals, and reports each
 * to the view. The summary is passed on as raw JSON. Each list response is parsed item by item
 * with Gson, together with its optional page object. The page field is shared by both list
 * methods, so a response without a page key passes along whatever page the previous list response
 * left, from either list.
 */
package yszj.ymm.presenter;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.CommissionValues;
import yszj.ymm.values.Page;
import yszj.ymm.values.StatusValues;
import yszj.ymm.values.WithDrawValues;
import yszj.ymm.view.UserIncomeView;

public class UserIncomePresenterImpl implements UserIncomePresenter {

	private UserIncomeView userIncomeView;
	private BaseRequestModelImpl baseRequestModel;
	private ArrayList<CommissionValues> commissionDataList;
	private ArrayList<WithDrawValues> withDrawDataList;
	private Page page;

	public UserIncomePresenterImpl(UserIncomeView userIncomeView) {
		this.userIncomeView = userIncomeView;
		baseRequestModel = BaseRequestModelImpl.getInstance();
	}

	@Override
	public void getUserIncomeInfo() {
		baseRequestModel.getUserIncomeInfo(new HttpRequestCallBack() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				// No parsing happens here; the view receives the summary JSON unchanged.
				userIncomeView.getUserIncomeSuccess(jsonObject);
			}

			@Override
			public void onError(StatusValues statusValues) {
				userIncomeView.getUserIncomeFail(statusValues);
			}
		});
	}

	@Override
	public void getUserCommissionList(int nowPage) {
		baseRequestModel.getUserCommissionList(nowPage, new HttpRequestCallBack() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				// A fresh list per response holds only the requested page's items.
				commissionDataList = new ArrayList<CommissionValues>();
				try {
					// If commission_list is missing, neither the success nor the fail callback
					// reaches the view, and a parse exception is only logged with the same result.
					// For example, ten entries and a page object give the view a list of ten plus
					// that page.
					if (jsonObject.has("commission_list")) {
						JSONArray commissionList = jsonObject.getJSONArray("commission_list");
						for (int j = 0; j < commissionList.length(); j++) {
							JSONObject commissionObject = commissionList.getJSONObject(j);
							CommissionValues commissionValues = new Gson().fromJson(commissionObject.toString(), CommissionValues.class);
							commissionDataList.add(commissionValues);
						}
						if (jsonObject.has("page")) {
							JSONObject pageObject = jsonObject.getJSONObject("page");
							page = new Gson().fromJson(pageObject.toString(), Page.class);
						}
						userIncomeView.getUserCommissionListSuccess(commissionDataList, page);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(StatusValues statusValues) {
				userIncomeView.getUserCommissionListFail(statusValues);
			}
		});
	}

	@Override
	public void getUserWithDrawList(int nowPage) {
		baseRequestModel.getUserWithDrawList(nowPage, new HttpRequestCallBack() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				withDrawDataList = new ArrayList<WithDrawValues>();
				try {
					// Works like the commission branch: a missing withdraw_list or a parse error
					// leaves the view without any callback.
					if (jsonObject.has("withdraw_list")) {
						JSONArray withdrawList = jsonObject.getJSONArray("withdraw_list");
						for (int i = 0; i < withdrawList.length(); i++) {
							JSONObject withdrawObject = withdrawList.getJSONObject(i);
							WithDrawValues withDrawValues = new Gson().fromJson(withdrawObject.toString(), WithDrawValues.class);
							withDrawDataList.add(withDrawValues);
						}
						if (jsonObject.has("page")) {
							JSONObject pageObject = jsonObject.getJSONObject("page");
							page = new Gson().fromJson(pageObject.toString(), Page.class);
						}
						userIncomeView.getUserWithDrawListSuccess(withDrawDataList, page);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(StatusValues statusValues) {
				userIncomeView.getUserWithDrawListFail(statusValues);
			}
		});
	}

}
