/*
 * Submits withdrawal requests through the shared request model. Both methods call overloads of
 * post_postWithDrawNext that differ only by parameter list. Both report to the same view success
 * and failure methods, so the view cannot tell which path finished. Success responses are ignored
 * apart from triggering the callback.
 */
package yszj.ymm.presenter;

import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.WithDrawNextView;

public class WithDrawNextPresenterImpl implements WithDrawNextPresenter {
    private WithDrawNextView withDrawNextView;
    private BaseRequestModelImpl baseRequestModel;
    public WithDrawNextPresenterImpl(WithDrawNextView withDrawNextView) {
        this.withDrawNextView = withDrawNextView;
        baseRequestModel = BaseRequestModelImpl.getInstance();
    }

    @Override
    public void postWithDrawNext(String id, String payment_password, String money, String remark) {
        // id, password, amount and remark are forwarded in this order, with no validation here.
        baseRequestModel.post_postWithDrawNext(id, payment_password, money, remark, new HttpRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                withDrawNextView.postUserWithDrawNextSuccess();
            }

            @Override
            public void onError(StatusValues statusValues) {
                withDrawNextView.postUserWithDrawNextFail(statusValues);
            }
        });
    }

    @Override
    public void postWithDrawNewAlipay(String bank_name, String bank_address, String account_name, String account_no, String payment_password, String money, String remark) {
        // All seven arguments are strings, so the order must match the overload's parameters
        // exactly. A swapped pair would still compile and send wrong values.
        baseRequestModel.post_postWithDrawNext(bank_name, bank_address, account_name, account_no, payment_password, money, remark, new HttpRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                withDrawNextView.postUserWithDrawNextSuccess();
            }

            @Override
            public void onError(StatusValues statusValues) {
                withDrawNextView.postUserWithDrawNextFail(statusValues);
            }
        });
    }
}
