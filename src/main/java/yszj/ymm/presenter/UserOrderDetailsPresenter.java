/*
 * Declares loading an order's details plus pay, remingSend, cancel, delete and confirm-received
 * actions, each taking the order id.
 */
package yszj.ymm.presenter;

public interface UserOrderDetailsPresenter {

	public void getUserOrderDetails(String orderId, int refresh);

	void goToPay(String orderId, String payType, String payPassword);

	void remingSend(String orderId);

	void cancelOrder(String orderId);

	void deleteOrder(String orderId);

	void confirmReceived(String orderId);

}
