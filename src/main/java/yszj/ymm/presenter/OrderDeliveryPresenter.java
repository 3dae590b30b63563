/*
 * Declares the lookup of delivery information for one order number.
 */
package yszj.ymm.presenter;

public interface OrderDeliveryPresenter {
    void checkDeliveryInfo(String order_no);
}
