/*
 * Drives the order-confirmation screen. It loads the user's addresses and shows the first as the
 * default, asks for the freight fee, loads the order preview for cart or single-goods input,
 * creates the order and prepares payment. Each step is a separate asynchronous call on the shared
 * BaseRequestModelImpl, and its reply is parsed here before a ConfirmOrderView callback runs. The
 * fee reply is used only when the tag field was set to "getgoodsfree" beforehand, so setTag must
 * run before the getFee reply arrives. Parse errors are printed and not reported to the view.
 */
package yszj.ymm.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.ConfirmOrderValues;
import yszj.ymm.values.GoodsValues;
import yszj.ymm.values.SkuValues;
import yszj.ymm.values.StatusValues;
import yszj.ymm.values.StoreInfo;
import yszj.ymm.values.UserAddress;
import yszj.ymm.view.ConfirmOrderView;

public class ConfirmOrderPresenterImpl implements ConfirmOrderPresenter {
    private ConfirmOrderView confirmOrderView;
    private BaseRequestModelImpl baseRequestModel;
    /**
     * The address list from the latest address reply. It is rebuilt on each one, and only its
     * first element is shown.
     */
    private ArrayList<UserAddress> dataList;
    /**
     * Selects how a getFee reply is handled. Only the value "getgoodsfree" leads to the fee being
     * shown.
     */
    private String tag;

    public ConfirmOrderPresenterImpl(ConfirmOrderView confirmOrderView) {
        this.confirmOrderView = confirmOrderView;
        baseRequestModel = BaseRequestModelImpl.getInstance();
    }

    @Override
    public void getAddress(String url) {
        baseRequestModel.get_AddressList(new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues statusValues) {
                // Any request failure is shown as "no address", not as an error with its
                // StatusValues.
                confirmOrderView.onNoAddress();
            }

            @Override
            public void onSuccess(JSONObject object) {
                try {
                    ansyaddress(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void getFee(String url, String json) {
        baseRequestModel.getFee(json, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues statusValues) {
                confirmOrderView.onGetfail(statusValues);
            }

            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // getTag() is dereferenced first. If the tag was never set, this throws inside
                    // the try and only the stack trace is printed. Any other tag value drops the
                    // reply silently.
                    if (getTag().equals("getgoodsfree")) {
                        ansyFree(object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getConfirmOrderFromShopCart(String url, String type, String sid, String cart, String gid, String sku_id, String amount, String order_no) {
        baseRequestModel.getConfirmOrderFromShopCart(type, sid, cart, gid, sku_id, amount, order_no, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues statusValues) {
                confirmOrderView.onGetfail(statusValues);
            }

            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // The preview needs "shop" and "item_list", and each item needs "goods" and
                    // "sku". If any of these is missing, the exception ends up in the catch below
                    // and the view is not told.
                    ansyConfirmOrder(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void createOrder(String url, String type, String sid, String cart, String gid, String sku_id, String amount, String order_no, String address_id, String remark) {
        baseRequestModel.get_CreateOrder(type, sid, cart, gid, sku_id, amount, order_no, address_id, remark, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues statusValues) {
                confirmOrderView.onGetfail(statusValues);
            }

            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // The order number is read from "order" → "no". A reply without these keys
                    // throws and never reaches onSaveOrderSuccess.
                    String ordernum = object.getJSONObject("order").getString("no");
                    confirmOrderView.onSaveOrderSuccess(ordernum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void preparePay(String url, String ordernum, String type, String psw) {
        baseRequestModel.get_PreparePay(ordernum, type, psw, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues statusValues) {
                confirmOrderView.onGetfail(statusValues);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // The keys are checked in a fixed order: "form", then "payinfo", then
                    // "weixin", and the first one present is passed on. For example, a reply
                    // holding both "payinfo" and "weixin" sends only the payinfo string.
                    if ((jsonObject.has("form"))) {
                        String form = jsonObject.getString("form");
                        confirmOrderView.onPreParePay(form);
                    } else if (jsonObject.has("payinfo")) {
                        String payinfo = jsonObject.getString("payinfo");
                        confirmOrderView.onPreParePay(payinfo);
                    } else if (jsonObject.has("weixin")) {
                        String weixin = jsonObject.getString("weixin");
                        confirmOrderView.onPreParePay(weixin);
                    } else if (TextUtils.equals(type, "91")) {
                        confirmOrderView.onPreParePay("yue");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a ConfirmOrderValues from the shop object and the item array. Each item is mapped by
     * Gson and then given its separately parsed goods and sku objects. getJSONObject and
     * getJSONArray throw on missing keys, and that exception propagates to the caller's catch.
     */
    private void ansyConfirmOrder(JSONObject jsonObject) throws Exception {
        ConfirmOrderValues orderValues = new ConfirmOrderValues();
        JSONObject shopobject = jsonObject.getJSONObject("shop");
        StoreInfo storeInfo = new Gson().fromJson(shopobject.toString(), StoreInfo.class);
        orderValues.setStoreInfo(storeInfo);
        JSONArray itemarray = jsonObject.getJSONArray("item_list");
        ArrayList<ConfirmOrderValues.ConfrimOrderItemValues> itemValuesArrayList = new ArrayList<>();
        for (int i = 0; i < itemarray.length(); i++) {
            JSONObject itemobject = itemarray.getJSONObject(i);
            ConfirmOrderValues.ConfrimOrderItemValues itemvalues = new Gson().fromJson(itemobject.toString(), ConfirmOrderValues.ConfrimOrderItemValues.class);
            JSONObject goodobject = itemobject.getJSONObject("goods");
            GoodsValues goodsValues = new Gson().fromJson(goodobject.toString(), GoodsValues.class);
            itemvalues.setGoodsValues(goodsValues);
            JSONObject skuobject = itemobject.getJSONObject("sku");
            SkuValues skuValues = new Gson().fromJson(skuobject.toString(), SkuValues.class);
            itemvalues.setSkuValues(skuValues);
            itemValuesArrayList.add(itemvalues);
        }
        orderValues.setConfrimOrderItemValues(itemValuesArrayList);
        confirmOrderView.onConfirmOrderFromShopCart(orderValues);
    }

    private void ansyFree(JSONObject jsonObject) throws Exception {
        // getString throws if "fee" is absent. The fee is passed to the view as the raw string,
        // without conversion.
        String fee = jsonObject.getString("fee");
        confirmOrderView.onShowFee(fee);
    }

    /**
     * The first parsed address becomes the default. A missing "address_list" key and an empty
     * array both lead to onNoAddress.
     */
    private void ansyaddress(JSONObject jsonObject) throws Exception {
        dataList = new ArrayList<>();
        if (jsonObject.has("address_list")) {
            JSONArray jsonArray = jsonObject.optJSONArray("address_list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject addressObject = jsonArray.getJSONObject(i);
                UserAddress userAddress = new Gson().fromJson(addressObject.toString(), UserAddress.class);
                dataList.add(userAddress);
            }

            if (dataList.size() > 0) {
                confirmOrderView.onShowDefaultAddress(dataList.get(0));
            } else {
                confirmOrderView.onNoAddress();
            }

        } else {
            confirmOrderView.onNoAddress();
        }
    }

    /**
     * Read by getFee's callback when the reply arrives, not when the request is sent.
     */
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
