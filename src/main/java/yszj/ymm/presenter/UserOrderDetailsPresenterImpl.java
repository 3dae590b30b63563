/*
 * Connects an order-details view to the shared request model. Each action method sends one request
 * and routes the callback to a matching success or failure handler, which then calls the view.
 * Loading details builds an OrderDetails from the response's order object with Gson, then attaches
 * the address, the shop, the items with their goods, and the pay way, each parsed separately from
 * nested JSON. Cancel, delete, confirm and remind report success without reading the response
 * body, while paying picks one string out of it.
 */
package yszj.ymm.presenter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.OrderDetails;
import yszj.ymm.values.OrderItem;
import yszj.ymm.values.OrderProduct;
import yszj.ymm.values.OrderShop;
import yszj.ymm.values.PayWay;
import yszj.ymm.values.StatusValues;
import yszj.ymm.values.UserAddress;
import yszj.ymm.view.UserOrderDetailsView;

public class UserOrderDetailsPresenterImpl implements UserOrderDetailsPresenter {
    private  UserOrderDetailsView userOrderDetailsView;
    private  BaseRequestModelImpl model;
    /**
     * Last item list parsed. It is replaced only when a response contains item_list, so it can
     * still hold items from an earlier order.
     */
    private  List<OrderItem> orderItemDataList;

    public UserOrderDetailsPresenterImpl(UserOrderDetailsView userOrderDetailsView) {
        this.userOrderDetailsView = userOrderDetailsView;
        // The model is obtained through getInstance rather than constructed here.
        model=BaseRequestModelImpl.getInstance();
    }

    /**
     * refresh is forwarded unchanged to the model, which decides what it means.
     */
    public void getUserOrderDetails(String order_no, int refresh) {
        model.getUserOrderDetail(order_no,refresh,new HttpRequestCallBack(){

            @Override
            public void onSuccess(JSONObject jsonObject) {
                getUserOrderDetailsSuccess(jsonObject);
            }

            @Override
            public void onError(StatusValues statusValues) {
                getUserOrderDetailsFail(statusValues);
            }
        });
    }

    /**
     * Parses the detail response into one OrderDetails and delivers it. When the response has no
     * order key, the view gets no call at all, neither success nor failure.
     */
    public void getUserOrderDetailsSuccess(JSONObject jsonObject) {
        boolean has=jsonObject.has("order");
        try {
            if(has){
                JSONObject orderObject=jsonObject.getJSONObject("order");
                // The full order is mapped first, then address, shop and items are parsed on their
                // own and attached through setters.
                OrderDetails orderDetails=new Gson().fromJson(orderObject.toString(),OrderDetails.class);
                if(orderObject.has("address")){
                    JSONObject addressObject=orderObject.getJSONObject("address");
                    UserAddress userAddress=new Gson().fromJson(addressObject.toString(),UserAddress.class);
                    orderDetails.setUserAddress(userAddress);
                }
                if(orderObject.has("shop")){
                    JSONObject shopObject=orderObject.getJSONObject("shop");
                    OrderShop orderShop=new Gson().fromJson(shopObject.toString(),OrderShop.class);
                    orderDetails.setOrderShop(orderShop);
                }
                if(orderObject.has("item_list")){
                    // A new list is made for each response, so items never pile up across reloads.
                    // An empty item_list yields an empty list.
                    orderItemDataList=new ArrayList<>();
                    JSONArray jsonArray=orderObject.getJSONArray("item_list");
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject orderItemObject=jsonArray.getJSONObject(i);
                        OrderItem orderItem=new Gson().fromJson(orderItemObject.toString(),OrderItem.class);
                        // An item without a goods key is still added, just with no product set
                        // here.
                        if(orderItemObject.has("goods")){
                            JSONObject goodsObject=orderItemObject.getJSONObject("goods");
                            OrderProduct orderProduct=new Gson().fromJson(goodsObject.toString(),OrderProduct.class);
                            orderItem.setOrderProduct(orderProduct);
                        }
                        orderItemDataList.add(orderItem);
                    }
                    orderDetails.setOrderItemDataList(orderItemDataList);
                }
                // finance_log is read only when fid is above zero and the key is present, so orders
                // with fid 0 or without finance_log get no pay way.
                if(orderObject.getInt("fid")>0&&orderObject.optString("finance_log",null)!=null){
                    try {
                        // finance_log is read as a string and reparsed, so it must hold JSON
                        // object text. Any failure here is caught locally, and the order is still
                        // delivered, only without a pay way.
                        JSONObject payObject=new JSONObject(orderObject.getString("finance_log"));
                        PayWay payWay=new Gson().fromJson(payObject.toString(),PayWay.class);
                        orderDetails.setPayWay(payWay);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Reached only if the required lookups held. A missing fid, or an address, shop or
                // item that is not a JSON object, throws JSONException and skips this call.
                userOrderDetailsView.v_getUserOrderDetailsSuccess(orderDetails);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getUserOrderDetailsFail(StatusValues statusValues) {
        userOrderDetailsView.v_getUserOrderDetailsFail(statusValues);
    }

    /**
     * Cancels by order number. The response body is handed to the success handler but never read.
     */
    public void cancelOrder(String order_no) {
        model.cancelUserOrder(order_no,new HttpRequestCallBack(){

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

    public void onGetCancelOrderSuccess(JSONObject jsonObject) {
        userOrderDetailsView.cancelOrderSuccess();
    }

    public void onGetCancelOrderFail(StatusValues statusValues) {
        userOrderDetailsView.cancelOrderFail(statusValues);
    }

    /**
     * Delete success takes no body at all, and failure passes StatusValues through unchanged.
     */
    public void deleteOrder(String order_no) {
        model.deleteUserOrder(order_no,new HttpRequestCallBack(){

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
        userOrderDetailsView.deleteOrderSuccess();
    }

    public void onDeleteOrderFail(StatusValues statusValues) {
        userOrderDetailsView.deleteOrderFail(statusValues);
    }

    public void confirmReceived(String order_no) {
        model.confirmReceipt(order_no,new HttpRequestCallBack(){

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
        userOrderDetailsView.confirmOrderReceivedSuccess();
    }

    public void onConfirmReceivedFail(StatusValues statusValues) {
        userOrderDetailsView.confirmOrderReceivedFail(statusValues);
    }

    /**
     * A failed reminder is reported through v_getUserOrderDetailsFail, so by callback alone the
     * view cannot tell it apart from a failed detail load.
     */
    public void remingSend(String order_no) {
        model.remindDelivery(order_no,new HttpRequestCallBack(){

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
        userOrderDetailsView.remindSendSuccess();
    }

    public void onGetRemindSendFail(StatusValues statusValues) {
        userOrderDetailsView.v_getUserOrderDetailsFail(statusValues);
    }

    /**
     * ordernum, type and psw are passed to the model as given, with no checks here.
     */
    public void goToPay(String ordernum, String type, String psw) {
        model.payOrder(ordernum,type,psw,new HttpRequestCallBack(){

            @Override
            public void onSuccess(JSONObject jsonObject) {
                onGetGoToPaySuccess(jsonObject);
            }

            @Override
            public void onError(StatusValues statusValues) {
                onGetGoToPayFail(statusValues);
            }
        });
    }

    /**
     * Passes the string of the first key present, checked in the order form, payinfo, weixin; with
     * none of them, the literal yue is passed. For example, a response holding both payinfo and
     * weixin yields the payinfo string. A failed getString is printed and the view gets no call.
     */
    public void onGetGoToPaySuccess(JSONObject jsonObject) {
        try {
            if(jsonObject.has("form")){
                String  form=jsonObject.getString("form");
                userOrderDetailsView.goToPaySuccess(form);
            }else if(jsonObject.has("payinfo")){
                String payinfo=jsonObject.getString("payinfo");
                userOrderDetailsView.goToPaySuccess(payinfo);
            }else if(jsonObject.has("weixin")){
                String weixin=jsonObject.getString("weixin");
                userOrderDetailsView.goToPaySuccess(weixin);
            }else{
                userOrderDetailsView.goToPaySuccess("yue");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pay failure shares the detail-load failure callback, as remind failure does.
     */
    public void onGetGoToPayFail(StatusValues statusValues) {
        userOrderDetailsView.v_getUserOrderDetailsFail(statusValues);
    }
}
