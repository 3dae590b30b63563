/*
 * Order detail callbacks start with the OrderDetails load pair. They then repeat the pay, cancel,
 * delete, confirm-receipt and remind-to-ship pairs of the order list, and payment success passes a
 * URL string.
 */
package yszj.ymm.view;

import yszj.ymm.values.OrderDetails;
import yszj.ymm.values.StatusValues;

public interface UserOrderDetailsView {
	
	void v_getUserOrderDetailsSuccess(OrderDetails mOrderDetails);
	
	void v_getUserOrderDetailsFail(StatusValues mStatusValues);
	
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
