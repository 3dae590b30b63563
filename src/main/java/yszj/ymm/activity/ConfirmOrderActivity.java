/*
 * Drives an order-confirmation screen for three entry kinds read from the "type" extra ("cart",
 * "goods", "order"), using a presenter that reports back through the ConfirmOrderView callbacks.
 * Loading is chained: initpresenter asks for the address; onShowDefaultAddress or onNoAddress then
 * requests the order lines; onConfirmOrderFromShopCart fills the list and subtotal; and, only when
 * an area code is known, a fee request ends in onShowFee. Paying is a second chain: go_pay creates
 * the order, onSaveOrderSuccess opens a six-digit password dialog, and preparePay ends in
 * onPreParePay, which hands off by pay type. Before each presenter request, setTag is called with
 * one of the static tag constants.
 */
package yszj.ymm.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.adapter.ConfirmOrderAdapter;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.base.BaseApi;
import yszj.ymm.presenter.ConfirmOrderPresenterImpl;
import yszj.ymm.utils.MD5Utils;
import yszj.ymm.utils.PreferenceUtil;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.utils.util;
import yszj.ymm.values.ConfirmOrderValues;
import yszj.ymm.values.SkuValues;
import yszj.ymm.values.StatusValues;
import yszj.ymm.values.StoreInfo;
import yszj.ymm.values.UserAddress;
import yszj.ymm.view.ConfirmOrderView;
import yszj.ymm.widget.PasswordInputView;

/**
 * Also serves as the adapter's RemarkTextCallBack, so the adapter's remark field and item taps
 * land in getRemarkText and itemClick.
 */
public class ConfirmOrderActivity extends BaseActivity implements ConfirmOrderView, View.OnClickListener, ConfirmOrderAdapter.RemarkTextCallBack {


    private TextView tv_title;
    private ImageView img_back;
    private RelativeLayout conf_reladdress;
    private TextView go_pay;

    private ExpandableListView conf_explistView;
    private TextView conf_textname;
    private TextView conf_textphone;
    private TextView conf_textaddress;

    private ConfirmOrderAdapter adapter;
    /**
     * The store header from the last order response; createOrder reads its id for cart orders.
     */
    private StoreInfo groups;
    /**
     * Order lines from the last order response. It is replaced in onConfirmOrderFromShopCart
     * before the adapter is rebuilt.
     */
    private ArrayList<ConfirmOrderValues.ConfrimOrderItemValues> childs = new ArrayList<>();

    private ConfirmOrderPresenterImpl confirmOrderPresenter;
    private TextView total_price;
    /**
     * Goods-only subtotal from initEvents, kept so that onShowFee can add the fee to it without
     * summing the lines again.
     */
    private double mtotalPrice = 0.00d;
    /**
     * Body of the fee request, serialized by Gson in setjson: "area" is set when an address is
     * chosen and "goods_list" when lines load.
     */
    private HashMap<String, Object> allmap = new HashMap<>();
    /**
     * Stays null until an address is shown. It gates both the fee request and go_pay.
     */
    private String areaCode;
    private ProgressDialog pd;
    private RelativeLayout conf_relpay;

    private RelativeLayout conf_relnoaddress;
    private Dialog pswDialog;
    private View pswView;
    private PasswordInputView payPsw;
    private AlertDialog dialog;
    private TextView tv_textpay;
    /**
     * Order number returned by the save call. Once it is non-empty, go_pay skips creating another
     * order and reopens the password dialog.
     */
    private String orderNum;
    private String type;
    private String remark;
    private String Sid;
    private String Cart;
    private int Goodsid;
    private String order_no;
    private int amount;
    private String Skuid;
    private String userAddressId = "";
    private IWXAPI api;
    private String psw;
    /**
     * Pay-type code sent to preparePay and to SelectPayWayActivity. onActivityResult maps the
     * codes it knows to labels, and onPreParePay branches on "22" and "91".
     */
    private String payType = "43";
    /**
     * Tag values passed to confirmOrderPresenter.setTag before each matching request.
     */
    public static final String GetAddress = "getaddress";
    public static final String GetConfirmOrderFromShopCart = "getconfirmorderfromshopcart";
    public static final String PreParePay = "preparepay";
    public static final String GetGoodsFree = "getgoodsfree";
    public static final String SaveOrder = "saveorder";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        Intent intent=getIntent();
        type = intent.getStringExtra("type");
        remark = "";
        Sid = "";
        Cart = "";
        Skuid = "";
        order_no = "";
        // Defaults used by every entry kind. They are sent as-is in requests that a given type
        // does not fill from its extras.
        amount = 1;
        Goodsid = 0;
        // initpresenter fires the address request here. Its callback goes on to read Sid, Cart,
        // Goodsid, Skuid, amount and order_no, so those must be set below before that callback
        // runs.
        initview();
        initpresenter();
        if (type.equals("cart")) {
           Sid  = intent.getStringExtra("sid");
            Cart = intent.getStringExtra("cid");

        } else if (type.equals("goods")) {
           Sid  = intent.getStringExtra("sid");
            amount  = intent.getIntExtra("amount", 1);
            Cart   = intent.getStringExtra("cart");
           Skuid  = intent.getStringExtra("sku_id");
            Goodsid = intent.getIntExtra("gid", 0);

        } else if (type.equals("order")) {
            // For an existing order, only its number is read. Sid, Cart and the other goods fields
            // keep their empty defaults.
            order_no = intent.getStringExtra("order_no");
        }
    }

    private void initview() {
        conf_explistView = (ExpandableListView) findViewById(R.id.conf_explistView);
        conf_explistView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Returning false leaves child clicks to the default handling. Item taps reach
                // this activity through itemClick instead.
                return false;
            }
        });
        total_price = (TextView) findViewById(R.id.total_price);
        conf_reladdress = (RelativeLayout) findViewById(R.id.conf_reladdress);
        conf_reladdress.setOnClickListener(this);

        conf_relpay = (RelativeLayout) findViewById(R.id.conf_relpay);
        conf_relpay.setOnClickListener(this);
        conf_textname = (TextView) findViewById(R.id.conf_textname);
        conf_textphone = (TextView) findViewById(R.id.conf_textphone);

        tv_textpay = (TextView) findViewById(R.id.tv_textpay);
        conf_textaddress = (TextView) findViewById(R.id.conf_textaddress);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("确认订单");
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        conf_relnoaddress = (RelativeLayout) findViewById(R.id.conf_relnoaddress);
        conf_relnoaddress.setOnClickListener(this);

        go_pay = (TextView) findViewById(R.id.go_pay);
        go_pay.setOnClickListener(this);
        pd = new ProgressDialog(this);

    }

    private void initpresenter() {
        confirmOrderPresenter = new ConfirmOrderPresenterImpl(this);
        confirmOrderPresenter.setTag(GetAddress);
        // Starts the load chain. The reply arrives in onShowDefaultAddress or onNoAddress, and
        // both continue with getConfirmOrder.
        confirmOrderPresenter.getAddress(BaseApi.URL_GET_ADDRESS_LIST);
    }

    @Override
    public void onShowDefaultAddress(UserAddress address) {
        conf_textname.setText(address.getName());
        conf_textphone.setText(address.getMobile());
        conf_textaddress.setText(address.getAddress());
        conf_reladdress.setVisibility(View.VISIBLE);
        conf_relnoaddress.setVisibility(View.GONE);
        // Keeps the id for createOrder and puts the area in allmap, so the fee request that
        // follows the order load is priced for this address.
        userAddressId = String.valueOf(address.getId());
        areaCode = address.getArea();
        allmap.put("area", areaCode);
        // Reloads the order lines, which in turn recomputes the subtotal and, now that areaCode is
        // set, the fee.
        getConfirmOrder();
    }

    @Override
    public void onNoAddress() {
        conf_reladdress.setVisibility(View.GONE);
        conf_relnoaddress.setVisibility(View.VISIBLE);
        // Lines still load without an address, so the goods subtotal shows. No fee is requested
        // because areaCode stays empty.
        getConfirmOrder();
    }

    private void getConfirmOrder() {
        confirmOrderPresenter.setTag(GetConfirmOrderFromShopCart);
        // One call covers all three entry kinds. The server receives whichever identifiers
        // onCreate filled and the defaults for the rest.
        confirmOrderPresenter.getConfirmOrderFromShopCart(BaseApi.URL_GET_CONFIRM_ORDER, type, Sid, Cart, String.valueOf(Goodsid), Skuid, String.valueOf(amount), order_no);
    }


    /**
     * Rebuilds the adapter and subtotal from groups and childs, then asks for the fee when an area
     * is known. It runs again after every order reload.
     */
    private void initEvents() {

        adapter = new ConfirmOrderAdapter(groups, childs, this);
        adapter.setRemarkTextCallBack(this);
        conf_explistView.setGroupIndicator(null);
        conf_explistView.setAdapter(adapter);
        // Every group is expanded, so the lines show without taps.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            conf_explistView.expandGroup(i);
        }
        List<HashMap<String, Object>> mapList = new ArrayList<>();
        mtotalPrice = 0.00d;
        for (ConfirmOrderValues.ConfrimOrderItemValues info : childs) {
            String price;
            // The SKU price wins when present; otherwise the goods price is used. For example,
            // lines priced "12.50" x "2" and "3" x "1" give 25.0 + 3.0 = 28.0, shown as "￥28.00".
            if (info.getSkuValues() != null && info.getSkuValues().getPrice() != null) {
                price = info.getSkuValues().getPrice();
            } else {
                price = info.getGoodsValues().getPrice();
            }

            mtotalPrice += Double.parseDouble(price) * Double.parseDouble(info.getAmount());
            HashMap<String, Object> map = new HashMap<>();
            map.put("gid", info.getGoodsValues().getId());
            map.put("amount", info.getAmount());
            // Each entry carries only gid and amount, which is the shape stored under
            // "goods_list".
            mapList.add(map);
        }
        // Uses the default locale's symbols for display, unlike onShowFee, which pins the decimal
        // separator.
        DecimalFormat df = new DecimalFormat("#0.00");
        String num = df.format(mtotalPrice);
        total_price.setText("￥" + num);

        allmap.put("goods_list", mapList);
        // Without an area code there is nothing to price shipping against, so the total stays
        // goods-only.
        if (!TextUtils.isEmpty(areaCode)) {
            setjson();
        }
    }

    private void setjson() {
        String object = new Gson().toJson(allmap);
        confirmOrderPresenter.setTag(GetGoodsFree);
        confirmOrderPresenter.getFee(BaseApi.URL_GET_GOODS_FEE, object);
    }

    @Override
    public void onShowFee(String fee) {
        // A dot in any locale, so that parseDouble reads num back.
        DecimalFormat df = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
        String num = df.format(mtotalPrice);
        // Adds the fee to the rounded subtotal. For example, fee "8" and subtotal 28.0 give 8 +
        // 28.00 = 36.00, shown as "￥36.00". A fee that Double.parseDouble cannot read throws here.
        double count = Double.parseDouble(fee) + Double.parseDouble(num);

        total_price.setText("￥" + df.format(count));
        // The adapter receives the raw fee string to show alongside the lines.
        adapter.setFee(fee);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveOrderSuccess(String ordernum) {
        pd.dismiss();
        orderNum = ordernum;
        //验证是否设定支付密码
        if (PreferenceUtil.getInstance().getInt("have_payment_password", 0) == 1) {
            showPswDialog();
        } else {//如果没有就去设定密码
            showGoSetPsw();
        }
    }

    @Override
    public void onConfirmOrderFromShopCart(ConfirmOrderValues values) {
        groups = values.getStoreInfo();
        childs = values.getConfrimOrderItemValues();
        initEvents();
    }

    @Override
    public void onPreParePay(String form) {
        pd.dismiss();
        // pswDialog is set here because preparePay is only called from the password dialog's text
        // watcher.
        pswDialog.dismiss();
        // "22" goes through the WXAPI SDK; its PayReq fields come from the server JSON in form.
        if (TextUtils.equals(payType, "22")) {//微信
            boolean isWXAvailable = util.isWXAppInstalledAndSupported(this);
            if (!isWXAvailable) {
                new android.app.AlertDialog.Builder(this).setMessage("未检测到微信客户端，请安装后重试。").setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri downloadUri = Uri.parse("http://dldir1.qq.com/weixin/android/weixin6523android1180.apk");
                        startActivity(new Intent(Intent.ACTION_VIEW, downloadUri));
                    }
                }).setNegativeButton("取消", null).show();
            } else {
                api = WXAPIFactory.createWXAPI(this, null);
                api.registerApp(Constant.WX_APP_ID);
                PayReq request = new PayReq();
                try {
                    // Each PayReq field except appId and packageValue comes from the server JSON
                    // in form. A missing key throws JSONException, which is printed, and the
                    // screen stays open.
                    JSONObject jsonObject = new JSONObject(form);
                    request.appId = Constant.WX_APP_ID;
                    request.partnerId = jsonObject.getString("partnerid");
                    request.prepayId = jsonObject.getString("prepayid");
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr = jsonObject.getString("noncestr");
                    request.timeStamp = jsonObject.getString("timestamp");
                    request.sign = jsonObject.getString("sign");

                    // Opens order details right after sending the request, without waiting for a
                    // payment result.
                    api.sendReq(request);

                    Intent intent = new Intent(this, UserOrderDetailsActivity.class);
                    intent.putExtra("order_no", orderNum);
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else if (TextUtils.equals(payType, "91")) {//现金账户
            // For "91", no client-side payment step follows preparePay; the screen goes straight
            // to order details.
            Intent intent = new Intent(this, UserOrderDetailsActivity.class);
            intent.putExtra("order_no", orderNum);
            startActivity(intent);
            finish();
        } else {
            // Any other pay type hands the server's form string to WebPayActivity along with the
            // order number.
            Intent intent = new Intent(this, WebPayActivity.class);
            intent.putExtra("form", form);
            intent.putExtra("ordernum", orderNum);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onGetfail(StatusValues values) {
        if (pd != null)
            pd.dismiss();

        // A non-null error_values object is shown through its toString; otherwise the plain
        // error_message is shown.
        if (values.getError_values() != null) {
            ToastUtils.ToastShortMessage(this, values.getError_values().toString());
        } else {
            ToastUtils.ToastShortMessage(this, values.getError_message());
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            // Both address rows open the same picker with request code 100, which onActivityResult
            // handles.
            case R.id.conf_reladdress:
                intent = new Intent(this, UserAddressListActivity.class);
                intent.putExtra("tag", "confirmorder");
                startActivityForResult(intent, 100);
                break;
            case R.id.conf_relnoaddress:
                intent = new Intent(this, UserAddressListActivity.class);
                intent.putExtra("tag", "confirmorder");
                startActivityForResult(intent, 100);
                break;
            case R.id.conf_relpay:
                // Passes the current code so the picker can show it. The choice returns under
                // request code 99.
                startActivityForResult(new Intent(this, SelectPayWayActivity.class).putExtra("payType", payType), 99);
                break;
            case R.id.go_pay:
                // With no network, the tap does nothing and shows no message.
                if (util.isNetWorkConnected(this)) {
                    if (!TextUtils.isEmpty(areaCode)) {
                        // A saved order is not recreated. For example, closing the password dialog
                        // and tapping again reuses orderNum and only reopens the dialog.
                        if (!TextUtils.isEmpty(orderNum)) {
                            showPswDialog();
                        } else {
                            createOrder();
                        }
                    } else {
                        ToastUtils.ToastShortMessage(mContext, "请选择地址");
                    }
                }
                break;
        }
    }

    //创建订单
    private void createOrder() {
        // The progress dialog stays up until onSaveOrderSuccess or onGetfail dismisses it.
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在创建订单");
        pd.show();
        if (type.equals("cart")) {//从购物车来
            // If the order lines have not loaded yet, no request is sent.
            if (groups != null) {
                String sid = groups.getId();
                String cart = "";
                for (ConfirmOrderValues.ConfrimOrderItemValues info : childs) {
                    SkuValues skuValues = info.getSkuValues();
                    if (skuValues != null && skuValues.getKey_name() != null) {
                        //"goods_id^^amount^^goods_property$$$goods_id^^amount^^goods_property";
                        cart += info.getGoodsValues().getId() + "^^" + info.getAmount() + "^^" + skuValues.getKey_name() + "$$$";
                    } else {
                        // Lines without an SKU key name omit the third field. For example, goods 5
                        // x 2 with key "L" and goods 7 x 1 build "5^^2^^L$$$7^^1$$$".
                        cart += info.getGoodsValues().getId() + "^^" + info.getAmount() + "$$$";
                    }
                }
                if (cart.contains("$$$")) {
                    // Cuts the trailing "$$$", so the example above becomes "5^^2^^L$$$7^^1". An
                    // empty cart string stays empty.
                    cart = cart.substring(0, cart.lastIndexOf("$$$"));
                }
                // Only cart orders replace an empty remark with this fixed placeholder text. The
                // other types send the remark as it is.
                if (remark.equals("")) remark = "买家留言为空";
                confirmOrderPresenter.setTag(SaveOrder);
                // Cart orders send the store id from the loaded data and the rebuilt cart string,
                // with the goods, SKU, amount and order-number fields left null.
                confirmOrderPresenter.createOrder(BaseApi.URL_SAVE_ORDER, type, sid, cart, null, null, null, null, userAddressId, remark);
            }
        } else if (type.equals("goods")) {
            confirmOrderPresenter.setTag(SaveOrder);
            // "goods" sends an empty order number, while "order" below sends order_no; otherwise
            // the two calls match.
            confirmOrderPresenter.createOrder(BaseApi.URL_SAVE_ORDER, type, Sid, Cart, String.valueOf(Goodsid), Skuid, String.valueOf(amount), "", userAddressId, remark);
        } else if (type.equals("order")) {
            confirmOrderPresenter.setTag(SaveOrder);
            confirmOrderPresenter.createOrder(BaseApi.URL_SAVE_ORDER, type, Sid, Cart, String.valueOf(Goodsid), Skuid, String.valueOf(amount), order_no, userAddressId, remark);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {//resultcode==-1才确定
            switch (requestCode) {
                case 100://地址返回的
                    if (data != null) {
                        UserAddress userAddress = (UserAddress) data.getSerializableExtra("userAddress");
                        // Reuses the default-address path, which updates the address fields, sets
                        // the area and reloads the order and fee.
                        onShowDefaultAddress(userAddress);
                        userAddressId = String.valueOf(userAddress.getId());
                        conf_reladdress.setVisibility(View.VISIBLE);
                        conf_relnoaddress.setVisibility(View.GONE);
                    } else {
                        // With no address returned, the address list is fetched again, and its
                        // callbacks reload the order.
                        confirmOrderPresenter.getAddress(BaseApi.URL_GET_ADDRESS_LIST);
                    }

                    break;
            }
            // The pay-type block runs after the address switch, so request code 100 with data
            // passes through here without effect.
            if (data != null) {
                switch (requestCode) {//支付方式返回的
                    case 99:
                        payType = data.getStringExtra("payType");
                        // An unrecognized code is still stored in payType but leaves the label
                        // unchanged.
                        if (TextUtils.equals(payType, "43")) {
                            tv_textpay.setText("支付宝");
                        } else if (TextUtils.equals(payType, "41")) {
                            tv_textpay.setText("通联支付");
                        } else if (TextUtils.equals(payType, "22")) {
                            tv_textpay.setText("微信");
                        } else if (TextUtils.equals(payType, "91")) {
                            tv_textpay.setText("现金账户");
                        }
                        break;
                }
            }


        }


    }

    @Override
    public void getRemarkText(String remark) {
        // Reaching 75 characters shows a toast, and the text is stored either way; createOrder
        // later reads this field.
        if (remark.length() >= 75) {
            ToastUtils.ToastShortMessage(mContext, "最多只能输入75个字!");
        }
        this.remark = remark;
    }

    @Override
    public void itemClick(ConfirmOrderValues.ConfrimOrderItemValues values) {
        String gid = String.valueOf(values.getGoodsValues().getId());
        Intent intent = new Intent(this, GoodsDetailsActivity.class);
        intent.putExtra("id", gid);
        startActivity(intent);
    }

    public void showPswDialog() {
        // A new dialog, view and watcher are built on each call. The pswDialog field points to the
        // latest one, and onPreParePay dismisses that one.
        pswDialog = new Dialog(this, R.style.Translucent_NoTitle);
        pswView = LayoutInflater.from(this).inflate(R.layout.dialog_pay_psw, null);
        payPsw = (PasswordInputView) pswView.findViewById(R.id.passwordInputView);
        ImageView imgClose = (ImageView) pswView.findViewById(R.id.img_close);
        TextView btnForgetPayPsw = (TextView) pswView.findViewById(R.id.btn_forget_payPsw);
        pswDialog.setContentView(pswView);
        pswDialog.setCanceledOnTouchOutside(false);
        pswDialog.show();
        payPsw.postDelayed(new Runnable() {
            @Override
            public void run() {
                util.viewKeyBord(ConfirmOrderActivity.this, pswView);
            }
        }, 200);
        Window win = pswDialog.getWindow();
        // Zero decor padding, MATCH_PARENT width and WRAP_CONTENT height let the dialog span the
        // screen width at its content's height.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setGravity(Gravity.CENTER);
        win.setAttributes(lp);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pswDialog.dismiss();
            }
        });

        btnForgetPayPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ConfirmOrderActivity.this, UserEditPayPswActivity.class));
                // Forgetting the password opens the edit screen without an order number, unlike
                // showGoSetPsw.
                pswDialog.dismiss();
            }
        });

        payPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires once six characters are present. The entered password goes through
                // MD5Utils.get_AES_cbc_encrypt and is prefixed with "$base64aes$" before being
                // sent with orderNum and payType.
                if (payPsw.length() == 6) {
                    //开始验证
                    psw = payPsw.getText().toString().trim();
                    util.hideKeyBord(ConfirmOrderActivity.this);
                    //请求，支付
                    confirmOrderPresenter.setTag(PreParePay);
                    confirmOrderPresenter.preparePay(BaseApi.URL_PREPARE_PAY, orderNum, payType, "$base64aes$" + MD5Utils.get_AES_cbc_encrypt(psw));
                    // The progress dialog shown here is dismissed in onPreParePay or onGetfail.
                    pd.setCanceledOnTouchOutside(false);
                    pd.setMessage("正在验证密码!");
                    pd.show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    private void showGoSetPsw() {
        dialog = new AlertDialog.Builder(this).create();
        dialog.setMessage("您还没有设置支付密码,现在去设置么?");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The confirmation screen stays open, and orderNum and the "confirmorder" tag go
                // to the password screen.
                startActivity(new Intent(ConfirmOrderActivity.this, UserEditPayPswActivity.class)
                        .putExtra("ordernum", orderNum)
                        .putExtra("tag", "confirmorder"));
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "下次再说吧", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining leaves this screen for the order center with mType "2". The saved
                // order remains, and this activity finishes.
                startActivity(new Intent(ConfirmOrderActivity.this, UserOrderCenterActivity2.class).putExtra("mType", "2"));
                finish();
            }
        });
        dialog.show();
    }
}
