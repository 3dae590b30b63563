/*
 * Declares order list paging, with or without a status filter, plus order actions and payment.
 */
package yszj.ymm.presenter;

public interface OrdersPresenter {

    void getOrdersList(int page);

    void getOrdersList(int search_status, int page);

    void cancelOrder(String order_no);

    void deleteOrder(String order_no);

    void confirmReceived(String order_no);

    void remingSend(String order_no);

    void goToPay(String ordernum, String type, String psw);
}
