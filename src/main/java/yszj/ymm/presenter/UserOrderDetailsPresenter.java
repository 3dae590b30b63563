package yszj.ymm.presenter;

/**
 * Order detail actions: load, pay, remind, cancel, delete, and confirm receipt.
 */
public interface UserOrderDetailsPresenter {

	public void getUserOrderDetails(String orderId, int payType);

	void goToPay(String orderId, String payPassword, String payType);

	void remingSend(String orderId);

	void cancelOrder(String orderId);

	void deleteOrder(String orderId);

	void confirmReceived(String orderId);

}
