/*
 * Order list callbacks: setOrders receives a page of orders and has no matching failure callback.
 * Paying, cancelling, deleting, confirming receipt and reminding to ship each have a success and
 * failure pair, and payment success passes a URL string.
 */
package yszj.ymm.view;

import java.util.ArrayList;

import yszj.ymm.values.Order;
import yszj.ymm.values.Page;
import yszj.ymm.values.StatusValues;

public interface OrdersView {
	
	void setOrders(ArrayList<Order> orderList, Page mPage);
	
	void goToPaySuccess(String dataUrl);
	
	void goToPayFail(StatusValues mStatusValues);
	
	void cancelOrderSuccess();
	
	void cancelOrderFail(StatusValues mStatusValues);
	
	void deleteOrderSuccess();
	
	void deleteOrderFail(StatusValues mStatusValues);
	
	void confirmOrderReceivedSuccess();
	
	void confirmOrderReceivedFail(StatusValues mStatusValues);
	
	void remindSendSuccess();
	
	void remindSendFail(StatusValues mStatusValues);

}
