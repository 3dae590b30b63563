/*
 * Drives the orders screen: it loads paged order lists through the shared request model, runs
 * cancel, delete, confirm-receipt, remind-delivery and pay requests, and reports each outcome to
 * the orders view. Every request has the same shape, an anonymous callback forwarding to a public
 * onX method that does the parsing or the view call. Order lists are built by hand from nested
 * JSON, with the shop, item list and goods of each order parsed separately by Gson and attached.
 * The last parsed page is kept in a field and reused by later replies.
 */
package yszj.ymm.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.Order;
import yszj.ymm.values.OrderItem;
import yszj.ymm.values.OrderProduct;
import yszj.ymm.values.OrderShop;
import yszj.ymm.values.Page;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.OrdersView;

public class OrdersPresenterImpl implements OrdersPresenter {

    private OrdersView ordersView;
    private BaseRequestModelImpl ordersModel;
    private ArrayList<Order> orderDataList;
    private ArrayList<OrderItem> orderItemsDataList;
    /**
     * Holds the last Page parsed; it stays null until a reply carries a page key, and a later
     * reply without one, or a failure, reuses the old value.
     */
    private Page page;

    public OrdersPresenterImpl(OrdersView ordersView) {
        this.ordersView = ordersView;
        ordersModel = BaseRequestModelImpl.getInstance();
    }

    @Override
    public void getOrdersList(int page) {
        // Delegates with -1 as the search status, so both overloads share one request path and one
        // parser.
        getOrdersList(-1, page);
    }

    @Override
    public void getOrdersList(int search_status, int page) {
        ordersModel.getOrderList(search_status, page, new HttpRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                onGetOrdersListSuccess(jsonObject);
            }

            @Override
            public void onError(StatusValues statusValues) {
                onGetOrdersListFail(statusValues);
            }
        });
    }

    public void onGetOrdersListSuccess(JSONObject jsonObject) {
        // A new list per reply keeps orders from an earlier page or filter out of this result.
        orderDataList = new ArrayList<Order>();
        try {
            if (jsonObject.has("order_list")) {
                JSONArray jsonArray = jsonObject.getJSONArray("order_list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject orderObject = jsonArray.getJSONObject(i);
                    // Gson fills the flat fields of the order; the nested shop and item list are
                    // attached by hand below.
                    Order order = new Gson().fromJson(orderObject.toString(), Order.class);

                    if (orderObject.has("shop")) {
                        JSONObject shopObject = orderObject.getJSONObject("shop");
                        OrderShop orderShop = new Gson().fromJson(shopObject.toString(), OrderShop.class);
                        order.setOrderShop(orderShop);
                    }

                    // A fresh item list per order keeps items of one order out of the next; orders
                    // without item_list are added with no list set here.
                    orderItemsDataList = new ArrayList<OrderItem>();
                    if (orderObject.has("item_list")) {

                        JSONArray itemArray = orderObject.getJSONArray("item_list");
                        for (int j = 0; j < itemArray.length(); j++) {
                            JSONObject orderItemObject = itemArray.getJSONObject(j);
                            OrderItem orderItem = new Gson().fromJson(orderItemObject.toString(), OrderItem.class);

                            // Items lacking a goods object are still added to the list, only
                            // without a product set here.
                            if (orderItemObject.has("goods")) {
                                JSONObject goodsObject = orderItemObject.getJSONObject("goods");
                                OrderProduct orderProduct = new Gson().fromJson(goodsObject.toString(), OrderProduct.class);
                                orderItem.setOrderProduct(orderProduct);
                            }

                            orderItemsDataList.add(orderItem);
                        }
                        order.setOrderItemDataList(orderItemsDataList);
                    }

                    orderDataList.add(order);
                }
            }

            // The page is read after the order loop, so a reply with orders but no page key is
            // reported with the previous page, or null on the first load.
            if (jsonObject.has("page")) {
                JSONObject pageObject = jsonObject.getJSONObject("page");
                page = new Gson().fromJson(pageObject.toString(), Page.class);
            }

            // Any exception while parsing skips this call, so the view gets neither the orders nor
            // the empty list that the failure path sends.
            ordersView.setOrders(orderDataList, page);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The failure status is not passed on; the view learns of a failed load only as an empty list
     * with the last known page.
     */
    public void onGetOrdersListFail(StatusValues statusValues) {
        // An empty page closes the loading HUD and a running refresh or load-more.
        ordersView.setOrders(new ArrayList<Order>(), page);
    }

    @Override
    public void cancelOrder(final String order_no) {

        ordersModel.cancelUserOrder(order_no, new HttpRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                onGetCancelOrderSuccess(jsonObject);
            }

            @Override
            public void onError(StatusValues statusValues) {
                onGetCancelOrderFail(statusValues);
            }
        });
    }

    /**
     * The reply body is not read; the view only learns that the cancellation went through.
     */
    public void onGetCancelOrderSuccess(JSONObject jsonObject) {
        ordersView.cancelOrderSuccess();
    }

    public void onGetCancelOrderFail(StatusValues statusValues) {
        ordersView.cancelOrderFail(statusValues);
    }

    @Override
    public void deleteOrder(final String order_no) {

        ordersModel.deleteUserOrder(order_no, new HttpRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                onDeleteOrderSuccess();
            }

            @Override
            public void onError(StatusValues statusValues) {
                onDeleteOrderFail(statusValues);
            }
        });
    }

    public void onDeleteOrderSuccess() {
        ordersView.deleteOrderSuccess();
    }

    public void onDeleteOrderFail(StatusValues statusValues) {
        ordersView.deleteOrderFail(statusValues);
    }

    @Override
    public void confirmReceived(String order_no) {
        ordersModel.confirmReceipt(order_no, new HttpRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                onConfirmReceivedSuccess(jsonObject);
            }

            @Override
            public void onError(StatusValues statusValues) {
                onConfirmReceivedFail(statusValues);
            }
        });
    }

    public void onConfirmReceivedSuccess(JSONObject jsonObject) {
        ordersView.confirmOrderReceivedSuccess();
    }

    public void onConfirmReceivedFail(StatusValues statusValues) {
        ordersView.confirmOrderReceivedFail(statusValues);
    }

    @Override
    public void remingSend(String order_no) {
        ordersModel.remindDelivery(order_no, new HttpRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                onGetRemindSendSuccess(jsonObject);
            }

            @Override
            public void onError(StatusValues statusValues) {
                onGetRemindSendFail(statusValues);
            }
        });
    }

    public void onGetRemindSendSuccess(JSONObject jsonObject) {
        ordersView.remindSendSuccess();
    }

    public void onGetRemindSendFail(StatusValues statusValues) {
        ordersView.remindSendFail(statusValues);
    }

    @Override
    public void goToPay(String ordernum, final String type, String psw) {
        ordersModel.payOrder(ordernum, type, psw, new HttpRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                onGetGoToPaySuccess(type, jsonObject);
            }

            @Override
            public void onError(StatusValues statusValues) {
                onGetGoToPayFail(statusValues);
            }
        });
    }

    public void onGetGoToPaySuccess(String payType, JSONObject jsonObject) {
        try {
            // Keys are checked in a fixed order, form, then payinfo, then weixin, and only the
            // first one present is sent. Example: a reply {"payinfo":"a","weixin":"b"} calls
            // goToPaySuccess("a").
            if (jsonObject.has("form")) {
                String form = jsonObject.getString("form");
                ordersView.goToPaySuccess(form);
            } else if (jsonObject.has("payinfo")) {
                String payinfo = jsonObject.getString("payinfo");
                ordersView.goToPaySuccess(payinfo);
            } else if (jsonObject.has("weixin")) {
                String weixin = jsonObject.getString("weixin");
                ordersView.goToPaySuccess(weixin);
            } else if (TextUtils.equals(payType, "91")) {
                ordersView.goToPaySuccess("yue");
            }
        } catch (Exception e) {
            // A failure reading the chosen key is printed and the view gets no callback for this
            // reply.
            e.printStackTrace();
        }
    }

    /**
     * Unlike a list failure, the status reaches the view unchanged.
     */
    public void onGetGoToPayFail(StatusValues statusValues) {
        ordersView.goToPayFail(statusValues);
    }

}
