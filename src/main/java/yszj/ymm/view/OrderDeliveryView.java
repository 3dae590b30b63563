/*
 * Delivers the order delivery entries as a list, or a StatusValues when loading fails.
 */
package yszj.ymm.view;

import java.util.ArrayList;

import yszj.ymm.values.OrderDelivery;
import yszj.ymm.values.StatusValues;

public interface OrderDeliveryView {
	
	void getOrderDeliveryInfoSuccess(ArrayList<OrderDelivery> deliveryList);
	
	void getOrderDeliveryInfoFail(StatusValues mStatusValues);

}
