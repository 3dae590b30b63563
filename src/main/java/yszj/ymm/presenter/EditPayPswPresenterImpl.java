/*
 * Changes the pay password in two steps through the shared BaseRequestModelImpl. An SMS code is
 * requested first. The code, the password and its repeat are then posted. Each step reports to its
 * own pair of success and failure methods on the EditPayPswView.
 */
package yszj.ymm.presenter;

import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.EditPayPswView;

/**
 * Description: 修改支付密码Presenter实现
 */

public class EditPayPswPresenterImpl implements EditPayPswPresenter {
    private EditPayPswView editPayPswView;
    private BaseRequestModelImpl baseRequestModel;

    public EditPayPswPresenterImpl(EditPayPswView editPayPswView) {
        this.editPayPswView = editPayPswView;
        baseRequestModel = BaseRequestModelImpl.getInstance();
    }

    @Override
    public void onGetPaySmsCode() {
        // No mobile number is passed, so the target of the SMS is decided outside this class.
        baseRequestModel.get_PaySmsCode(new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues statusValues) {
                editPayPswView.v_onGetCodeFail(statusValues);
            }

            @Override
            public void onSuccess(JSONObject object) {
                editPayPswView.v_onGetCodeSuccess();
            }
        });
    }

    @Override
    public void onEditPayPsw(String code, String password, String re_password) {
        // The password and its repeat are sent unchanged. Any check that they match happens
        // outside this method.
        baseRequestModel.post_EditPayPsw(code, password, re_password, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues statusValues) {
                editPayPswView.v_onEditPayPswFail(statusValues);
            }

            @Override
            public void onSuccess(JSONObject object) {
                // No local state changes on success. Only the view is notified.
                editPayPswView.v_onEditPayPswSuccess();
            }
        });
    }
}
