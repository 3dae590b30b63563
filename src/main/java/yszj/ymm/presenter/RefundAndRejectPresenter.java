/*
 * Declares fetching the refund and reject list for one order number.
 */
package yszj.ymm.presenter;

public interface RefundAndRejectPresenter {

	void getRefundAndRejectList(String order_no);
}
