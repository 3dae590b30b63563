/*
 * Drives the forgotten-password screen through the shared request model. One call asks the server
 * to send a code to the mobile number. The other posts the number, the new password, its
 * confirmation and that code. Each request reports to its own pair of view callbacks, and response
 * bodies are ignored. The presenter keeps no state between the two calls, so the caller must pass
 * in the code it received.
 */
package yszj.ymm.presenter;

import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.GetPswView;

public class GetPwdPresenterImpl implements GetPwdPresenter{
    private BaseRequestModelImpl baseRequestModel;
    private GetPswView getPwdView;

    public GetPwdPresenterImpl(GetPswView view){
        this.getPwdView = view;
        baseRequestModel = BaseRequestModelImpl.getInstance();
    }

    @Override
    public void get_forget_sms_code(String mobile) {
        baseRequestModel.get_Forget_Sms_Code(mobile, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues sv) {
                 getPwdView.v_sms_code_fail(sv);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                getPwdView.v_sms_code_success();
            }
        });
    }

    @Override
    public void getPwd(String mobile, String password, String pass_confirmation,String sms_code) {
        // This method does not compare password with pass_confirmation; both are sent as given,
        // and a refusal arrives through v_get_pwd_fail.
        baseRequestModel.post_Reset_Psw(mobile, password, pass_confirmation, sms_code, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues sv) {
                getPwdView.v_get_pwd_fail(sv);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                getPwdView.v_get_pwd_success();
            }
        });
    }
}
