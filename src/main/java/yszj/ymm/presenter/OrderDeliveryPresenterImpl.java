/*
 * Requests delivery information for an order and builds one OrderDelivery object per entry of the
 * reply's deliver_list. Each entry is parsed with Gson, then its express_info object, trace array
 * and item_list array, when present, are parsed separately and attached through setters. The
 * finished list goes to the view in a single call, and a request failure passes its status
 * straight through. The three list fields are rebuilt on every reply, so they only ever hold data
 * from the latest response.
 */
package yszj.ymm.presenter;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.OrderDelivery;
import yszj.ymm.values.OrderDeliveryGood;
import yszj.ymm.values.OrderDeliveryInfo;
import yszj.ymm.values.OrderDeliveryTrace;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.OrderDeliveryView;

public class OrderDeliveryPresenterImpl implements OrderDeliveryPresenter {

    public OrderDeliveryPresenterImpl(OrderDeliveryView orderDeliveryView) {
        this.orderDeliveryView = orderDeliveryView;
        baseRequestModel = BaseRequestModelImpl.getInstance();
    }

    private OrderDeliveryView orderDeliveryView;
    private BaseRequestModelImpl baseRequestModel;
    /**
     * Replaced with a new list at the start of each successful reply, so deliveries from an
     * earlier lookup never mix into this one.
     */
    private ArrayList<OrderDelivery> orderDeliveryDataList;
    /**
     * Reassigned for each delivery entry that has a trace array, so every delivery receives its
     * own list rather than one shared across entries.
     */
    private ArrayList<OrderDeliveryTrace> orderDeliveryTraceDataList;
    /**
     * Like the trace list, a new list is made per entry with an item_list; entries without one get
     * no goods list through the setter.
     */
    private ArrayList<OrderDeliveryGood> orderDeliveryGoodDataList;

    @Override
    public void checkDeliveryInfo(String order_no) {
        baseRequestModel.get_OrdersDeliveryInfo(order_no, new HttpRequestCallBack() {

            @Override
            public void onSuccess(JSONObject jsonObject) {

                orderDeliveryDataList = new ArrayList<OrderDelivery>();
                try {
                    // When deliver_list is absent the view gets no callback, not even an empty
                    // list.
                    if (jsonObject.has("deliver_list")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("deliver_list");
                        // Example: a reply with two deliveries, the first with three trace rows
                        // and the second with none, yields two OrderDelivery objects, and only the
                        // first is given a trace list, of size three.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject orderObject = jsonArray.getJSONObject(i);
                            OrderDelivery orderDelivery = new Gson().fromJson(orderObject.toString(), OrderDelivery.class);

                            if (orderObject.has("express_info")) {
                                JSONObject expressObject = orderObject.getJSONObject("express_info");
                                OrderDeliveryInfo orderDeliveryInfo = new Gson().fromJson(expressObject.toString(),
                                        OrderDeliveryInfo.class);
                                orderDelivery.setOrderDeliveryInfo(orderDeliveryInfo);
                            }

                            if (orderObject.has("trace")) {
                                orderDeliveryTraceDataList = new ArrayList<OrderDeliveryTrace>();
                                JSONArray traceArray = orderObject.getJSONArray("trace");
                                for (int j = 0; j < traceArray.length(); j++) {
                                    JSONObject traceObject = traceArray.getJSONObject(j);
                                    OrderDeliveryTrace orderDeliveryTrace = new Gson().fromJson(traceObject.toString(),
                                            OrderDeliveryTrace.class);
                                    orderDeliveryTraceDataList.add(orderDeliveryTrace);
                                }
                                orderDelivery.setOrderDeliveryTraceList(orderDeliveryTraceDataList);
                            }

                            if (orderObject.has("item_list")) {
                                orderDeliveryGoodDataList = new ArrayList<OrderDeliveryGood>();
                                JSONArray itemArray = orderObject.getJSONArray("item_list");
                                for (int k = 0; k < itemArray.length(); k++) {
                                    JSONObject goodObject = itemArray.getJSONObject(k);
                                    OrderDeliveryGood orderDeliveryGood = new Gson().fromJson(goodObject.toString(),
                                            OrderDeliveryGood.class);
                                    orderDeliveryGoodDataList.add(orderDeliveryGood);
                                }
                                orderDelivery.setOrderDeliveryGoodList(orderDeliveryGoodDataList);
                            }

                            orderDeliveryDataList.add(orderDelivery);
                        }
                        orderDeliveryView.getOrderDeliveryInfoSuccess(orderDeliveryDataList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(StatusValues statusValues) {
                orderDeliveryView.getOrderDeliveryInfoFail(statusValues);
            }
        });
    }
}
