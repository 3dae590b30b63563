/*
 * Contract for logging in with name and password and fetching account details.
 */
package yszj.ymm.presenter;

/**
 * 用户Prsenter
 */

public interface LoginPresenter {
    void onLogin(String name, String password);

    void getMineDetails();
}
