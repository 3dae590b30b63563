/*
 * Shows one order, fetched by its order number, and lets the buyer act on it according to its
 * status. onCreate reads the order number, origin and refresh flag from the intent, builds the
 * views and calls intdate, which asks UserOrderDetailsPresenterImpl for the order. The presenter
 * answers through the UserOrderDetailsView callbacks, and v_getUserOrderDetailsSuccess fills the
 * screen, stores orderDetails and payType, and relabels the two action buttons. onClick then
 * dispatches on those labels to cancel, delete, pay, confirm receipt, remind, track, reorder or
 * review. Paying runs through SelectPayWayActivity (request 99), a six-digit password dialog and
 * goToPay, whose success callback starts the WeChat SDK, reloads after a balance payment or hands
 * the form to WebPayActivity; a WxPayRefresh event reloads with refresh set to 1.
 */
package yszj.ymm.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.adapter.OrderProductAdapter;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.presenter.UserOrderDetailsPresenterImpl;
import yszj.ymm.utils.MD5Utils;
import yszj.ymm.utils.StringUtil;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.utils.util;
import yszj.ymm.values.OrderDetails;
import yszj.ymm.values.StatusValues;
import yszj.ymm.values.WxPayRefresh;
import yszj.ymm.view.UserOrderDetailsView;
import yszj.ymm.widget.PasswordInputView;
import yszj.ymm.widget.svprogress.SVProgressHUD;

/*
* 订单详情
* */
public class UserOrderDetailsActivity extends BaseActivity implements View.OnClickListener, UserOrderDetailsView,AdapterView.OnItemClickListener {
    private ImageView btnLeft;
    private TextView btnRight;

    /**
     * Spacer at the top that initViews sizes to the status-bar height; it is hidden below KitKat,
     * where the status bar is not made translucent.
     */
    private TextView tv_status;

    private TextView tvUserName;
    private TextView tvUserMobile;
    private TextView tvUserAddress;
    private ImageView imgShop;
    private TextView tvShopName;
    private TextView tvOrderStatus;
    private ListView mListView;
    private TextView tvPayWay;
    private TextView tvProductTotalMoney;
    private TextView tvOrderDeiveryCost;
    private TextView tvOrderTotalMoney;
    private TextView tvOrderNo;
    private TextView tvCreateTime;
    private TextView btnOrderLeft;
    private TextView btnOrderRight;
    private TextView tvTitle;
    /**
     * Order number sent with every presenter call and passed to the delivery, after-sale, reorder
     * and web-pay screens; onCreate replaces the empty default with the "order_no" extra, which
     * getStringExtra returns as null when the extra is missing.
     */
    private String order_no = "";
    private LinearLayout layoutContactSeller;//联系卖家
    private LinearLayout layoutCallPhone;//电话卖家
    /**
     * Password dialog, its input widget and inflated view are rebuilt on each showPswDialog call;
     * psw holds the six typed characters before encryption.
     */
    private Dialog pswDialog;
    private PasswordInputView payPsw;
    private String psw;
    private View pswView;

    /**
     * Replaced on each intdate call; all button actions and payment go through the latest
     * instance.
     */
    private UserOrderDetailsPresenterImpl userOrderDetailsPresenter;
    private SVProgressHUD mSVProgressHUD;

    /**
     * Origin tag from the "from" extra; only "from_shop_cart" changes behaviour, by showing the
     * success prompt in onCreate.
     */
    private String from = "";

    /**
     * Null until the first successful load; the click handlers that read the seller or the pay way
     * check it first.
     */
    private OrderDetails orderDetails;

    /**
     * Pay-method code as a string, for example 22 becomes "22"; set from the loaded order and
     * overwritten by the picker result, then sent to goToPay and compared with "22" in
     * goToPaySuccess to choose the WeChat path.
     */
    private String payType;
    private AlertDialog dialog;

    /**
     * WeChat API object created and registered in goToPaySuccess just before a payment request is
     * sent.
     */
    private IWXAPI api;
    private TextView tvRemark;
    private LinearLayout layoutRemark;

    /**
     * Passed with every details request; starts from the "refresh" extra (0 when absent) and
     * becomes 1 for the rest of this screen's life once a WxPayRefresh event arrives.
     */
    private int refresh;

    /**
     * The intent extras must be read before intdate uses order_no and refresh, and initViews must
     * run before setListener attaches listeners to the found views. The shop-cart prompt appears
     * while the first load is already in flight.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_order_details);
        // Registration lets onEventMainThread receive WxPayRefresh events.
        registerEventBus();
        mSVProgressHUD = new SVProgressHUD(this);
        if (getIntent() != null) {
            order_no = getIntent().getStringExtra("order_no");
            from = getIntent().getStringExtra("from");
            refresh = getIntent().getIntExtra("refresh",0);
        }
        initViews();
        setListener();
        intdate();
        //从购物车进入时弹窗询问是否成功
        if (TextUtils.equals(from, "from_shop_cart")) {
            final MaterialDialog dialog = new MaterialDialog(this);
            dialog.isTitleShow(false)
                    .content("是否成功?")
                    .btnText("遇到问题", "确定")
                    .show();

            // 遇到问题 dismisses the prompt, closes the order center still open through its static
            // instance if there is one, opens a new order center and closes this screen.
            dialog.setOnBtnLeftClickL(
                    new OnBtnLeftClickL() {
                        @Override
                        public void onBtnLeftClick() {
                            dialog.dismiss();
                            //跳转到订单中心
                            if (UserOrderCenterActivity2.instance != null) {
                                UserOrderCenterActivity2.instance.finish();
                            }
                            UserOrderDetailsActivity.this.startActivity(new Intent(UserOrderDetailsActivity.this, UserOrderCenterActivity2.class));
                            finish();
                        }
                    });

            // 确定 dismisses the prompt and loads the order again, which builds a second presenter
            // that replaces the first.
            dialog.setOnBtnRightClickL(
                    new OnBtnRightClickL() {
                        @Override
                        public void onBtnRightClick() {
                            dialog.dismiss();
                            intdate();
                        }
                    });
        }
    }

    /**
     * Shows the loading HUD, which v_getUserOrderDetailsSuccess or v_getUserOrderDetailsFail
     * dismisses, and builds a new presenter on every call; every button action uses this
     * presenter, so this must have run once before any click reaches it.
     */
    private void intdate() {
        mSVProgressHUD.showWithStatus("加载中...");
        userOrderDetailsPresenter = new UserOrderDetailsPresenterImpl(this);
        userOrderDetailsPresenter.getUserOrderDetails(order_no,refresh);
    }

    /**
     * Finds the views, sets the fixed title and sizes tv_status to the status-bar height so the
     * content starts below the translucent status bar set on KitKat and later.
     */
    private void initViews() {
        btnLeft = (ImageView) findViewById(R.id.img_back);
        btnRight = (TextView) findViewById(R.id.btn_next);
        btnRight.setText("确定");
        // The right title-bar button is hidden, so its 确定 text is never seen.
        btnRight.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("订单详情");

        tv_status = (TextView) findViewById(R.id.tv_status);

        //4.4及以上设置透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            tv_status.setVisibility(View.GONE);
        }

        // When Constant.STATUS_HEIGHT is not 23 it is used directly as the height in pixels;
        // otherwise the height is read from the platform's internal status_bar_height dimension by
        // reflection, and 23 remains if any step of that lookup throws.
        if (Constant.STATUS_HEIGHT != 23) {
            Log.d("AA", "此时的ConStant.STATUS_HEIGHT为：" + Constant.STATUS_HEIGHT);
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = Constant.STATUS_HEIGHT;
            tv_status.setLayoutParams(layoutParams);
        } else {
            int statusBarHeight = Constant.STATUS_HEIGHT;
            try {
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                // The field holds a resource id, so getDimensionPixelSize turns it into the pixel
                // height for this device.
                int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
                statusBarHeight = getResources().getDimensionPixelSize(height);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = statusBarHeight;
            tv_status.setLayoutParams(layoutParams);
        }

        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvUserMobile = (TextView) findViewById(R.id.tv_user_mobile);
        tvUserAddress = (TextView) findViewById(R.id.tv_user_address);
        imgShop = (ImageView) findViewById(R.id.img_shop);
        tvShopName = (TextView) findViewById(R.id.tv_shop_name);
        tvOrderStatus = (TextView) findViewById(R.id.tv_order_status);
        mListView = (ListView) findViewById(R.id.list_order);
        tvPayWay = (TextView) findViewById(R.id.tv_pay_way);
        tvRemark = (TextView) findViewById(R.id.tv_remark);
        tvProductTotalMoney = (TextView) findViewById(R.id.tv_total_product_money);
        tvOrderDeiveryCost = (TextView) findViewById(R.id.tv_delivery_cost);
        tvOrderTotalMoney = (TextView) findViewById(R.id.tv_total_order_money);
        tvOrderNo = (TextView) findViewById(R.id.tv_order_no);
        tvCreateTime = (TextView) findViewById(R.id.tv_create_time);
        layoutContactSeller = (LinearLayout) findViewById(R.id.layout_contact_seller);
        layoutRemark = (LinearLayout) findViewById(R.id.layout_remark);
        layoutCallPhone = (LinearLayout) findViewById(R.id.layout_tel_phone);
        btnOrderLeft = (TextView) findViewById(R.id.btn_order_left);
        btnOrderRight = (TextView) findViewById(R.id.btn_order_right);

        // Row taps go to onItemClick, which opens the tapped product.
        mListView.setOnItemClickListener(this);
    }

    private void setListener() {
        btnLeft.setOnClickListener(this);
        layoutContactSeller.setOnClickListener(this);
        layoutCallPhone.setOnClickListener(this);
        btnOrderLeft.setOnClickListener(this);
        btnOrderRight.setOnClickListener(this);
    }

    /**
     * Dispatches by view id; the two order buttons dispatch again by their current trimmed label,
     * so these case strings must stay identical to the labels set in v_getUserOrderDetailsSuccess,
     * and a label matched by no case does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.layout_contact_seller:
                // The seller is known only once the order details have loaded.
                if (orderDetails == null) {
                    break;
                }
                startActivity(new Intent(this, ChatActivity.class).putExtra("sid",String.valueOf(orderDetails.getOrderShop().getId())));
                break;
            case R.id.layout_tel_phone:
                if (orderDetails == null) {
                    break;
                }
                // Request code 1 ties this request to onRequestPermissionsResult, which places the
                // call once permission is granted.
                if (ContextCompat.checkSelfPermission(UserOrderDetailsActivity.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                } else {
                    // ACTION_CALL dials the shop's service number directly instead of opening the
                    // dialer.
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + orderDetails.getOrderShop().getService_tel())));
                }
                break;
            case R.id.btn_order_left:
                // Left-button actions: 取消订单 asks for confirmation first, 删除订单 deletes without
                // asking, and 查看物流 and 申请售后 open their screens with order_no.
                String txtLeft = btnOrderLeft.getText().toString().trim();
                switch (txtLeft) {
                    case "取消订单":
                        final MaterialDialog dialog = new MaterialDialog(this);
                        dialog.isTitleShow(false)
                                .content("是否确认取消订单?")
                                .btnText("取消", "确定")
                                .show();

                        dialog.setOnBtnLeftClickL(
                                new OnBtnLeftClickL() {
                                    @Override
                                    public void onBtnLeftClick() {
                                        dialog.dismiss();
                                    }
                                });

                        dialog.setOnBtnRightClickL(
                                new OnBtnRightClickL() {
                                    @Override
                                    public void onBtnRightClick() {
                                        dialog.dismiss();
                                        // On success cancelOrderSuccess closes this screen; on
                                        // failure cancelOrderFail shows the server message and the
                                        // screen stays.
                                        userOrderDetailsPresenter.cancelOrder(order_no);
                                    }
                                });
                        break;
                    case "删除订单":
                        userOrderDetailsPresenter.deleteOrder(order_no);
                        break;
                    case "查看物流":
                        startActivity(new Intent(this, UserOrderDeliveryActivity.class).putExtra("order_no",order_no));
                        break;
                    case "申请售后":
                        startActivity(new Intent(this, ApplyRefundAndRejectedActivity.class).putExtra("order_no",order_no));
                        break;
                }
                break;
            case R.id.btn_order_right:
                String txtRight = btnOrderRight.getText().toString().trim();
                switch (txtRight) {
                    case "付款":
                        // The layout shows 付款 before the order details have loaded.
                        if (orderDetails == null) {
                            break;
                        }
                        util.getHave_payment_password();
                        // Fid 0 means the order has no pay way yet, and a finance_log that could
                        // not be read gives none either, so there is no method to preset and the
                        // picker opens directly.
                        if (orderDetails.getFid() == 0 || orderDetails.getPayWay() == null) {
                            startActivityForResult(new Intent(this,SelectPayWayActivity.class),99);
                            return;
                        }
                        // Presets payType to the order's current method; onActivityResult replaces
                        // it only when the picker returns RESULT_OK.
                        payType = String.valueOf(orderDetails.getPayWay().getPay_method());

                        // Request code 99 is the one onActivityResult checks before continuing
                        // payment.
                        startActivityForResult(new Intent(this,SelectPayWayActivity.class),99);
                        break;
                    case "确认收货":

                        final MaterialDialog dialog1 = new MaterialDialog(this);
                        dialog1.isTitleShow(false)
                                .content("是否确认收货?")
                                .btnText("取消", "确定")
                                .show();

                        dialog1.setOnBtnLeftClickL(
                                new OnBtnLeftClickL() {
                                    @Override
                                    public void onBtnLeftClick() {
                                        dialog1.dismiss();
                                    }
                                });

                        dialog1.setOnBtnRightClickL(
                                new OnBtnRightClickL() {
                                    @Override
                                    public void onBtnRightClick() {
                                        dialog1.dismiss();
                                        // On success confirmOrderReceivedSuccess closes this
                                        // screen.
                                        userOrderDetailsPresenter.confirmReceived(order_no);
                                    }
                                });
                        break;
                    case "提醒发货":
                        // The result arrives through remindSendSuccess or remindSendFail; the
                        // screen stays open and is not reloaded.
                        userOrderDetailsPresenter.remingSend(order_no);
                        break;
                    // 订单详情 is the label of the hidden right button for statuses 3, 4, 8, 91 and
                    // 92, so it has no action here.
                    case "订单详情":

                        break;
                    case "再次购买":
                        // The reorder screen receives type "order" together with order_no.
                        startActivity(new Intent(this,ConfirmOrderActivity.class).putExtra("type","order").putExtra("order_no",order_no));
                        break;
                    case "去评价":
                        Intent intent = new Intent(this, ProductEvaluationActivity.class);
                        // The whole loaded order travels as an extra, so OrderDetails must remain
                        // Serializable or Parcelable.
                        intent.putExtra("orderDetails",orderDetails);
                        startActivity(intent);
                        break;
                }
        }
    }

    /**
     * Only a confirmed result from the pay-way picker (request 99, RESULT_OK) continues payment;
     * cancelling the picker leaves payType as preset. The picker's result Intent must carry a
     * "payType" extra, as data is read directly.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99 && resultCode == RESULT_OK) {
            payType = data.getStringExtra("payType");
            // A value of 1 means a payment password exists and opens the password dialog; any
            // other value leads to the set-password prompt.
            int hasPayPas = util.getHave_payment_password();
            if (hasPayPas == 1) {
                showPswDialog();//判断有没设置支付密码，设置了就弹出密码输入框
            } else {
                showGoSetPsw();//提示用户去设置支付密码
            }
        }

    }

    @Override
    public void cancelOrderSuccess() {
        ToastUtils.ToastShortMessage(this, "取消订单成功");
        finish();
    }

    /**
     * Each failure callback shows the server's error_message and leaves the screen open with its
     * current data.
     */
    @Override
    public void cancelOrderFail(StatusValues statusValues) {
        ToastUtils.ToastShortMessage(this, statusValues.getError_message());
    }

    /**
     * Receives the payment form produced by goToPay. The branches are tried in order: payType "22"
     * uses the WeChat SDK whatever form holds; otherwise a form of exactly "yue" means the balance
     * paid and the order is reloaded; any other form opens WebPayActivity and closes this screen.
     */
    @Override
    public void goToPaySuccess(String form) {
        if (TextUtils.equals(payType, "22")) {//微信App
            //判断微信客户端是否安装
            boolean installAndSupported = util.isWXAppInstalledAndSupported(this);
            // Without a usable WeChat client, a dialog offers a download page instead of sending
            // the request.
            if (!installAndSupported) {
                new android.app.AlertDialog.Builder(this).setMessage("未检测到微信客户端，请安装后重试。").setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri downloadUri = Uri.parse("http://dldir1.qq.com/weixin/android/weixin6523android1180.apk");
                        startActivity(new Intent(Intent.ACTION_VIEW, downloadUri));
                    }
                }).setNegativeButton("取消", null).show();
            } else {
                //微信调起支付
                api = WXAPIFactory.createWXAPI(this, null);
                api.registerApp(Constant.WX_APP_ID);

                PayReq request = new PayReq();
                try {
                    // form must be a JSON object with partnerid, prepayid, noncestr, timestamp and
                    // sign; if one is missing or form is not JSON, getString throws JSONException,
                    // which is only printed, so no request goes out and the user sees nothing.
                    JSONObject jsonObject = new JSONObject(form);
                    request.appId = Constant.WX_APP_ID;
                    request.partnerId = jsonObject.getString("partnerid");
                    request.prepayId = jsonObject.getString("prepayid");
                    // Fixed package value that the WeChat app-pay request expects.
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr = jsonObject.getString("noncestr");
                    request.timeStamp = jsonObject.getString("timestamp");
                    request.sign = jsonObject.getString("sign");
                    api.sendReq(request);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else if (TextUtils.equals(form,"yue")){//余额支付
            // Reloads with the current refresh flag so the new status, pay way and buttons appear.
            userOrderDetailsPresenter.getUserOrderDetails(order_no,refresh);
        } else {
            Intent intent = new Intent(this, WebPayActivity.class);
            intent.putExtra("form", form);
            intent.putExtra("ordernum", order_no);
            startActivity(intent);
            // This screen closes, leaving the web payment page in its place.
            finish();
        }
    }

    @Override
    public void goToPayFail(StatusValues statusValues) {
        ToastUtils.ToastShortMessage(this, statusValues.getError_message());
    }

    /*提醒商家发货*/
    @Override
    public void remindSendSuccess() {
        ToastUtils.ToastShortMessage(this, "提醒成功,等待商家发货");
    }

    @Override
    public void remindSendFail(StatusValues statusValues) {
        ToastUtils.ToastShortMessage(this, statusValues.getError_message());
    }

    @Override
    public void confirmOrderReceivedSuccess() {
        ToastUtils.ToastShortMessage(this, "收货成功");
        finish();
    }

    @Override
    public void confirmOrderReceivedFail(StatusValues statusValues) {
        ToastUtils.ToastShortMessage(this, statusValues.getError_message());
    }

    @Override
    public void deleteOrderSuccess() {
        ToastUtils.ToastShortMessage(this, "删除成功");
        finish();
    }

    @Override
    public void deleteOrderFail(StatusValues statusValues) {
        ToastUtils.ToastShortMessage(this, statusValues.getError_message());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // From API 17 Glide refuses a destroyed activity, as this one already is in onDestroy.
        if (Util.isOnMainThread() && !isFinishing()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
            // Pausing stops pending image loads tied to this activity, such as the shop logo.
            Glide.with(this).pauseRequests();
        }
    }

    /**
     * 跳转商品详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(new Intent(this, GoodsDetailsActivity.class).putExtra("id",String.valueOf(orderDetails.getOrderItemDataList().get(position).getOrderProduct().getId())));
    }

    /**
     * Fills the screen from the loaded order, stores it for the click handlers, presets payType
     * and closes the HUD last; reloads after payment run it again over the same views.
     */
    @Override
    public void v_getUserOrderDetailsSuccess(OrderDetails orderDetails) {
        this.orderDetails = orderDetails;
        tvUserName.setText(orderDetails.getUserAddress().getName());
        tvUserMobile.setText(orderDetails.getUserAddress().getMobile());
        // City parts are joined with no separator and the street address is appended, so
        // ["A","B","C"] with address "D" shows "ABCD".
        String[] area = orderDetails.getUserAddress().getCity();
        StringBuffer sb = new StringBuffer();
        //拼接地区
        for (int i = 0; i < area.length; i++) {
            sb.append(area[i]);
        }
        tvUserAddress.setText(sb.toString() + orderDetails.getUserAddress().getAddress());

        Glide.with(this)
                .load(orderDetails.getOrderShop().getLogo())
                .asBitmap()
                .placeholder(R.mipmap.icon_load_default)
                .error(R.mipmap.icon_load_default)
                .into(imgShop);
        tvShopName.setText(orderDetails.getOrderShop().getName());

        // A new adapter is built on each load; listAutoHeight runs after setAdapter so it works on
        // the new rows.
        OrderProductAdapter orderProductAdapter = new OrderProductAdapter(this, orderDetails.getOrderItemDataList());
        mListView.setAdapter(orderProductAdapter);
        StringUtil.listAutoHeight(mListView);

        // With fid 0, or a finance_log that could not be read, the pay-method code is never read,
        // and payType keeps whatever value it already had.
        if (orderDetails.getFid() == 0 || orderDetails.getPayWay() == null) {
            tvPayWay.setText("没有选择");
        } else {
            // For example code 31 shows 支付宝 and sets payType to "31"; a code missing from the
            // switch still sets payType but leaves tvPayWay's earlier text.
            int pay_method = orderDetails.getPayWay().getPay_method();
            payType = String.valueOf(pay_method);
            switch (pay_method) {
                case 11:
                    tvPayWay.setText("银行卡");
                    break;
                case 21:
                    tvPayWay.setText("微信扫码");
                    break;
                case 22:
                    tvPayWay.setText("微信App");
                    break;
                case 23:
                    tvPayWay.setText("微信公众号");
                    break;
                case 24:
                    tvPayWay.setText("微信H5支付");
                    break;
                case 31://支付宝
                    tvPayWay.setText("支付宝");
                    break;
                case 41:
                    tvPayWay.setText("通联支付");
                    break;
                case 42:
                    tvPayWay.setText("通联H5支付");
                    break;
                case 43:
                    tvPayWay.setText("通联支付宝");
                    break;
                case 91:
                    tvPayWay.setText("现金账户");
                    break;
                case 92:
                    tvPayWay.setText("云惠宝");
                    break;
                case 99:
                    tvPayWay.setText("货到付款");
                    break;
            }

        }

        // Amounts are shown as returned with a ¥ prefix and no formatting here.
        tvProductTotalMoney.setText("¥" + orderDetails.getGoods_money());
        tvOrderDeiveryCost.setText("¥" + orderDetails.getDeliver_fee());
        tvOrderTotalMoney.setText("¥" + orderDetails.getAmount_money());
        // The remark row is hidden for an empty remark and shown again when a later load has one.
        if (StringUtil.isEmpty(orderDetails.getUser_remark())){
            layoutRemark.setVisibility(View.GONE);
        }else {
            layoutRemark.setVisibility(View.VISIBLE);
            tvRemark.setText(orderDetails.getUser_remark());
        }

        tvOrderNo.setText(orderDetails.getNo());
        tvCreateTime.setText(util.getDateTime(orderDetails.getCreate_time()));
        //判断订单状态
        /*
        * 订单状态
        * 0 已删除 左按钮显示：取消订单 右按钮显示：付款
        * 1 已创建待支付 左按钮显示：删除订单 右按钮显示：付款
        * 2 已支付待配货 左按钮显示：取消订单 右按钮显示：提醒发货
        * 3 配货中 左按钮显示：隐藏 右按钮显示：隐藏
        * 4 已配货待发货 左按钮显示：隐藏 右按钮显示：隐藏
        * 5 已发货待收货 左按钮显示：查看物流 右按钮显示：确认收货
        * 6 已收货待评价 左按钮显示：申请售后 右按钮显示：去评价
        * 7 订单完成 左按钮显示：删除订单 右按钮显示：再次购买
        * 8 售后处理中 左按钮显示：隐藏 右按钮显示：隐藏
        * 9 订单取消 左按钮显示：删除订单 右按钮显示：再次购买
        * 91 订单取消待商户审核 左按钮显示：隐藏 右按钮显示：隐藏
        * 92 订单取消待管理审核 左按钮显示：隐藏 右按钮显示：隐藏
        * */
        int orderStatus = orderDetails.getStatus();
        // The labels set here drive onClick's label switch. Statuses 3, 4, 8, 91 and 92 make both
        // buttons INVISIBLE rather than GONE, so they keep their space; case 0 changes only the
        // labels, and a status outside this list leaves labels and colours as they were.
        switch (orderStatus){
            case 0:
                tvOrderStatus.setText("已删除");
                btnOrderLeft.setText("取消订单");
                btnOrderRight.setText("付款");
                break;
            case 1:
                tvOrderStatus.setText("已创建待支付");
                btnOrderLeft.setText("删除订单");
                btnOrderLeft.setTextColor(getResources().getColor(R.color.text_default_color));
                btnOrderLeft.setBackgroundResource(R.drawable.bg_null_grey);
                btnOrderRight.setText("付款");
                break;
            case 2:
                tvOrderStatus.setText("已支付待配货");
                btnOrderLeft.setText("取消订单");
                btnOrderLeft.setTextColor(getResources().getColor(R.color.text_default_color));
                btnOrderLeft.setBackgroundResource(R.drawable.bg_null_grey);
                btnOrderRight.setText("提醒发货");
                break;
            case 3:
                tvOrderStatus.setText("配货中");
                btnOrderLeft.setVisibility(View.INVISIBLE);
                btnOrderRight.setText("订单详情");
                btnOrderRight.setVisibility(View.INVISIBLE);
                break;
            case 4:
                tvOrderStatus.setText("已配货待发货");
                btnOrderLeft.setVisibility(View.INVISIBLE);
                btnOrderRight.setText("订单详情");
                btnOrderRight.setVisibility(View.INVISIBLE);
                break;
            case 5:
                tvOrderStatus.setText("已发货待收货");
                btnOrderLeft.setText("查看物流");
                // The red style marks 查看物流 and 申请售后; 删除订单 and 取消订单 in statuses 1, 2, 7 and 9 use
                // the grey style.
                btnOrderLeft.setTextColor(getResources().getColor(R.color.red));
                btnOrderLeft.setBackgroundResource(R.drawable.bg_null_red);
                btnOrderRight.setText("确认收货");
                break;
            case 6:
                tvOrderStatus.setText("已收货待评价");
                btnOrderLeft.setText("申请售后");
                btnOrderLeft.setTextColor(getResources().getColor(R.color.red));
                btnOrderLeft.setBackgroundResource(R.drawable.bg_null_red);
                btnOrderRight.setText("去评价");
                break;
            case 7:
                tvOrderStatus.setText("订单完成");
                btnOrderLeft.setText("删除订单");
                btnOrderLeft.setTextColor(getResources().getColor(R.color.text_default_color));
                btnOrderLeft.setBackgroundResource(R.drawable.bg_null_grey);
                btnOrderRight.setText("再次购买");
                break;
            case 8:
                tvOrderStatus.setText("售后处理中");
                btnOrderLeft.setVisibility(View.INVISIBLE);
                btnOrderRight.setText("订单详情");
                btnOrderRight.setVisibility(View.INVISIBLE);
                break;
            case 9:
                tvOrderStatus.setText("订单取消");
                btnOrderLeft.setText("删除订单");
                btnOrderLeft.setTextColor(getResources().getColor(R.color.text_default_color));
                btnOrderLeft.setBackgroundResource(R.drawable.bg_null_grey);
                btnOrderRight.setText("再次购买");
                break;
            case 91:
                tvOrderStatus.setText("订单取消待商户审核");
                btnOrderLeft.setVisibility(View.INVISIBLE);
                btnOrderRight.setText("订单详情");
                btnOrderRight.setVisibility(View.INVISIBLE);
                break;
            case 92:
                tvOrderStatus.setText("订单取消待管理审核");
                btnOrderLeft.setVisibility(View.INVISIBLE);
                btnOrderRight.setText("订单详情");
                btnOrderRight.setVisibility(View.INVISIBLE);
                break;
        }
        // The HUD closes only after every field is set.
        mSVProgressHUD.dismiss();
    }

    @Override
    public void v_getUserOrderDetailsFail(StatusValues statusValues) {
        // orderDetails keeps any earlier value, so it stays null after a failed first load and the
        // guarded buttons do nothing.
        mSVProgressHUD.dismiss();
        ToastUtils.ToastShortMessage(UserOrderDetailsActivity.this, statusValues.getError_message());
    }

    /**
     * Builds a new full-width dialog holding the password widget each time it is called and
     * reassigns pswDialog; typing the sixth character submits the payment with the payType chosen
     * earlier.
     */
    public void showPswDialog() {
        /*初始化弹窗*/
        pswDialog = new Dialog(this, R.style.Translucent_NoTitle);
        //填充对话框的布局
        pswView = LayoutInflater.from(this).inflate(R.layout.dialog_pay_psw, null);
        //初始化控件
        payPsw = (PasswordInputView) pswView.findViewById(R.id.passwordInputView);
        ImageView imgClose = (ImageView) pswView.findViewById(R.id.img_close);
        final TextView btnForgetPayPsw = (TextView) pswView.findViewById(R.id.btn_forget_payPsw);
        //将布局设置给Dialog
        pswDialog.setContentView(pswView);
        pswDialog.setCanceledOnTouchOutside(false);
        pswDialog.show();

        // The keyboard opens 200 ms after show, once the dialog's view is on screen.
        payPsw.postDelayed(new Runnable() {
            @Override
            public void run() {
                util.viewKeyBord(UserOrderDetailsActivity.this, pswView);
            }
        }, 200);

        //获取Dialog的窗体
        Window win = pswDialog.getWindow();
        //去掉窗体内边距
        win.getDecorView().setPadding(0, 0, 0, 0);
        //获得窗口的属性
        WindowManager.LayoutParams lp = win.getAttributes();
        //设置窗口宽度为充满全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //设置窗口高度为包裹内容
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //居中显示
        win.setGravity(Gravity.CENTER);
        win.setAttributes(lp);//将属性设置给窗体
        //关闭密码弹窗
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pswDialog.dismiss();
            }
        });
        //忘记支付密码
        btnForgetPayPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forgetting the password opens the edit-password screen and drops this dialog, so
                // payment must start again from 付款.
                startActivity(new Intent(UserOrderDetailsActivity.this, UserEditPayPswActivity.class));
                pswDialog.dismiss();
            }
        });
        //输入满6位后提交支付
        payPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change; at length 6 the dialog closes, the keyboard hides and
                // goToPay runs with the trimmed characters encrypted by
                // MD5Utils.get_AES_cbc_encrypt and prefixed with "$base64aes$".
                if (payPsw.length() == 6) {
                    pswDialog.dismiss();
                    util.hideKeyBord(UserOrderDetailsActivity.this);
                    psw = payPsw.getText().toString().trim();
                    userOrderDetailsPresenter.goToPay(order_no, payType, "$base64aes$" + MD5Utils.get_AES_cbc_encrypt(psw));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Shown by onActivityResult when no payment password exists. 去设置 opens the edit screen and
     * leaves this order open; 下次再说吧 opens the order center with mType "2" and closes this screen.
     */
    private void showGoSetPsw() {
        dialog = new AlertDialog.Builder(this).create();
        dialog.setMessage("您还没有设置支付密码,现在去设置么?");
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "去设置", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(UserOrderDetailsActivity.this, UserEditPayPswActivity.class));
            }
        });

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "下次再说吧", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(UserOrderDetailsActivity.this,UserOrderCenterActivity2.class).putExtra("mType","2"));
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Handles only request code 1 from the call button and passes other codes to the superclass.
     * The permission is checked again before calling, and orderDetails is set here because the
     * request is made only after its null check.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.checkSelfPermission(UserOrderDetailsActivity.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.toastError(mContext, "请开启电话权限");
                } else {
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + orderDetails.getOrderShop().getService_tel())));
                }
            } else {
                Toast.makeText(UserOrderDetailsActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }else{
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * EventBus subscriber, reachable because onCreate registers this activity. Each WxPayRefresh
     * sets refresh to 1, which stays for all later loads, and reloads with a new presenter and the
     * HUD.
     */
    @Subscribe
    public void onEventMainThread(WxPayRefresh wxPayRefresh) {
        refresh = 1;
        intdate();
    }
}
