/*
 * Contract for submitting return shipping details for a rejection.
 */
package yszj.ymm.presenter;

public interface RejectedSubmitInfoPresenter {
    void postRejectedSubmitInfo(int id, String express_name, String express_no, String contact_mobile);
}
