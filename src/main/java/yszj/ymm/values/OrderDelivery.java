/*
 * Bundles delivery data for an order: a list of delivered goods, one delivery info object and a
 * list of trace entries, each stored and returned as given.
 */
package yszj.ymm.values;

import java.io.Serializable;
import java.util.List;

public class OrderDelivery implements Serializable{
    /**
     * The version is fixed at 1 so stored instances survive recompiling.
     */
    private static final long serialVersionUID=1L;
    /**
     * Both lists are held by reference and start null, so callers check for null before iterating.
     */
    private List<OrderDeliveryGood> orderDeliveryGoodList;
    private OrderDeliveryInfo orderDeliveryInfo;
    private List<OrderDeliveryTrace> orderDeliveryTraceList;

    public List<OrderDeliveryGood> getOrderDeliveryGoodList() {
        return orderDeliveryGoodList;
    }

    public void setOrderDeliveryGoodList(List<OrderDeliveryGood> orderDeliveryGoodList) {
        this.orderDeliveryGoodList = orderDeliveryGoodList;
    }

    public OrderDeliveryInfo getOrderDeliveryInfo() {
        return orderDeliveryInfo;
    }

    public void setOrderDeliveryInfo(OrderDeliveryInfo orderDeliveryInfo) {
        this.orderDeliveryInfo = orderDeliveryInfo;
    }

    public List<OrderDeliveryTrace> getOrderDeliveryTraceList() {
        return orderDeliveryTraceList;
    }

    public void setOrderDeliveryTraceList(List<OrderDeliveryTrace> orderDeliveryTraceList) {
        this.orderDeliveryTraceList = orderDeliveryTraceList;
    }
}
