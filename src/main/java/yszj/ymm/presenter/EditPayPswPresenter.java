/*
 * Declares requesting a payment SMS code and setting a new pay password with that code.
 */
package yszj.ymm.presenter;

/**
 * Description:  修改支付密码Presenter
 */

public interface EditPayPswPresenter {

    void onGetPaySmsCode();

    void onEditPayPsw(String code, String password, String re_password);
}
