/*
 * Declares the single request for the cooperation-application status.
 */
package yszj.ymm.presenter;

public interface ApplyCooperationPresenter {
    void getStatus();
}
