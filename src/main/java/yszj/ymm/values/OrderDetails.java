/*
 * Serializable full view of one order: identifiers, creation time, status code and text, money
 * amounts as strings, the buyer's remark, address, payment way, shop, item list and an untyped
 * finance log. It only stores and returns values, and nothing derives one field from another.
 */
package yszj.ymm.values;

import java.io.Serializable;
import java.util.List;

public class OrderDetails implements Serializable {
    private static final long serialVersionUID = 1L;
    private String no;
    private int fid;
    /**
     * create_time is a long, wider than the int used for create_time in UserValues; this class
     * gives it no unit.
     */
    private long create_time;
    /**
     * status and status_str are set separately and are not kept in step by this class.
     */
    private int status;
    private String status_str;
    /**
     * amount_money, deliver_fee and goods_money are text, and no arithmetic is done here, so any
     * check that they add up needs parsing.
     */
    private String amount_money;
    private String deliver_fee;
    private String goods_money;
    private String user_remark;

    private UserAddress userAddress;

    private PayWay payWay;
    private OrderShop orderShop;

    /**
     * Uses the same OrderItem type as Order, so one item list can be passed to either class.
     */
    private List<OrderItem> orderItemDataList;

    /**
     * Typed Object, so it may hold any value; callers test its runtime type before casting, and
     * they get null when it is unset.
     */
    private Object finance_log;

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAmount_money() {
        return amount_money;
    }

    public void setAmount_money(String amount_money) {
        this.amount_money = amount_money;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public Object getFinance_log() {
        return finance_log;
    }

    public void setFinance_log(Object finance_log) {
        this.finance_log = finance_log;
    }

    public UserAddress getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(UserAddress userAddress) {
        this.userAddress = userAddress;
    }

    public String getDeliver_fee() {
        return deliver_fee;
    }

    public void setDeliver_fee(String deliver_fee) {
        this.deliver_fee = deliver_fee;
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

    public String getGoods_money() {
        return goods_money;
    }

    public void setGoods_money(String goods_money) {
        this.goods_money = goods_money;
    }

    public String getStatus_str() {
        return status_str;
    }

    public void setStatus_str(String status_str) {
        this.status_str = status_str;
    }

    public PayWay getPayWay() {
        return payWay;
    }

    public void setPayWay(PayWay payWay) {
        this.payWay = payWay;
    }

    public String getUser_remark() {
        return user_remark;
    }

    public void setUser_remark(String user_remark) {
        this.user_remark = user_remark;
    }
}
