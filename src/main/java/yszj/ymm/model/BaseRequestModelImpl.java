/*
 * Wraps the app's server calls behind one lazily created shared object that holds no other state.
 * Two generic senders, getRequest and postRequest, run the OkHttp call. Each decodes the reply
 * into either onSuccess, carrying the whole JSON object, or onError, carrying a StatusValues for a
 * network, parse or server failure. Every endpoint method builds its URL with util.getToken() and
 * then hands off to one of those two senders. The upload methods first run a FilesUploadLogic
 * upload and only then post, so the caller's callback fires after both steps.
 */
package yszj.ymm.model;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yszj.ymm.base.BaseApi;
import yszj.ymm.utils.FilesUploadLogic;
import yszj.ymm.utils.JsonGenericsSerializator;
import yszj.ymm.utils.PreferenceUtil;
import yszj.ymm.utils.util;
import yszj.ymm.values.FileUri;
import yszj.ymm.values.StatusValues;
import yszj.ymm.widget.ErrorCode;

/**
 * Single entry point for the app's HTTP calls. Each request URL is built by util.sortData or
 * util.sortDataMap from an endpoint in BaseApi, the current token and the parameters. GET methods
 * pass parameters as "key=value" strings, while POST methods send a JSON body and pass null as the
 * parameter list (the pay requests keep their other parameters in the URL and post only the
 * payment password). Results come back through HttpRequestCallBack, and failures are described by
 * a StatusValues.
 */
public class BaseRequestModelImpl implements BaseRequestModel {

    /**
     * The single shared instance, created by the first getInstance call; nothing else is stored on
     * the object, so callers share only this reference.
     */
    private static BaseRequestModelImpl mInstance;

    /**
     * Returns the shared instance, creating it on first use. The outer null test avoids taking the
     * lock once the instance exists. The inner test runs while holding the class lock, so a second
     * thread that also saw null does not build another object after the first has finished.
     */
    public static BaseRequestModelImpl getInstance() {
        if (mInstance == null) {
            synchronized (BaseRequestModelImpl.class) {
                if (mInstance == null) {
                    mInstance = new BaseRequestModelImpl();
                }
            }
        }
        return mInstance;
    }

    /**
     * Private so getInstance is the only way callers get an object of this class.
     */
    private BaseRequestModelImpl() {

    }

    /**
     * Sends a GET to an already built URL and reports the outcome through callBack. A transport
     * failure becomes NET_ERROR. A reply with error_code 0 goes to onSuccess as the whole parsed
     * object, and callers read their own fields from it. Any other code goes to onError with that
     * code. A reply that cannot be read becomes JSON_ERROR.
     */
    @Override
    public void getRequest(String url, final HttpRequestCallBack callBack) {
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new GenericsCallback<String>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        StatusValues statusValues = new StatusValues();
                        statusValues.setError_code(ErrorCode.NET_ERROR);
                        statusValues.setError_message("网络连接异常");
                        callBack.onError(statusValues);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // The body must be a JSON object with an integer "error_code". A reply
                            // that is not JSON, or that lacks that key, throws JSONException and
                            // ends in the JSON_ERROR branch below.
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("error_code");
                            // Zero is the only success value; every other number, positive or
                            // negative, is treated as a server-reported failure.
                            if (code == 0) {
                                callBack.onSuccess(jsonObject);
                            } else {
                                StatusValues statusValues = new StatusValues();
                                statusValues.setError_code(code);
                                // Read with getString, so a failure reply without "message" also
                                // falls into the JSON_ERROR branch instead of reaching callBack
                                // with the server's code.
                                statusValues.setError_message(jsonObject.getString("message"));
                                // Optional field-level errors map field names to lists of
                                // messages, and only the first message of the first field is kept.
                                // Example:
                                // {"error_code":422,"message":"invalid","errors":{"mobile":["already
                                // registered","too short"]}} sets error_values to "already
                                // registered".
                                if (jsonObject.has("errors")) {
                                    JSONObject errorobject = jsonObject.getJSONObject("errors");
                                    String s = errorobject.keys().next();
                                    Gson gson = new Gson();
                                    // Gson turns the errors object into a map of lists, so the
                                    // first list can be reached without knowing any field name;
                                    // the anonymous TypeToken subclass carries the generic map
                                    // type at runtime.
                                    Map<String, List<String>> map = gson.fromJson(errorobject.toString(), new TypeToken<Map<String, List<String>>>() {
                                    }.getType());
                                    statusValues.setError_values(map.values().iterator().next().get(0));
                                }
                                callBack.onError(statusValues);
                            }
                        } catch (JSONException e) {
                            // Any key missing or mistyped in the reply ends here as
                            // ErrorCode.JSON_ERROR; callers cannot tell which key was missing.
                            e.printStackTrace();
                            StatusValues statusValues = new StatusValues();
                            statusValues.setError_code(ErrorCode.JSON_ERROR);
                            statusValues.setError_message("解析异常");
                            callBack.onError(statusValues);
                        }
                    }
                });
    }

    /**
     * Posts content as the raw request body via postString and reports the result through
     * callBack. The reply decoding matches getRequest line for line, so a change to one should be
     * repeated in the other.
     */
    @Override
    public void postRequest(String url, String content, final HttpRequestCallBack callBack) {
        OkHttpUtils
                .postString()
                .url(url)
                .content(content)
                .build()
                .execute(new GenericsCallback<String>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        StatusValues statusValues = new StatusValues();
                        statusValues.setError_code(ErrorCode.NET_ERROR);
                        statusValues.setError_message("网络连接异常");
                        callBack.onError(statusValues);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Same rule as the GET path: error_code 0 succeeds, and any other code
                        // goes to onError with "message" and, if present, the first entry under
                        // "errors".
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("error_code");
                            if (code == 0) {
                                callBack.onSuccess(jsonObject);
                            } else {
                                StatusValues statusValues = new StatusValues();
                                statusValues.setError_code(code);
                                statusValues.setError_message(jsonObject.getString("message"));
                                // Keeps only the first message of the first field in "errors",
                                // exactly as getRequest does.
                                if (jsonObject.has("errors")) {
                                    JSONObject errorobject = jsonObject.getJSONObject("errors");
                                    String s = errorobject.keys().next();
                                    Gson gson = new Gson();
                                    Map<String, List<String>> map = gson.fromJson(errorobject.toString(), new TypeToken<Map<String, List<String>>>() {
                                    }.getType());
                                    statusValues.setError_values(map.values().iterator().next().get(0));
                                }
                                callBack.onError(statusValues);
                            }
                        } catch (JSONException e) {
                            // Reply parse failures become ErrorCode.JSON_ERROR with a fixed
                            // message.
                            e.printStackTrace();
                            StatusValues statusValues = new StatusValues();
                            statusValues.setError_code(ErrorCode.JSON_ERROR);
                            statusValues.setError_message("解析异常");
                            callBack.onError(statusValues);
                        }
                    }
                });
    }

    /**
     * 获取注册验证码
     */
    public void get_Register_Sms_Code(String mobile, HttpRequestCallBack callBack) {
        // The body holds only "mobile"; no query parameters are added besides the token.
        JSONObject object = new JSONObject();
        try {
            object.put("mobile", mobile);
            String url = util.sortData(BaseApi.URL_GET_SMS_CODE, util.getToken(), null);
            postRequest(url, object.toString(), callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送注册请求
     */
    public void post_Register(String mobile, String psw, String sms_code, String nickname, HttpRequestCallBack callBack) {
        JSONObject object = new JSONObject();
        try {
            object.put("mobile", mobile);
            object.put("password", psw);
            object.put("nickname", nickname);
            // The SMS code goes out under the key "code", not "sms_code".
            object.put("code", sms_code);
            String url = util.sortData(BaseApi.URL_REGIST, util.getToken(), null);
            postRequest(url, object.toString(), callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 发送登陆请求
     */
    public void post_Login(String mobile, String psw, HttpRequestCallBack callBack) {
        JSONObject object = new JSONObject();
        try {
            object.put("mobile", mobile);
            object.put("password", psw);
            // Credentials travel only in the POST body; the URL carries nothing but the token.
            String url = util.sortData(BaseApi.URL_LOGIN, util.getToken(), null);
            postRequest(url, object.toString(), callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取忘记密码验证码
     */
    public void get_Forget_Sms_Code(String mobile, HttpRequestCallBack callBack) {
        // Unlike the registration code, which is POSTed, this code is requested by GET, with the
        // mobile number appended as given with no URL encoding.
        ArrayList<String> strList = new ArrayList<>();
        strList.add("mobile=" + mobile);
        String url = util.sortData(BaseApi.URL_GET_FORGET_SMS_CODE, util.getToken(), strList);
        getRequest(url, callBack);

    }

    /**
     * 重置密码
     */
    public void post_Reset_Psw(String mobile, String psw, String psw2, String sms_code, HttpRequestCallBack callBack) {
        JSONObject object = new JSONObject();
        try {
            object.put("mobile", mobile);
            object.put("password", psw);
            // Both password entries are sent as "password" and "re_password"; this method does not
            // compare them.
            object.put("re_password", psw2);
            object.put("code", sms_code);
            String url = util.sortData(BaseApi.URL_RESET_PSW, util.getToken(), null);
            postRequest(url, object.toString(), callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户信息
     */
    public void getMineDetails(HttpRequestCallBack callBack) {
        // No parameters besides the token; the result is whatever the server puts in the success
        // object.
        String url = util.sortData(BaseApi.URL_USER_DETAILS, util.getToken(), null);
        getRequest(url, callBack);
    }

    /**
     * 是否有新消息
     */
    public void checkNewMessage(HttpRequestCallBack callBack) {
        String url = util.sortData(BaseApi.URL_CHECK_NEW_MESSAGE, util.getToken(), null);
        getRequest(url, callBack);
    }

    /**
     * 首页数据
     */
    public void get_IndexPage(HttpRequestCallBack callBack) {
        String url = util.sortData(BaseApi.URL_INDEX, util.getToken(), null);
        getRequest(url, callBack);
    }


    /**
     * 获取商品详情
     */
    public void get_GoodsDetails(String id, HttpRequestCallBack callBack) {
        // Query parameters are plain "key=value" strings, and values are concatenated as given;
        // only the search keywords below are encoded.
        ArrayList<String> strlist = new ArrayList<>();
        strlist.add("id=" + id);
        String url = util.sortData(BaseApi.URL_GOODS_DETAIL, util.getToken(), strlist);
        getRequest(url, callBack);
    }


    /**
     * 商品详情添加到购物车
     */
    public void get_GD_AddShopCart(String goodid, String skuname, String amount, HttpRequestCallBack callBack) {
        // Adds to the cart by GET. get_SetGoodsAmount uses the same endpoint with the same three
        // keys in a different order.
        ArrayList<String> strlist = new ArrayList<>();
        strlist.add("gid=" + goodid);
        strlist.add("sku_key_name=" + skuname);
        strlist.add("amount=" + amount);
        String url = util.sortData(BaseApi.URL_ADD_TO_SHOP_CART, util.getToken(), strlist);
        getRequest(url, callBack);
    }

    /**
     * 商品详情收藏
     */
    public void get_AddCollection(String id, HttpRequestCallBack callBack) {
        ArrayList<String> strlist = new ArrayList<>();
        strlist.add("id=" + id);
        String url = util.sortData(BaseApi.URL_ADD_GOODS_COLLECTION, util.getToken(), strlist);
        getRequest(url, callBack);
    }

    /**
     * 商铺收藏
     */
    public void get_AddCollectionShop(String id, HttpRequestCallBack callBack) {
        ArrayList<String> strlist = new ArrayList<>();
        strlist.add("id=" + id);
        String url = util.sortData(BaseApi.URL_ADD_SHOP_COLLECTION, util.getToken(), strlist);
        getRequest(url, callBack);
    }

    /**
     * 取消收藏
     */
    public void get_DelCollection(String id, HttpRequestCallBack callBack) {
        ArrayList<String> strlist = new ArrayList<>();
        // Removes a favourite by sending the goods id as "gid". deleteCollectProduct calls the
        // same URL_DEL_FAV_GOODS endpoint but sends its value as "id".
        strlist.add("gid=" + id);
        String url = util.sortData(BaseApi.URL_DEL_FAV_GOODS, util.getToken(), strlist);
        getRequest(url, callBack);
    }

    /**
     * 获取收获地址列表
     */
    public void get_AddressList(HttpRequestCallBack callBack) {
        String url = util.sortData(BaseApi.URL_GET_ADDRESS_LIST, util.getToken(), null);
        getRequest(url, callBack);
    }

    /**
     * 设为默认收获地址
     */
    public void post_SetAddressDefault(int id, HttpRequestCallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The id is put as an int, so the body carries a JSON number, for example {"id":12},
            // rather than a string.
            jsonObject.put("id", id);
            String url = util.sortData(BaseApi.URL_SET_DEFAULT_ADDRESS, util.getToken(), null);
            postRequest(url, jsonObject.toString(), callBack);
        } catch (JSONException e) {
            // A JSON failure is only printed, and callBack is not invoked.
            e.printStackTrace();
        }
    }

    /**
     * 删除地址
     */
    public void post_DeleteAddress(int id, HttpRequestCallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            String url = util.sortData(BaseApi.URL_DELETE_ADDRESS, util.getToken(), null);
            postRequest(url, jsonObject.toString(), callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取分类列表
     */
    public void get_SortList(HttpRequestCallBack callBack) {
        String url = util.sortData(BaseApi.URL_SORT, util.getToken(), null);
        getRequest(url, callBack);
    }

    /**
     * 获取指定商铺的分类
     */
    public void get_Shop_Category(String id, HttpRequestCallBack callBack) {
        ArrayList<String> strlist = new ArrayList<>();
        strlist.add("id=" + id);
        String url = util.sortData(BaseApi.URL_GET_CATEGORY, util.getToken(), strlist);
        getRequest(url, callBack);
    }

    /**
     * 获取店铺指定分类的商品
     */
    public void get_GoodsList(int category, String sid, String sort, String order, int page, HttpRequestCallBack callBack) {
        // Store-scoped category listing, where the category goes out as "scid". Java picks among
        // the four get_GoodsList overloads by the type of the first argument (int or String) and
        // by whether a sid is passed.
        ArrayList<String> strList = new ArrayList<>();
        strList.add("scid=" + category);
        strList.add("sid=" + sid);
        strList.add("sort=" + sort);
        strList.add("order=" + order);
        strList.add("page=" + page);
        String url = util.sortData(BaseApi.URL_GOODS_LIST, util.getToken(), strList);
        getRequest(url, callBack);
    }

    /**
     * 获取搜索的商品
     */
    public void get_GoodsList(String keywords, String sid, String sort, String order, int page, HttpRequestCallBack callBack) {
        ArrayList<String> strList = new ArrayList<>();
        // Keywords are the one value passed through Uri.encode, so spaces, "&" or non-ASCII text
        // cannot break the query; "red tea" becomes "red%20tea".
        strList.add("keywords=" + Uri.encode(keywords));
        strList.add("sid=" + sid);
        strList.add("sort=" + sort);
        strList.add("order=" + order);
        strList.add("page=" + page);
        String url = util.sortData(BaseApi.URL_GOODS_LIST, util.getToken(), strList);
        getRequest(url, callBack);
    }

    /**
     * 获取搜索的商品
     */
    public void get_GoodsList(String keywords, String sort, String order, int page, HttpRequestCallBack callBack) {
        // Same as the previous overload but without "sid", so the search is not limited to one
        // store.
        ArrayList<String> strList = new ArrayList<>();
        strList.add("keywords=" + Uri.encode(keywords));
        strList.add("sort=" + sort);
        strList.add("order=" + order);
        strList.add("page=" + page);
        String url = util.sortData(BaseApi.URL_GOODS_LIST, util.getToken(), strList);
        getRequest(url, callBack);
    }

    /**
     * 获取商铺信息
     */
    public void get_Shop_Info(int shopid, HttpRequestCallBack callBack) {
        ArrayList<String> strlist = new ArrayList<>();
        strlist.add("id=" + shopid);
        String url = util.sortData(BaseApi.URL_SHOP, util.getToken(), strlist);
        getRequest(url, callBack);
    }

    /**
     * 获取指定分类的商品
     */
    public void get_GoodsList(int category, String sort, String order, int page, HttpRequestCallBack callBack) {
        ArrayList<String> strList = new ArrayList<>();
        // The platform-wide category listing sends the key "category", not the "scid" used by the
        // store-scoped overload.
        strList.add("category=" + category);
        strList.add("sort=" + sort);
        strList.add("order=" + order);
        strList.add("page=" + page);
        String url = util.sortData(BaseApi.URL_GOODS_LIST, util.getToken(), strList);
        getRequest(url, callBack);
    }

    /**
     * 获取招牌铺今天商品
     */
    public void get_Shop_Today_Goods(String shopid, String page, HttpRequestCallBack callBack) {
        // Same goods-list endpoint with only sid and page; page is a String here and is appended
        // exactly as the caller gives it.
        ArrayList<String> strList = new ArrayList<>();
        strList.add("sid=" + shopid);
        strList.add("page=" + page);
        String url = util.sortData(BaseApi.URL_GOODS_LIST, util.getToken(), strList);
        getRequest(url, callBack);
    }

    /**
     * 获取搜索历史列表
     */
    public void get_UserSearchHistoryList(HttpRequestCallBack callBack) {
        String url = util.sortData(BaseApi.URL_HISTORY_LIST, util.getToken(), null);
        getRequest(url, callBack);
    }

    /**
     * 获取搜索热门
     */
    public void get_UserSearchHotList(int lid, HttpRequestCallBack callBack) {
        ArrayList<String> strList = new ArrayList<>();
        // The int lid is appended in decimal, for example "lid=3".
        strList.add("lid=" + lid);
        String url = util.sortData(BaseApi.URL_HOT_LIST, util.getToken(), strList);
        getRequest(url, callBack);
    }

    /**
     * 删除搜索历史列表
     */
    public void get_DeleteUserSearchHistoryList(HttpRequestCallBack callBack) {
        String url = util.sortData(BaseApi.URL_DELETE_HISTORY, util.getToken(), null);
        getRequest(url, callBack);
    }


    /**
     * 获取合伙人联盟商信息
     */
    public void get_Cooperate_Status(HttpRequestCallBack callBack) {
        // Only the token identifies whose partner status is returned.
        String url = util.sortData(BaseApi.GET_STATUS, util.getToken(), null);
        getRequest(url, callBack);
    }

    /**
     * 获取用户收入信息
     */
    public void getUserIncomeInfo(HttpRequestCallBack callBack) {
        String url = util.sortData(BaseApi.URL_USER_ACCOUNT, util.getToken(), null);
        getRequest(url, callBack);
    }

    /**
     * 获取用户提现信息
     */
    public void getUserWithDrawList(int nowPage, HttpRequestCallBack callBack) {
        ArrayList<String> strList = new ArrayList<>();
        // nowPage is appended as given; this method does no range check, so the first page number
        // is the caller's choice.
        strList.add("page=" + nowPage);
        String url = util.sortData(BaseApi.URL_USER_WITHDRAW_LIST, util.getToken(), strList);
        getRequest(url, callBack);
    }

    /**
     * 获取用户佣金提现信息
     */
    public void getUserCommissionList(int nowPage, HttpRequestCallBack callBack) {
        ArrayList<String> strList = new ArrayList<>();
        strList.add("page=" + nowPage);
        String url = util.sortData(BaseApi.URL_USER_COMMISSION_LIST, util.getToken(), strList);
        getRequest(url, callBack);
    }

    /**
     * 获取用户提现详情
     */
    public void getWithDrawDetails(int withdraw_id, HttpRequestCallBack callBack) {
        ArrayList<String> strList = new ArrayList<>();
        // The record id is sent under the key "withdraw_id", not "id".
        strList.add("withdraw_id=" + withdraw_id);
        String url = util.sortData(BaseApi.URL_WITHDRAW_DETAIL, util.getToken(), strList);
        getRequest(url, callBack);
    }

    /**
     * 获取用户提现界面信息
     */
    public void getWithDrawList(int nowPage, HttpRequestCallBack callBack) {
        ArrayList<String> strList = new ArrayList<>();
        strList.add("page=" + nowPage);
        String url = util.sortData(BaseApi.URL_USER_WITHDRAW_BANK_LIST, util.getToken(), strList);
        getRequest(url, callBack);
    }

    /**
     * 设置用户提现信息
     */
    public void post_postWithDrawNext(String id, String payment_password, String money, String remark, HttpRequestCallBack callBack) {
        // Withdrawal to an existing bank record: its id goes as "bank_id" along with the payment
        // password, amount and remark, all as strings.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bank_id", id);
            jsonObject.put("payment_password", payment_password);
            jsonObject.put("money", money);
            jsonObject.put("remark", remark);
            String url = util.sortData(BaseApi.URL_USER_WITHDRAW, util.getToken(), null);
            postRequest(url, jsonObject.toString(), callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置用户提现信息
     */
    public void post_postWithDrawNext(String bank_name, String bank_address, String account_name, String account_no, String payment_password, String money, String remark, HttpRequestCallBack callBack) {
        // Withdrawal with full bank details instead of a bank id, on the same endpoint. The amount
        // stays the caller's string, so text such as "100.00" reaches the server unchanged.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bank_name", bank_name);
            jsonObject.put("bank_address", bank_address);
            jsonObject.put("account_name", account_name);
            jsonObject.put("account_no", account_no);
            jsonObject.put("payment_password", payment_password);
            jsonObject.put("money", money);
            jsonObject.put("remark", remark);
            String url = util.sortData(BaseApi.URL_USER_WITHDRAW, util.getToken(), null);
            postRequest(url, jsonObject.toString(), callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 新增收货地址
     */
    public void post_EditAddress(String area, String address, String name, String mobile, HttpRequestCallBack callBack) {
        // Creates an address. The edit overload posts to the same URL_ADD_NEW_ADDRESS endpoint,
        // and the extra "id" in its body is the only difference between the two requests.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("area", area);
            jsonObject.put("address", address);
            jsonObject.put("name", name);
            jsonObject.put("mobile", mobile);
            String url = util.sortData(BaseApi.URL_ADD_NEW_ADDRESS, util.getToken(), null);
            postRequest(url, jsonObject.toString(), callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 编辑收货地址
     */
    public void post_EditAddress(int id, String area, String address, String name, String mobile, HttpRequestCallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The id added here is what separates an edit from the creation request built by the
            // other overload.
            jsonObject.put("id", id);
            jsonObject.put("area", area);
            jsonObject.put("address", address);
            jsonObject.put("name", name);
            jsonObject.put("mobile", mobile);
            String url = util.sortData(BaseApi.URL_ADD_NEW_ADDRESS, util.getToken(), null);
            postRequest(url, jsonObject.toString(), callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取收藏商品列表
     */
    public void get_CollectProductList(int page, HttpRequestCallBack callBack) {
        ArrayList<String> strList = new ArrayList<>();
        // String.valueOf gives the same text as plain concatenation, for example "page=2".
        strList.add("page=" + String.valueOf(page));
        String url = util.sortData(BaseApi.URL_GET_FAV_GOODS_LIST, util.getToken(), strList);
        getRequest(url, callBack);
    }

    /**
     * 删除收藏商品
     */
    public void deleteCollectProduct(int id, HttpRequestCallBack callBack) {
        ArrayList<String> strList = new ArrayList<>();
        // Sends the value as "id" on the same endpoint that get_DelCollection calls with "gid".
        strList.add("id=" + id);
        String url = util.sortData(BaseApi.URL_DEL_FAV_GOODS, util.getToken(), strList);
        getRequest(url, callBack);
    }

    /**
     * 获取收藏商店列表
     */
    public void get_CollectShopList(int page, HttpRequestCallBack callBack) {
        ArrayList<String> strList = new ArrayList<>();
        strList.add("page=" + String.valueOf(page));
        String url = util.sortData(BaseApi.URL_FAV_SHOP_LIST, util.getToken(), strList);
        getRequest(url, callBack);
    }

    /**
     * 删除收藏商店
     */
    public void deleteCollectShop(int id, HttpRequestCallBack callBack) {
        ArrayList<String> strList = new ArrayList<>();
        strList.add("id=" + id);
        String url = util.sortData(BaseApi.URL_DEL_FAV_SHOP, util.getToken(), strList);
        getRequest(url, callBack);
    }

    /**
     * 获取购物车列表
     */
    public void get_ShopCartList(HttpRequestCallBack callBack) {
        String url = util.sortData(BaseApi.URL_GET_SHOP_CART_LIST, util.getToken(), null);
        getRequest(url, callBack);
    }

    /**
     * 获取修改手机号的验证码
     */
    public void get_GetBindCode(String mobile, HttpRequestCallBack callBack) {
        ArrayList<String> strList = new ArrayList<>();
        // The new mobile number is appended unencoded as "mobile=...".
        strList.add("mobile=" + mobile);
        String url = util.sortData(BaseApi.URL_GET_BIND_CODE, util.getToken(), strList);
        getRequest(url, callBack);
    }

    /**
     * 绑定新手机号
     */
    public void post_BindNewMobile(String password, String mobile, String code, HttpRequestCallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The current login password is sent together with the new number and its SMS code.
            jsonObject.put("password", password);
            jsonObject.put("mobile", mobile);
            jsonObject.put("code", code);
            String url = util.sortData(BaseApi.URL_BIND_MOBILE, util.getToken(), null);
            postRequest(url, jsonObject.toString(), callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改登录密码
     */
    public void post_EditLoginPsw(String oldPsw, String newPsw, String newPsw2, HttpRequestCallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Old password, new password and its repeat are sent as three fields; matching the two
            // new entries is not checked here.
            jsonObject.put("old_password", oldPsw);
            jsonObject.put("password", newPsw);
            jsonObject.put("re_password", newPsw2);
            String url = util.sortData(BaseApi.URL_EDIT_LOGIN_PSW, util.getToken(), null);
            postRequest(url, jsonObject.toString(), callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取支付密码验证码
     */
    public void get_PaySmsCode(HttpRequestCallBack callBack) {
        // No mobile number is sent; the request carries only the token.
        String url = util.sortData(BaseApi.URL_GET_PAY_CODE, util.getToken(), null);
        getRequest(url, callBack);
    }

    /**
     * 修改支付密码
     */
    public void post_EditPayPsw(String code, String password, String re_password, HttpRequestCallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The SMS code from get_PaySmsCode goes out as "code", with both new-password entries.
            jsonObject.put("code", code);
            jsonObject.put("password", password);
            jsonObject.put("re_password", re_password);
            String url = util.sortData(BaseApi.URL_EDIT_PAY_PSW, util.getToken(), null);
            postRequest(url, jsonObject.toString(), callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改个人资料
     */
    public void post_EditNickName(String nickname, HttpRequestCallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the nickname field is sent, so other profile fields are not touched by this
            // request.
            jsonObject.put("nickname", nickname);
            String url = util.sortData(BaseApi.URL_EDIT_NICK_NAME, util.getToken(), null);
            postRequest(url, jsonObject.toString(), callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改个人资料
     */
    public void post_EditSex(int gender, HttpRequestCallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Gender is sent as a JSON number; the meaning of each value is set by the caller and
            // the server.
            jsonObject.put("gender", gender);
            String url = util.sortData(BaseApi.URL_EDIT_GENDER, util.getToken(), null);
            postRequest(url, jsonObject.toString(), callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交意见反馈信息
     */
    public void submitFeedback(String content, String client, String version, HttpRequestCallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            // All three fields are caller strings, sent as given.
            jsonObject.put("content", content);
            jsonObject.put("client", client);
            jsonObject.put("version", version);
            String url = util.sortData(BaseApi.URL_FEEDBACK, util.getToken(), null);
            postRequest(url, jsonObject.toString(), callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查新版本
     */
    public void get_CheckVersion(HttpRequestCallBack callBack) {
        String url = util.sortData(BaseApi.URL_CHECK_VERSION, util.getToken(), null);
        getRequest(url, callBack);

    }

    /**
     * 获取银行列表
     */
    public void getBankList(HttpRequestCallBack callBack) {
        String url = util.sortData(BaseApi.URL_BANK_LIST, util.getToken(), null);
        getRequest(url, callBack);
    }

    /**
     * 获取消息列表
     */
    public void getMsgCenter(int page, HttpRequestCallBack callBack) {
        ArrayList<String> strList = new ArrayList<>();
        // The page number is appended as given.
        strList.add("page=" + page);
        String url = util.sortData(BaseApi.URL_MESSAGE_LIST, util.getToken(), strList);
        getRequest(url, callBack);
    }

    /**
     * 调整商品数量
     */
    public void get_SetGoodsAmount(String id, String amount, String skuname, HttpRequestCallBack callBack) {
        // Same endpoint as get_GD_AddShopCart. amount is a string appended as given, so the caller
        // decides its format.
        ArrayList<String> strlist = new ArrayList<>();
        strlist.add("gid=" + id);
        strlist.add("amount=" + amount);
        strlist.add("sku_key_name=" + skuname);
        String url = util.sortData(BaseApi.URL_ADD_TO_SHOP_CART, util.getToken(), strlist);
        getRequest(url, callBack);
    }

    /**
     * 设置消息已读
     */
    public void setMessageRead(int id, HttpRequestCallBack callBack) {
        ArrayList<String> strList = new ArrayList<>();
        // Marks one message by its numeric id.
        strList.add("id=" + id);
        String url = util.sortData(BaseApi.URL_SET_MESSAGE_READ, util.getToken(), strList);
        getRequest(url, callBack);
    }

    /**
     * 获取物流信息
     */
    public void get_OrdersDeliveryInfo(String order_no, HttpRequestCallBack callBack) {
        ArrayList<String> strList = new ArrayList<>();
        // The order number is appended unencoded.
        strList.add("order_no=" + order_no);
        String url = util.sortData(BaseApi.URL_GET_DELIVER_INFO, util.getToken(), strList);
        getRequest(url, callBack);
    }

    /**
     * 购物车删除商品
     */
    public void get_DeleteGoods(String gid, String skuname, HttpRequestCallBack callBack) {
        // The cart line is named by gid plus sku_key_name, the same pair of keys used when adding
        // to the cart.
        ArrayList<String> strlist = new ArrayList<>();
        strlist.add("gid=" + gid);
        strlist.add("sku_key_name=" + skuname);
        String url = util.sortData(BaseApi.URL_SHOP_CART_DELETE, util.getToken(), strlist);
        getRequest(url, callBack);
    }

    /**
     * 获取订单详情
     */
    public void getUserOrderDetail(String orderId, int refresh, HttpRequestCallBack callBack) {
        ArrayList<String> strList = new ArrayList<>();
        strList.add("order_no=" + orderId);
        // The int refresh is appended as given, for example "refresh=1".
        strList.add("refresh=" + refresh);
        String url = util.sortData(BaseApi.URL_GET_ORDERS_DETAILS, util.getToken(), strList);
        getRequest(url, callBack);
    }

    /**
     * 取消订单
     */
    public void cancelUserOrder(String orderId, HttpRequestCallBack callBack) {
        // Cancel, delete, confirm receipt and remind delivery are all GETs that carry only
        // order_no; they differ only in endpoint.
        ArrayList<String> strList = new ArrayList<>();
        strList.add("order_no=" + orderId);
        String url = util.sortData(BaseApi.URL_CANCEL_ORDER, util.getToken(), strList);
        getRequest(url, callBack);
    }

    /**
     * 删除订单
     */
    public void deleteUserOrder(String orderId, HttpRequestCallBack callBack) {
        ArrayList<String> strList = new ArrayList<>();
        strList.add("order_no=" + orderId);
        String url = util.sortData(BaseApi.URL_DELETE_ORDER, util.getToken(), strList);
        getRequest(url, callBack);
    }

    /**
     * 确认收货
     */
    public void confirmReceipt(String orderId, HttpRequestCallBack callBack) {
        ArrayList<String> strList = new ArrayList<>();
        strList.add("order_no=" + orderId);
        String url = util.sortData(BaseApi.URL_CONFIRM_RECEIVED, util.getToken(), strList);
        getRequest(url, callBack);
    }

    /**
     * 提醒发货
     */
    public void remindDelivery(String orderId, HttpRequestCallBack callBack) {
        ArrayList<String> strList = new ArrayList<>();
        strList.add("order_no=" + orderId);
        String url = util.sortData(BaseApi.URL_REMIND_DELIVERY, util.getToken(), strList);
        getRequest(url, callBack);
    }

    /**
     * 支付订单
     */
    public void payOrder(String orderId, String payType, String password, HttpRequestCallBack callBack) {
        // A LinkedHashMap keeps insertion order, so util.sortDataMap sees order_no, pay_method,
        // client_type in that order. client_type is fixed to "app". The payment password travels
        // in the POST body, out of the URL.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("order_no", orderId);
        map.put("pay_method", payType);
        JSONObject jsonObject = new JSONObject();
        try {
            // If put throws, the error is only printed and the POST still goes out with an empty
            // "{}" body.
            jsonObject.put("payment_password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("client_type", "app");
        // Uses sortDataMap rather than sortData because the parameters here are key/value pairs in
        // a map instead of "key=value" strings.
        String url = util.sortDataMap(BaseApi.URL_PREPARE_PAY, util.getToken(), map);
        postRequest(url, jsonObject.toString(), callBack);
    }

    /**
     * 获取订单列表
     */
    public void getOrderList(int status, int page, HttpRequestCallBack callBack) {
        ArrayList<String> strList = new ArrayList<>();
        // A status of -1 leaves out "search_status", so every status is listed. For example,
        // status 2 and page 1 give ["search_status=2","page=1"], while -1 and page 1 give
        // ["page=1"].
        if (status != -1) {
            strList.add("search_status=" + status);
        }
        strList.add("page=" + page);
        String url = util.sortData(BaseApi.URL_GET_ORDERS_LIST, util.getToken(), strList);
        getRequest(url, callBack);
    }

    /**
     * 获取退款退货列表
     */
    public void get_onGetRefundAndRejectList(String order_no, HttpRequestCallBack callBack) {
        ArrayList<String> strList = new ArrayList<>();
        // The order number selects which order's refund and return records are listed.
        strList.add("order_no=" + order_no);
        String url = util.sortData(BaseApi.URL_REFUND_REJECT_LIST, util.getToken(), strList);
        getRequest(url, callBack);
    }

    /**
     * 获取退货/售后列表
     *
     * @param page
     * @param callBack
     */
    public void get_RejectedAndAfterSaleList(int page, HttpRequestCallBack callBack) {
        ArrayList<String> strList = new ArrayList<>();
        // The page number is appended as given.
        strList.add("page=" + page);
        String url = util.sortData(BaseApi.URL_REJECT_AFTER_SALE_LIST, util.getToken(), strList);
        getRequest(url, callBack);
    }

    /**
     * 获取退货/售后 删除
     *
     * @param id
     * @param callBack
     */
    public void get_DeleteRejectedAndAfterSale(int id, HttpRequestCallBack callBack) {
        ArrayList<String> strList = new ArrayList<>();
        // The numeric record id is sent as "id".
        strList.add("id=" + id);
        String url = util.sortData(BaseApi.URL_DELETE_AFTER_SALE, util.getToken(), strList);
        getRequest(url, callBack);
    }

    /**
     * 获取退货/售后 关于退换货
     *
     * @param sid
     * @param callBack
     */
    public void get_RejectedAbout(int sid, HttpRequestCallBack callBack) {
        ArrayList<String> strList = new ArrayList<>();
        // The shop id goes out as "sid", like the goods-list requests.
        strList.add("sid=" + sid);
        String url = util.sortData(BaseApi.URL_AFTER_SALE_ABOUT, util.getToken(), strList);
        getRequest(url, callBack);
    }

    /**
     * 提交物流信息
     *
     * @param express_name
     * @param express_no
     * @param contact_mobile
     * @param callBack
     */
    public void post_RejectedSubmitInfo(int id, String express_name, String express_no, String contact_mobile, HttpRequestCallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The after-sale record id is a JSON number; the courier name, tracking number and
            // contact mobile are strings.
            jsonObject.put("id", id);
            jsonObject.put("express_name", express_name);
            jsonObject.put("express_no", express_no);
            jsonObject.put("contact_mobile", contact_mobile);
            String url = util.sortData(BaseApi.URL_AFTER_SALE_DELIVERY, util.getToken(), null);
            postRequest(url, jsonObject.toString(), callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退货/售后进度
     *
     * @param id
     * @param callBack
     */
    public void get_RejectedProgress(int id, HttpRequestCallBack callBack) {
        ArrayList<String> strList = new ArrayList<>();
        // Progress is looked up by the same record id used for deletion.
        strList.add("id=" + id);
        String url = util.sortData(BaseApi.URL_REJECT_AFTER_SALE_VIEW, util.getToken(), strList);
        getRequest(url, callBack);
    }

    /**
     * 获取用户 账户明细
     */
    public void getCashAccount(HttpRequestCallBack callBack) {
        // No parameters besides the token.
        String url = util.sortData(BaseApi.GET_USER_ACCOUNT, util.getToken(), null);
        getRequest(url, callBack);
    }

    /**
     * 获取用户账户明细列表
     */
    public void getCashAccountList(int nowPage, HttpRequestCallBack callBack) {
        ArrayList<String> strList = new ArrayList<>();
        // The page number is appended as given.
        strList.add("page=" + nowPage);
        String url = util.sortData(BaseApi.GET_ACCOUNT_DETAILS, util.getToken(), strList);
        getRequest(url, callBack);
    }

    /**
     * 获取开屏页图片列表
     */
    public void getSplashImage(String lid, HttpRequestCallBack callBack) {
        ArrayList<String> strlist = new ArrayList<>();
        // lid is a String here, unlike the int lid in get_UserSearchHotList, and is appended
        // unchanged.
        strlist.add("lid=" + lid);
        String url = util.sortData(BaseApi.URL_GET_SPLASH_IMG, util.getToken(), strlist);
        getRequest(url, callBack);

    }

    /**
     * 获取邮费
     */
    public void getFee(String object, HttpRequestCallBack callBack) {
        // The caller's string is posted unchanged as the body; this method neither builds nor
        // checks it.
        String url = util.sortData(BaseApi.URL_GET_GOODS_FEE, util.getToken(), null);
        postRequest(url, object, callBack);
    }

    /**
     * 获取订单信息(确认订单列表从购物车)
     */
    public void getConfirmOrderFromShopCart(String type, String sid, String cart, String gid, String sku_id, String amount, String order_no, HttpRequestCallBack callBack) {
        // type, sid and cart are always added, even when null, which yields text such as
        // "sid=null". The other four are added only when TextUtils.isEmpty is false, meaning
        // neither null nor "". Example: type "1", sid "5", cart "3,4" and the rest empty give
        // ["type=1","sid=5","cart=3,4"].
        ArrayList<String> strlist = new ArrayList<>();
        strlist.add("type=" + type);
        strlist.add("sid=" + sid);
        strlist.add("cart=" + cart);
        if (!TextUtils.isEmpty(gid)) {
            strlist.add("gid=" + gid);
        }
        if (!TextUtils.isEmpty(sku_id)) {
            strlist.add("sku_key_name=" + sku_id);
        }
        if (!TextUtils.isEmpty(amount)) {
            strlist.add("amount=" + amount);
        }
        if (!TextUtils.isEmpty(order_no)) {
            strlist.add("order_no=" + order_no);
        }
        String url = util.sortData(BaseApi.URL_GET_CONFIRM_ORDER, util.getToken(), strlist);
        getRequest(url, callBack);
    }

    /**
     * 生成订单
     */
    public void get_CreateOrder(String type, String sid, String cart, String gid, String sku_id, String amount, String order_no, String address_id, String remark, HttpRequestCallBack callBack) {
        // Creates the order by GET. type and amount are always sent; every other value is added
        // only when it is non-empty. The remark is appended unencoded, so its text goes into the
        // query string exactly as typed.
        ArrayList<String> strlist = new ArrayList<>();
        strlist.add("type=" + type);
        strlist.add("amount=" + amount);
        if (!TextUtils.isEmpty(sid)) {
            strlist.add("sid=" + sid);
        }
        if (!TextUtils.isEmpty(cart)) {
            strlist.add("cart=" + cart);
        }
        if (!TextUtils.isEmpty(gid)) {
            strlist.add("gid=" + gid);
        }
        if (!TextUtils.isEmpty(sku_id)) {
            strlist.add("sku_key_name=" + sku_id);
        }
        if (!TextUtils.isEmpty(order_no)) {
            strlist.add("order_no=" + order_no);
        }
        if (!TextUtils.isEmpty(address_id)) {
            strlist.add("address_id=" + address_id);
        }
        if (!TextUtils.isEmpty(remark)) {
            strlist.add("remark=" + remark);
        }

        String url = util.sortData(BaseApi.URL_SAVE_ORDER, util.getToken(), strlist);
        getRequest(url, callBack);
    }

    /**
     * 支付订单前的准备
     *
     * @param ordernum
     * @param type
     * @param psw
     * @param callBack
     */
    public void get_PreparePay(String ordernum, String type, String psw, HttpRequestCallBack callBack) {
        // Same steps as payOrder: order number, pay method and the fixed client_type go to
        // sortDataMap, and only the payment password is posted in the body.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("order_no", ordernum);
        map.put("pay_method", type);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("payment_password", psw);
        } catch (JSONException e) {
            // A failed put leaves the body as "{}", and the request is still sent.
            e.printStackTrace();
        }
        map.put("client_type", "app");
        String url = util.sortDataMap(BaseApi.URL_PREPARE_PAY, util.getToken(), map);
        postRequest(url, jsonObject.toString(), callBack);
    }

    /**
     * 获取全部评论
     */
    public void get_AllComment(String gid, String img, String news, String append, String pagenum, HttpRequestCallBack callBack) {
        // gid is always sent. The "news" argument goes out under the key "new", and page is added
        // only when pagenum is non-empty.
        ArrayList<String> strlist = new ArrayList<>();
        strlist.add("gid=" + gid);
        if (!TextUtils.isEmpty(img)) {
            strlist.add("img=" + img);
        }
        if (!TextUtils.isEmpty(news)) {
            strlist.add("new=" + news);
        }
        if (!TextUtils.isEmpty(append)) {
            strlist.add("append=" + append);
        }
        if (!TextUtils.isEmpty(pagenum)) {
            strlist.add("page=" + pagenum);
        }
        String url = util.sortData(BaseApi.URL_ALL_COMMENT, util.getToken(), strlist);
        getRequest(url, callBack);
    }

    /**
     * 保存头像信息
     */
    public void uploadAvatar(File file, final HttpRequestCallBack callBack) {
        // Two steps: the file is uploaded under the "user_avatar" category, and the returned
        // FileUri is then posted to URL_SAVE_AVATAR. The caller's callBack fires only after both
        // steps.
        FilesUploadLogic.getInstance().uploadFile(file, "user_avatar", new FilesUploadLogic.UploadFileCallback() {
            @Override
            public void uploadFailed() {
                // An upload failure reports UPLOAD_FILE_FAIL, and the save request is never sent.
                StatusValues statusValues = new StatusValues();
                statusValues.setError_code(ErrorCode.UPLOAD_FILE_FAIL);
                statusValues.setError_message("上传图片失败");
                callBack.onError(statusValues);
            }

            @Override
            public void uploadSuccess(final FileUri uri) {
                // The getUri() value is what gets posted to the server; getUrl() is used only for
                // the local copy saved after success.
                String avatarUri = uri.getUri();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("avatar", avatarUri);
                } catch (JSONException e) {
                    // A failed put leaves the body as "{}", and the save request still goes out.
                    e.printStackTrace();
                }

                String url = util.sortData(BaseApi.URL_SAVE_AVATAR, util.getToken(), null);
                // Wraps callBack so that local preferences change only after the server has
                // accepted the avatar; server errors pass straight through unchanged.
                postRequest(url, jsonObject.toString(), new HttpRequestCallBack() {
                    @Override
                    public void onError(StatusValues statusValues) {
                        callBack.onError(statusValues);
                    }

                    @Override
                    public void onSuccess(JSONObject object) {
                        // Both forms are stored, getUrl() under "avatar" and getUri() under
                        // "avatarUri". They are written before callBack.onSuccess, so the caller
                        // already sees the new values.
                        PreferenceUtil.getInstance().putString("avatar", uri.getUrl());
                        PreferenceUtil.getInstance().putString("avatarUri", uri.getUri());
                        callBack.onSuccess(object);
                    }
                });
            }
        });
    }

    /**
     * Posts an avatar value that is already uploaded. There is no FilesUploadLogic step, and
     * PreferenceUtil is not updated, unlike uploadAvatar.
     */
    public void uploadAvatar2(String avatar, HttpRequestCallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("avatar", avatar);
            String url = util.sortData(BaseApi.URL_SAVE_AVATAR, util.getToken(), null);
            postRequest(url, jsonObject.toString(), callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送申请成为商户验证码
     */
    public void sendSMSCodeMerchant(String mobile, HttpRequestCallBack callBack) {
        ArrayList<String> strList = new ArrayList<>();
        // The mobile number is appended unencoded.
        strList.add("mobile=" + mobile);
        String url = util.sortData(BaseApi.URL_GET_SELLER_IN_CODE, util.getToken(), strList);
        getRequest(url, callBack);
    }

    /**
     * 获取入驻商分类
     */
    public void getJoinCategory(HttpRequestCallBack callBack) {
        // Without "pid" this endpoint returns the top-level categories; getJoinChildCategory calls
        // the same URL with a pid.
        String url = util.sortData(BaseApi.URL_SELLER_JOIN_IN_GET_SORT, util.getToken(), null);
        getRequest(url, callBack);
    }

    /**
     * 获取指定入驻商的子分类
     */
    public void getJoinChildCategory(int pid, HttpRequestCallBack callBack) {
        ArrayList<String> strList = new ArrayList<>();
        // The parent category id selects which child categories are listed.
        strList.add("pid=" + pid);
        String url = util.sortData(BaseApi.URL_SELLER_JOIN_IN_GET_SORT, util.getToken(), strList);
        getRequest(url, callBack);
    }

    /**
     * 保存商户的信息
     */
    public void saveMerchant(File[] files, final int is_person, final String area, final String shop_name, final String contact_name,
                             final String mobile, final String sms_code, final String username, final String password, final String agent_username,
                             final String contact_email, final String[] cid_list, final HttpRequestCallBack callBack) {
        // Parameters are final so the anonymous callback can read them when the upload finishes.
        // The files are uploaded under "merchant" before the form is posted, and the form is never
        // sent if the upload fails.
        FilesUploadLogic.getInstance().upLoadFilesRecursive(files, "merchant", new FilesUploadLogic.UploadMultiFilesCallback() {
            @Override
            public void uploadFailed() {
                StatusValues statusValues = new StatusValues();
                statusValues.setError_code(ErrorCode.UPLOAD_FILE_FAIL);
                statusValues.setError_message("上传图片失败");
                callBack.onError(statusValues);
            }

            @Override
            public void uploadSuccess(List<FileUri> fileUriList) {
                // Positions in the result list matter: index 0 is the front of the ID card, index
                // 1 the back, and the optional index 2 the business licence. Files must be passed
                // in that order, and at least two results are needed for these reads.
                String id_card_front = fileUriList.get(0).getUri();
                String id_card_back = fileUriList.get(1).getUri();
                String business_license = "";
                // Only a list of exactly three entries supplies a licence; with two,
                // business_license stays "".
                if (fileUriList.size() == 3) {
                    business_license = fileUriList.get(2).getUri();
                }

                // The URL is built after the upload, so the token is read when the upload
                // completes, not when saveMerchant is called.
                String url = util.sortData(BaseApi.URL_SELLER_COMPANY_JOIN_IN, util.getToken(), null);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("is_person", is_person);
                    jsonObject.put("area", area);
                    jsonObject.put("shop_name", shop_name);
                    jsonObject.put("contact_name", contact_name);
                    jsonObject.put("mobile", mobile);
                    jsonObject.put("sms_code", sms_code);
                    jsonObject.put("username", username);
                    jsonObject.put("password", password);
                    jsonObject.put("agent_username", agent_username);
                    jsonObject.put("contact_email", contact_email);
                    jsonObject.put("id_card_front", id_card_front);
                    jsonObject.put("id_card_back", id_card_back);
                    JSONArray jsonArray = new JSONArray();
                    // Each category id becomes a JSON string element, so {"3","7"} is sent as
                    // ["3","7"].
                    for (String str : cid_list) {
                        jsonArray.put(str);
                    }
                    jsonObject.put("cid_list", jsonArray);
                    // The licence field is included only when is_person is 0; any other value
                    // leaves it out, even if a third file was uploaded.
                    if (is_person == 0) {
                        jsonObject.put("business_license", business_license);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If a put failed partway, the body still holds every field added before the
                // failure, and it is posted anyway.
                postRequest(url, jsonObject.toString(), callBack);
            }
        });
    }

    /**
     * 保存退货售后申请列表
     */
    public void refundAndReject(File[] files, final int oiid, final int amount, final double money, final int type, final String reason, final HttpRequestCallBack callBack) {
        // Built before any upload and made final, so the upload callback can add "image_list" to
        // this same object.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oiid", oiid);
            jsonObject.put("amount", amount);
            jsonObject.put("money", money);
            jsonObject.put("type", type);
            jsonObject.put("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The URL is built once, before any upload, so both branches below use the same token
        // reading.
        final String url = util.sortData(BaseApi.URL_REFUND_REJECT_INFO, util.getToken(), null);
        // A null or empty file array skips the upload and posts the body without "image_list".
        if (files != null && files.length != 0) {
            FilesUploadLogic.getInstance().uploadMultiFiles(Arrays.asList(files), "order_refund", new FilesUploadLogic.UploadMultiFilesCallback() {
                @Override
                public void uploadFailed() {
                    StatusValues statusValues = new StatusValues();
                    statusValues.setError_code(ErrorCode.UPLOAD_FILE_FAIL);
                    statusValues.setError_message("上传图片失败");
                    callBack.onError(statusValues);
                }

                @Override
                public void uploadSuccess(List<FileUri> list) {
                    try {
                        JSONArray array = new JSONArray();
                        for (FileUri uri : list) {
                            // image_list follows the order of the list the uploader returns,
                            // holding each file's getUri() value.
                            array.put(uri.getUri());
                        }
                        // Adds the field to the object built above, changing that shared instance.
                        jsonObject.put("image_list", array);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    postRequest(url, jsonObject.toString(), callBack);
                }
            });
        } else {
            // The no-image path posts the fields as built, with no "image_list" key.
            postRequest(url, jsonObject.toString(), callBack);
        }
    }
}
