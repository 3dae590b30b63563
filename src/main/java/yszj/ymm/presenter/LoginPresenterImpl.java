/*
 * Sends login and profile requests through the shared request model singleton and turns their
 * asynchronous results into calls on the login view. A successful login records the session values
 * through util before the view is told, so whatever the view does next can already read them. A
 * profile reply is turned into a UserValues object with Gson from its user object.
 */
package yszj.ymm.presenter;

import com.google.gson.Gson;

import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.utils.util;
import yszj.ymm.values.StatusValues;
import yszj.ymm.values.UserValues;
import yszj.ymm.view.LoginView;

public class LoginPresenterImpl implements LoginPresenter {

    private LoginView loginView;
    private BaseRequestModelImpl baseRequestModel;

    public LoginPresenterImpl(LoginView view) {

        loginView = view;
        baseRequestModel = BaseRequestModelImpl.getInstance();
    }

    @Override
    public void onLogin(final String mobile, final String psw) {

        // mobile and psw are final so the anonymous callback can capture them and save the very
        // values that were sent.
        baseRequestModel.post_Login(mobile, psw, new HttpRequestCallBack() {

            @Override
            public void onSuccess(JSONObject jsonObject) {

                util.setIsLogin(true);
                // optString with an empty default means a reply missing token or uid still counts
                // as a success, with empty strings saved.
                util.setToken(jsonObject.optString("token", ""));
                util.setUid(jsonObject.optString("uid", ""));
                util.setMobile(mobile);
                util.setPsw(psw);
                loginView.v_onLoginSuccess();
            }

            @Override
            public void onError(StatusValues statusValues) {

                loginView.v_onLoginFail(statusValues);
            }
        });
    }

    @Override
    public void getMineDetails() {

        baseRequestModel.getMineDetails(new HttpRequestCallBack() {

            @Override
            public void onSuccess(JSONObject jsonObject) {

                try {
                    // A reply without a user key, or one whose parse throws, reaches neither view
                    // method; only onError reports a failure.
                    if (jsonObject.has("user")) {
                        JSONObject userObject = jsonObject.optJSONObject("user");
                        UserValues userValues = new Gson().fromJson(userObject.toString(), UserValues.class);
                        loginView.v_onMineDetailsSuccess(userValues);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(StatusValues statusValues) {

                loginView.v_onMineDetailsFail(statusValues);
            }
        });
    }
}
