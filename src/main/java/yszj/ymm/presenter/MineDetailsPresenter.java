/*
 * Declares profile loading and the new message check for the profile screen.
 */
package yszj.ymm.presenter;

public interface MineDetailsPresenter {

    void getMineDetails();

    void checkNewMessage();
}
