/*
 * Declares the version check request that a main screen presenter starts.
 */
package yszj.ymm.presenter;

public interface MainPresenter {

    void get_CheckVersion();
}
