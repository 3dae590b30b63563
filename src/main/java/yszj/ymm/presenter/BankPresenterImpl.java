/*
 * Fetches the bank list through the shared request model, maps each bank_list entry onto a Bank
 * with Gson and passes the finished list to BankView. Request errors go to v_getBankListFail with
 * the model's StatusValues.
 */
package yszj.ymm.presenter;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.Bank;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.BankView;

/**
 * 银行列表
 */

public class BankPresenterImpl implements BankPresenter {
    private BankView bankView;
    private BaseRequestModelImpl baseRequestModel;
    private ArrayList<Bank> dataList;

    public BankPresenterImpl(BankView bankView) {
        this.bankView = bankView;
        baseRequestModel = BaseRequestModelImpl.getInstance();
    }

    @Override
    public void getBankList() {
        baseRequestModel.getBankList(new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues statusValues) {
                bankView.v_getBankListFail(statusValues);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {

                // A new list is made per reply, so lists already handed to the view are not
                // altered by later replies.
                dataList = new ArrayList<>();
                try {
                    JSONArray array;
                    JSONObject object;
                    // The view hears back only when bank_list is present and every entry parses; a
                    // missing key, or an exception that is only printed, means neither view method
                    // is called.
                    if (jsonObject.has("bank_list")) {
                        array = jsonObject.getJSONArray("bank_list");
                        for (int i = 0; i < array.length(); i++) {
                            object = array.getJSONObject(i);
                            Bank bank = new Gson().fromJson(object.toString(), Bank.class);
                            dataList.add(bank);
                        }
                        bankView.v_getBankListSuccess(dataList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
