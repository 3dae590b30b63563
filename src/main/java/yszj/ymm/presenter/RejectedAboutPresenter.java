/*
 * Contract for loading the rejection details for a given sid.
 */
package yszj.ymm.presenter;

public interface RejectedAboutPresenter {
    void getRejectedAbout(int sid);
}
