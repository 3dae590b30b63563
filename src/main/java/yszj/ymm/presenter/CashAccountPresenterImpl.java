/*
 * Loads the cash account summary and its paged detail list through the shared request model for
 * CashAccountView. getCashAccount maps the account object onto CashAccount; getCashAccountList
 * maps list into CashAccountDetails with a TypeToken and page onto Page. The cashAccount and mPage
 * fields persist between replies, so a reply missing its key reports the value kept from an
 * earlier call, or null if there was none.
 */
package yszj.ymm.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.CashAccount;
import yszj.ymm.values.CashAccountDetails;
import yszj.ymm.values.Page;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.CashAccountView;

/**
 * 现金账户
 */

public class CashAccountPresenterImpl implements CashAccountPresenter {
    private BaseRequestModelImpl baseRequestModel;
    private CashAccountView cashAccountView;
    /**
     * Kept across calls and only overwritten when a reply contains account.
     */
    private CashAccount cashAccount;
    /**
     * Kept across calls and only overwritten when a list reply contains page.
     */
    private Page mPage;
    private ArrayList<CashAccountDetails> dataList;

    public CashAccountPresenterImpl(CashAccountView cashAccountView) {
        this.cashAccountView = cashAccountView;
        baseRequestModel = BaseRequestModelImpl.getInstance();
    }

    @Override
    public void getCashAccount() {

        baseRequestModel.getCashAccount(new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues statusValues) {

                cashAccountView.v_getCashAccountFail(statusValues);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONObject object;
                    if (jsonObject.has("account")) {
                        object = jsonObject.getJSONObject("account");
                        cashAccount = new Gson().fromJson(object.toString(), CashAccount.class);
                    }
                    // Success is reported even without an account key, then carrying the previous
                    // CashAccount or null.
                    cashAccountView.v_getCashAccountSuccess(cashAccount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getCashAccountList(int nowPage) {

        // nowPage goes to the model unchanged.
        baseRequestModel.getCashAccountList(nowPage, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues statusValues) {
                cashAccountView.v_getCashAccountListFail(statusValues);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Starts empty, so a reply without list gives the view an empty list rather than
                // the previous page's entries.
                dataList = new ArrayList<>();
                try {
                    JSONArray array;
                    JSONObject object;
                    if (jsonObject.has("list")) {
                        array = jsonObject.getJSONArray("list");
                        Gson gson = new Gson();
                        // TypeToken supplies the generic List<CashAccountDetails> type that Gson
                        // needs to build typed elements; the result replaces the empty list.
                        dataList = gson.fromJson(array.toString(), new TypeToken<List<CashAccountDetails>>() {
                        }.getType());
                    }
                    if (jsonObject.has("page")) {
                        object = jsonObject.getJSONObject("page");
                        mPage = new Gson().fromJson(object.toString(), Page.class);
                    }
                    // Exceptions here are only printed, so a malformed list or page leaves the
                    // view with neither callback.
                    cashAccountView.v_getCashAccountListSuccess(mPage, dataList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
