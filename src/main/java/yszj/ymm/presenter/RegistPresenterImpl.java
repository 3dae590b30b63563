/*
 * Drives account registration by requesting an SMS verification code and posting the registration,
 * and forwards each outcome to the view. A successful registration first saves the mobile,
 * password, nickname and the server's token through the util helper, and only then tells the view,
 * so those values are stored by the time the view hears of success.
 */
package yszj.ymm.presenter;

import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.utils.util;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.RegistView;

public class RegistPresenterImpl implements RegistPresenter {
    private RegistView registView;
    private BaseRequestModelImpl baseRequestModel;

    public RegistPresenterImpl(RegistView registView) {
        this.registView = registView;
        baseRequestModel = BaseRequestModelImpl.getInstance();
    }

    @Override
    public void get_register_sms_code(String mobile) {
        baseRequestModel.get_Register_Sms_Code(mobile, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues responseValues) {
                registView.v_sms_code_fail(responseValues);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                registView.v_sms_code_success();
            }
        });
    }

    @Override
    public void regist(final String mobile, final String psw, String sms_code, final String nickname) {
        baseRequestModel.post_Register(mobile, psw, sms_code, nickname, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues responseValues) {
                registView.v_regist_fail(responseValues);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                util.setMobile(mobile);
                util.setPsw(psw);
                util.setNickName(nickname);
                // optString yields an empty string when the reply has no token, so setToken is
                // called on every success.
                util.setToken(jsonObject.optString("token"));
                registView.v_regist_success();
            }
        });
    }
}
