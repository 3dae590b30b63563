/*
 * Contract for loading the progress of a refund identified by id.
 */
package yszj.ymm.presenter;

public interface RejectedProgressPresenter {
    void getRejectedProgressInfo(int id);
}
