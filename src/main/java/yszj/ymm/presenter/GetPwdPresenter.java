/*
 * Contract for the forgotten-password flow: requesting an SMS code and resetting the password.
 */
package yszj.ymm.presenter;

/**
 * 忘记密码  presenter
 */

public interface GetPwdPresenter {
    void get_forget_sms_code(String mobile);

    void getPwd(String mobile, String password, String pass_confirmation, String sms_code);

}
