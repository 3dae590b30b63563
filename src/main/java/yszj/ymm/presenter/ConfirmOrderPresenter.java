/*
 * Declares the order-confirmation steps: loading the address, the freight fee and the order
 * preview, creating the order, and preparing payment for an order number.
 */
package yszj.ymm.presenter;

public interface ConfirmOrderPresenter {

    void getAddress(String url);

    void getFee(String url, String json);

    void getConfirmOrderFromShopCart(String url, String type, String sid, String cart, String gid, String sku_id, String amount, String order_no);

    void createOrder(String url, String type, String sid, String cart, String gid, String sku_id, String amount, String order_no, String address_id, String remark);

    void preparePay(String url, String ordernum, String type, String psw);

}
