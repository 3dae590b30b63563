/*
 * Serializable summary of one order: its number, shop, item list, numeric status with a display
 * string, total amount, delivery fee and payment method.
 */
package yszj.ymm.values;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable {
    /**
     * The fixed version id keeps serialized orders readable across recompiles while the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String no;

    private OrderShop orderShop;

    private List<OrderItem> orderItemDataList;

    /**
     * status is the numeric code and status_str its text; this class keeps no link between them,
     * so both setters must be called to keep them in step.
     */
    private int status;

    private String status_str;

    /**
     * Money values are strings, so any sum must parse them first.
     */
    private String amount_money;

    private String deliver_fee;

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public OrderShop getOrderShop() {
        return orderShop;
    }

    public void setOrderShop(OrderShop orderShop) {
        this.orderShop = orderShop;
    }

    public List<OrderItem> getOrderItemDataList() {
        return orderItemDataList;
    }

    public void setOrderItemDataList(List<OrderItem> orderItemDataList) {
        this.orderItemDataList = orderItemDataList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_str() {
        return status_str;
    }

    public void setStatus_str(String status_str) {
        this.status_str = status_str;
    }

    public String getAmount_money() {
        return amount_money;
    }

    public void setAmount_money(String amount_money) {
        this.amount_money = amount_money;
    }

    public String getDeliver_fee() {
        return deliver_fee;
    }

    public void setDeliver_fee(String deliver_fee) {
        this.deliver_fee = deliver_fee;
    }

    /**
     * Declared after the accessors, but it is an ordinary field like the rest.
     */
    private String payment_method;

    public String getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }
}
