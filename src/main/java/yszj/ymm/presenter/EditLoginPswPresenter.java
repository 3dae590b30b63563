/*
 * Declares changing the login password from the old one, a new one and its confirmation.
 */
package yszj.ymm.presenter;

/**
 * Description: 修改登录密码Presenter
 */

public interface EditLoginPswPresenter {

    void onEditLoginPsw(String oldPsw, String newPsw, String newPsw2);
}
