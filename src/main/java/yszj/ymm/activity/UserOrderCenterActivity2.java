/*
 * Lists the user's orders under five tabs. It loads pages through OrdersPresenterImpl and handles
 * the row actions that OrderAdapter delegates back: cancel, pay, remind, confirm receipt, delete,
 * review and buy again. A tab choice sets mType (tab number "1" to "5") and orderType (server
 * filter 0, 1, 4, 5 or 6), resets paging, rebinds a fresh adapter over the shared dataList and
 * calls requestData; replies return through the OrdersView callbacks. Row actions store their
 * index in selectedPostion, which the success callback uses to remove the row. Payment runs
 * goToPay, SelectPayWayActivity, onActivityResult, the password dialog, then goToPaySuccess,
 * routed by payType.
 */
package yszj.ymm.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.adapter.OrderAdapter;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.presenter.OrdersPresenterImpl;
import yszj.ymm.utils.MD5Utils;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.utils.util;
import yszj.ymm.values.Order;
import yszj.ymm.values.Page;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.OrdersView;
import yszj.ymm.widget.PasswordInputView;
import yszj.ymm.widget.svprogress.SVProgressHUD;

/**
 * 订单中心
 */
public class UserOrderCenterActivity2 extends BaseActivity implements View.OnClickListener, OrdersView, OrderAdapter.OrderAdapterDelegate {

    /**
     * Tab buttons; onClick tells them apart by view id.
     */
    private RelativeLayout ll_all_order, ll_wait_to_pay, ll_wait_to_send, ll_wait_to_receive, ll_wait_to_comment;
    /**
     * Tab labels; the selected tab's label is red and the other four are black.
     */
    private TextView tv_all_order, tv_wait_to_pay, tv_wait_to_send, tv_wait_to_receive, tv_wait_to_comment;
    /**
     * Empty-state layout, shown instead of mListView when dataList holds no orders after a reply.
     */
    private LinearLayout gdlist_linenodata;
    private ImageView btnLeft;
    private TextView btnRight, tvTitle;
    /**
     * Rebuilt by showGoSetPsw each time it runs.
     */
    private AlertDialog dialog;
    /**
     * Order number of the row chosen for payment, set in onActivityResult and read by the password
     * dialog and goToPaySuccess.
     */
    private String orderNum;
    private ListView mListView;
    /**
     * Spacer sized to the status bar height, because from KitKat the window draws under a
     * translucent status bar.
     */
    private TextView tv_status;
    /**
     * Tab number as a string: "1" all orders, "2" awaiting payment, "3" awaiting shipment, "4"
     * awaiting receipt, "5" awaiting review. It is parsed with Integer.valueOf, so a non-numeric
     * extra throws NumberFormatException.
     */
    private String mType = "1";
    private OrdersPresenterImpl ordersPresenter;
    private SVProgressHUD mSVProgressHUD;
    private OrderAdapter orderAdapter;
    /**
     * One list object shared by every adapter this screen creates; setOrders appends to it and the
     * success callbacks remove rows from it by index.
     */
    private ArrayList<Order> dataList = new ArrayList<>();
    private Handler mHandler;
    private SmartRefreshLayout refreshLayout;
    private ClassicsHeader refreshHeard;
    private ClassicsFooter loadMore;
    /**
     * One-based page sent with each request; reset to 1 on every tab change, refresh and resume,
     * and incremented by load more.
     */
    private int nowPage = 1;
    /**
     * Server filter: 0 for all orders (sent without a type), or 1, 4, 5 or 6 for the other tabs.
     * Between onCreate and the first requestDataByType it briefly holds the tab number instead.
     */
    private int orderType;
    /**
     * Paging info from the latest reply; its page count is the upper bound for load more.
     */
    private Page page;

    /**
     * Most recently created instance, set in onCreate and not cleared in onDestroy.
     */
    public static UserOrderCenterActivity2 instance = null;
    //支付密码
    private Dialog pswDialog;
    /**
     * Password field of the dialog; reaching six characters submits the payment.
     */
    private PasswordInputView payPsw;
    private IWXAPI api;
    /**
     * payType first holds the order's stored payment method, is then replaced by the method picked
     * in SelectPayWayActivity, and picks the branch in goToPaySuccess.
     */
    private String psw, payType = "";
    private View pswView;
    /**
     * Index into dataList of the row the last action started on; the cancel, confirm and delete
     * success callbacks remove whichever row it names when their reply arrives.
     */
    private int selectedPostion;


    /**
     * Reads the tab from the "mType" extra (default "1") before inflating, then builds the HUD,
     * presenter, views and listeners; the first data request waits for onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        mHandler = new Handler();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mType = bundle.getString("mType", "1");
                // Parsed here only to seed orderType; onResume parses mType again, and
                // requestDataByType maps it to the server filter.
                orderType = Integer.valueOf(mType);
            }
        }
        setContentView(R.layout.activity_order_center2);
        mSVProgressHUD = new SVProgressHUD(this);
        ordersPresenter = new OrdersPresenterImpl(this);
        initViews();
        setListener();
    }

    /**
     * Binds views, sizes the status-bar spacer and installs the refresh, load-more and row-click
     * listeners; it must run after setContentView and before setListener, which uses the views
     * found here.
     */
    private void initViews() {
        btnLeft = (ImageView) findViewById(R.id.img_back);
        btnRight = (TextView) findViewById(R.id.btn_next);
        btnRight.setText("确定");
        btnRight.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("全部订单");
        tv_status = (TextView) findViewById(R.id.tv_status);
        // From KitKat content starts under the translucent status bar, so tv_status pads the top;
        // below KitKat the spacer is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            tv_status.setVisibility(View.GONE);
        }
        // Any stored height other than 23 is used as it is; with 23 the height is read from the
        // platform's internal dimen resource instead.
        if (Constant.STATUS_HEIGHT != 23) {
            Log.d("AA", "此时的ConStant.STATUS_HEIGHT为：" + Constant.STATUS_HEIGHT);
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = Constant.STATUS_HEIGHT;
            tv_status.setLayoutParams(layoutParams);
        } else {
            // If the reflective lookup fails, this stays the stored STATUS_HEIGHT.
            int statusBarHeight = Constant.STATUS_HEIGHT;
            try {
                // Reads the int id of status_bar_height by reflection on the internal R.dimen
                // class, then resolves that id to pixels for this display.
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
                statusBarHeight = getResources().getDimensionPixelSize(height);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = statusBarHeight;
            tv_status.setLayoutParams(layoutParams);
        }
        gdlist_linenodata = (LinearLayout) findViewById(R.id.gdlist_linenodata);
        // 订单分类按钮
        ll_all_order = (RelativeLayout) findViewById(R.id.ll_all_order);
        ll_wait_to_pay = (RelativeLayout) findViewById(R.id.ll_wait_to_pay);
        ll_wait_to_send = (RelativeLayout) findViewById(R.id.ll_wait_to_send);
        ll_wait_to_receive = (RelativeLayout) findViewById(R.id.ll_wait_to_receive);
        ll_wait_to_comment = (RelativeLayout) findViewById(R.id.ll_wait_to_comment);
        // 分类按钮的文字
        tv_all_order = (TextView) findViewById(R.id.tv_all_order);
        tv_wait_to_pay = (TextView) findViewById(R.id.tv_wait_to_pay);
        tv_wait_to_send = (TextView) findViewById(R.id.tv_wait_to_send);
        tv_wait_to_receive = (TextView) findViewById(R.id.tv_wait_to_receive);
        tv_wait_to_comment = (TextView) findViewById(R.id.tv_wait_to_comment);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshHeard = (ClassicsHeader) findViewById(R.id.refreshLayout_Heard);
        loadMore = (ClassicsFooter) findViewById(R.id.loadLayout_Footer);
        // Load more runs only on an explicit pull-up, not on its own when the list reaches its
        // end.
        refreshLayout.setEnableAutoLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (util.isNetWorkConnected(UserOrderCenterActivity2.this)) {
                    // The page reset and list clear must come before the request, because
                    // setOrders appends to dataList instead of replacing it. The list is told at
                    // once, so it offers no rows that are gone while the reply is on its way.
                    nowPage = 1;
                    dataList.clear();
                    orderAdapter.notifyDataSetChanged();
                    requestData();
                } else {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.finishRefresh(true);
                        refreshHeard.setLastUpdateTime(new Date());
                        ToastUtils.ToastShortMessage(UserOrderCenterActivity2.this, "网络异常");
                    }
                }
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // nowPage advances before the checks, so the request below asks for the next page.
                // Example: with page count 3 and nowPage 3, the pull makes it 4, which exceeds 3,
                // so the footer closes with the no-more-data toast and nothing is sent.
                nowPage++;
                // Until the first reply arrives, page is null and the pull does nothing further.
                if (page != null) {
                    if (util.isNetWorkConnected(UserOrderCenterActivity2.this)) {
                        if (nowPage > page.getPageCount()) {
                            if (refreshLayout.isLoading()) {
                                refreshLayout.finishLoadmore(true);
                                ToastUtils.ToastShortMessage(UserOrderCenterActivity2.this, "没有更多数据了");
                            }
                        } else {
                            requestData();
                        }
                    } else {
                        if (refreshLayout.isLoading()) {
                            refreshLayout.finishLoadmore(true);
                            ToastUtils.ToastShortMessage(UserOrderCenterActivity2.this, "网络异常");
                        }
                    }
                }
            }
        });

        mListView = (ListView) findViewById(R.id.list_order);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row position indexes dataList directly, the same list the adapter displays.
                startActivity(new Intent(UserOrderCenterActivity2.this, UserOrderDetailsActivity.class).putExtra("order_no", dataList.get(position).getNo()));
            }
        });
    }

    /**
     * Runs on first show and on every return from another screen (details, payment choice,
     * review), so the current tab is reloaded from page 1 each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        nowPage = 1;
        // Cleared before requestDataByType so the fresh page replaces the old rows rather than
        // extending them.
        dataList.clear();
        orderType = Integer.valueOf(mType);
        requestDataByType(orderType);
    }


    //判断点击返回的类型初始化数据源
    public void requestDataByType(int type) {
        switch (type) {
            case 1: //全部订单
                tvTitle.setText("全部订单");
                orderType = 0;
                tv_all_order.setTextColor(getResources().getColor(R.color.red));
                tv_wait_to_pay.setTextColor(Color.BLACK);
                tv_wait_to_send.setTextColor(Color.BLACK);
                tv_wait_to_comment.setTextColor(Color.BLACK);
                tv_wait_to_receive.setTextColor(Color.BLACK);
                initData();
                requestData();
                break;
            case 2://待付款
                tvTitle.setText("待付款");
                orderType = 1;
                tv_wait_to_pay.setTextColor(getResources().getColor(R.color.red));
                tv_all_order.setTextColor(Color.BLACK);
                tv_wait_to_send.setTextColor(Color.BLACK);
                tv_wait_to_comment.setTextColor(Color.BLACK);
                tv_wait_to_receive.setTextColor(Color.BLACK);
                initData();
                requestData();
                break;
            case 3://待发货
                tvTitle.setText("待发货");
                orderType = 4;
                tv_wait_to_send.setTextColor(getResources().getColor(R.color.red));
                tv_all_order.setTextColor(Color.BLACK);
                tv_wait_to_comment.setTextColor(Color.BLACK);
                tv_wait_to_receive.setTextColor(Color.BLACK);
                tv_wait_to_pay.setTextColor(Color.BLACK);
                initData();
                requestData();
                break;
            case 4://待收货
                tvTitle.setText("待收货");
                orderType = 5;
                tv_wait_to_receive.setTextColor(getResources().getColor(R.color.red));
                tv_all_order.setTextColor(Color.BLACK);
                tv_wait_to_pay.setTextColor(Color.BLACK);
                tv_wait_to_send.setTextColor(Color.BLACK);
                tv_wait_to_comment.setTextColor(Color.BLACK);
                initData();
                requestData();
                break;
            case 5://待评价
                tvTitle.setText("待评价");
                orderType = 6;
                tv_wait_to_comment.setTextColor(getResources().getColor(R.color.red));
                tv_all_order.setTextColor(Color.BLACK);
                tv_wait_to_receive.setTextColor(Color.BLACK);
                tv_wait_to_pay.setTextColor(Color.BLACK);
                tv_wait_to_send.setTextColor(Color.BLACK);
                initData();
                requestData();
                break;
            default:
                break;

        }
    }


    /**
     * 这里加载数据
     */
    private void requestData() {
        if (!util.isNetWorkConnected(this)) {
            ToastUtils.ToastShortMessage(this, "无法连接网络，请检查网络设置");
        } else {
            mSVProgressHUD.showWithStatus("加载中...");
            // Filter 0 (all orders) uses the overload that takes no type.
            if (orderType == 1 || orderType == 4 || orderType == 5 || orderType == 6) {
                ordersPresenter.getOrdersList(orderType, nowPage);
            } else {
                ordersPresenter.getOrdersList(nowPage);
            }
        }
    }

    /**
     * Builds a new adapter over the same dataList and registers this activity as its delegate, so
     * row buttons call back into the OrderAdapterDelegate methods below.
     */
    private void initData() {
        orderAdapter = new OrderAdapter(this, dataList);
        orderAdapter.setOrderDelegate(this);
        mListView.setAdapter(orderAdapter);
    }


    //得到开启列表后的数据
    @Override
    public void setOrders(ArrayList<Order> list, Page page) {
        this.page = page;
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(true);
            refreshHeard.setLastUpdateTime(new Date());
        } else if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore(true);
        }

        if (list != null && list.size() > 0) {
            gdlist_linenodata.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            dataList.addAll(list);
            orderAdapter.notifyDataSetChanged();
        }
        // Decided by the total, not by this reply. Example: on page 2 with 10 rows held and an
        // empty reply, the list stays visible with its 10 rows.
        if (dataList.size() > 0) {
            gdlist_linenodata.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.GONE);
            gdlist_linenodata.setVisibility(View.VISIBLE);
        }
        mSVProgressHUD.dismiss();
    }


    /**
     * Routes the back icon and the five tabs to onClick; rows and refresh gestures got their own
     * listeners in initViews.
     */
    private void setListener() {
        btnLeft.setOnClickListener(this);
        ll_all_order.setOnClickListener(this);
        ll_wait_to_pay.setOnClickListener(this);
        ll_wait_to_send.setOnClickListener(this);
        ll_wait_to_receive.setOnClickListener(this);
        ll_wait_to_comment.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_all_order:
                nowPage = 1;
                tvTitle.setText("全部订单");
                mType = "1";
                orderType = 0;
                dataList.clear();
                tv_all_order.setTextColor(getResources().getColor(R.color.red));
                tv_wait_to_pay.setTextColor(Color.BLACK);
                tv_wait_to_send.setTextColor(Color.BLACK);
                tv_wait_to_comment.setTextColor(Color.BLACK);
                tv_wait_to_receive.setTextColor(Color.BLACK);
                initData();
                requestData();
                break;
            case R.id.ll_wait_to_pay:
                nowPage = 1;
                mType = "2";
                orderType = 1;
                tvTitle.setText("待付款");
                dataList.clear();
                tv_wait_to_pay.setTextColor(getResources().getColor(R.color.red));
                tv_all_order.setTextColor(Color.BLACK);
                tv_wait_to_send.setTextColor(Color.BLACK);
                tv_wait_to_comment.setTextColor(Color.BLACK);
                tv_wait_to_receive.setTextColor(Color.BLACK);
                initData();
                requestData();
                break;
            case R.id.ll_wait_to_send:
                nowPage = 1;
                tvTitle.setText("待发货");
                mType = "3";
                orderType = 4;
                dataList.clear();
                tv_wait_to_send.setTextColor(getResources().getColor(R.color.red));
                tv_all_order.setTextColor(Color.BLACK);
                tv_wait_to_comment.setTextColor(Color.BLACK);
                tv_wait_to_receive.setTextColor(Color.BLACK);
                tv_wait_to_pay.setTextColor(Color.BLACK);
                requestData();
                initData();
                break;
            case R.id.ll_wait_to_receive:
                nowPage = 1;
                tvTitle.setText("待收货");
                mType = "4";
                orderType = 5;
                dataList.clear();
                tv_wait_to_receive.setTextColor(getResources().getColor(R.color.red));
                tv_all_order.setTextColor(Color.BLACK);
                tv_wait_to_pay.setTextColor(Color.BLACK);
                tv_wait_to_send.setTextColor(Color.BLACK);
                tv_wait_to_comment.setTextColor(Color.BLACK);
                initData();
                requestData();
                break;
            case R.id.ll_wait_to_comment:
                nowPage = 1;
                tvTitle.setText("待评价");
                mType = "5";
                orderType = 6;
                dataList.clear();
                tv_wait_to_comment.setTextColor(getResources().getColor(R.color.red));
                tv_all_order.setTextColor(Color.BLACK);
                tv_wait_to_receive.setTextColor(Color.BLACK);
                tv_wait_to_pay.setTextColor(Color.BLACK);
                tv_wait_to_send.setTextColor(Color.BLACK);
                initData();
                requestData();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Glide requests are paused only from the main thread, only when the activity is not
        // finishing, and only while Glide still takes it (from API 17 Glide refuses a destroyed
        // activity, as this one already is in onDestroy).
        if (Util.isOnMainThread() && !isFinishing()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
            Glide.with(this).pauseRequests();
        }
    }

    @Override
    public void cancelOrder(final int position) {
        selectedPostion = position;
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.isTitleShow(false).content("是否确认取消订单?")
                .btnText("取消", "确定").show();
        dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
            @Override
            public void onBtnLeftClick() {
                dialog.dismiss();
            }
        });
        dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
            @Override
            public void onBtnRightClick() {
                dialog.dismiss();
                ordersPresenter.cancelOrder(dataList.get(position).getNo());
            }
        });
    }

    @Override
    public void cancelOrderSuccess() {
        // Removes by the stored index rather than by order number, so dataList must not have
        // shifted since cancelOrder ran.
        dataList.remove(selectedPostion);
        orderAdapter.notifyDataSetChanged();
        ToastUtils.ToastShortMessage(this, "取消订单成功");
    }

    @Override
    public void cancelOrderFail(StatusValues statusValues) {
        ToastUtils.ToastShortMessage(this, statusValues.getError_message());
    }

    @Override
    public void goToPay(final int position) {
        selectedPostion = position;
        Order order = dataList.get(position);
        payType = String.valueOf(order.getPayment_method());
        startActivityForResult(new Intent(this, SelectPayWayActivity.class), 99);
    }

    @Override
    public void goToPaySuccess(String form) {
        // Type "22" goes through the WeChat SDK; without a usable WeChat client, a dialog offers
        // to open a download page in whichever app handles the view intent.
        if (TextUtils.equals(payType, "22")) {
            if (!util.isWXAppInstalledAndSupported(this)) {
                new android.app.AlertDialog.Builder(this).setMessage("未检测到微信客户端，请安装后重试。").setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri downloadUri = Uri.parse("https://dldir1.qq.com/weixin/android/weixin6523android1180.apk");
                        startActivity(new Intent(Intent.ACTION_VIEW, downloadUri));
                    }
                }).setNegativeButton("取消", null).show();
            } else {
                // The API object is created and registered with the app id on each payment, before
                // sendReq.
                api = WXAPIFactory.createWXAPI(this, null);
                api.registerApp(Constant.WX_APP_ID);
                PayReq request = new PayReq();
                try {
                    // A missing key throws JSONException, which skips both sendReq and the detail
                    // screen.
                    JSONObject jsonObject = new JSONObject(form);
                    request.appId = Constant.WX_APP_ID;
                    request.partnerId = jsonObject.getString("partnerid");
                    request.prepayId = jsonObject.getString("prepayid");
                    // Fixed package value that the WeChat SDK expects for app payments.
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr = jsonObject.getString("noncestr");
                    request.timeStamp = jsonObject.getString("timestamp");
                    request.sign = jsonObject.getString("sign");
                    api.sendReq(request);
                    // Order details open as soon as the request is handed to WeChat, without
                    // waiting for the payment outcome.
                    Intent intent = new Intent(this, UserOrderDetailsActivity.class);
                    intent.putExtra("order_no", orderNum);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (TextUtils.equals(payType, "91")) {
            // Type "91" takes no further payment step here and only opens the order details.
            Intent intent = new Intent(this, UserOrderDetailsActivity.class);
            intent.putExtra("order_no", orderNum);
            startActivity(intent);
        } else {
            // WebPayActivity finishes every other type, getting the raw form and the order number.
            Intent intent = new Intent(this, WebPayActivity.class);
            intent.putExtra("form", form);
            intent.putExtra("ordernum", orderNum);
            startActivity(intent);
        }
    }


    @Override
    public void goToPayFail(StatusValues statusValues) {
        ToastUtils.ToastShortMessage(this, statusValues.getError_message());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99 && resultCode == RESULT_OK) {
            payType = data.getStringExtra("payType");
            // Android delivers the result before onResume, so dataList still holds the old rows
            // here and selectedPostion still names the tapped row.
            orderNum = dataList.get(selectedPostion).getNo();
            if (util.getHave_payment_password() == 1) {
                showPswDialog();
            } else {
                showGoSetPsw();
            }
        }
    }

    @Override
    public void remindShipment(int position) {
        ordersPresenter.remingSend(dataList.get(position).getNo());
    }

    @Override
    public void remindSendSuccess() {
        ToastUtils.ToastShortMessage(this, "提醒成功,等待商家发货");
    }

    @Override
    public void remindSendFail(StatusValues statusValues) {
        ToastUtils.ToastShortMessage(this, statusValues.getError_message());
    }

    @Override
    public void goToOrderDetails(int position) {
        startActivity(new Intent(this, UserOrderDetailsActivity.class).putExtra("order_no", dataList.get(position).getNo()));
    }

    @Override
    public void confirmReceived(final int position) {
        selectedPostion = position;
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.isTitleShow(false).content("是否确认收货?")
                .btnText("取消", "确定").show();
        dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
            @Override
            public void onBtnLeftClick() {
                dialog.dismiss();
            }
        });
        dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
            @Override
            public void onBtnRightClick() {
                dialog.dismiss();
                ordersPresenter.confirmReceived(dataList.get(position).getNo());

            }
        });
    }

    @Override
    public void confirmOrderReceivedSuccess() {
        // Removes by the stored index, as in cancelOrderSuccess.
        dataList.remove(selectedPostion);
        orderAdapter.notifyDataSetChanged();
        ToastUtils.ToastShortMessage(this, "收货成功");
    }

    @Override
    public void confirmOrderReceivedFail(StatusValues statusValues) {
        ToastUtils.ToastShortMessage(this, statusValues.getError_message());
    }

    @Override
    public void checkLogistics(int position) {
        startActivity(new Intent(this, UserOrderDeliveryActivity.class).putExtra("order_no", dataList.get(position).getNo()));
    }

    @Override
    public void goToComment(int position) {
        Intent intent = new Intent(this, ProductEvaluationActivity.class);
        intent.putExtra("info", dataList.get(position));
        startActivity(intent);
    }

    @Override
    public void deleteOrder(final int position) {
        selectedPostion = position;
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.isTitleShow(false).content("是否确定删除订单?")
                .btnText("取消", "确定").show();
        dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
            @Override
            public void onBtnLeftClick() {
                dialog.dismiss();
            }
        });
        dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
            @Override
            public void onBtnRightClick() {
                dialog.dismiss();
                ordersPresenter.deleteOrder(dataList.get(selectedPostion).getNo());
            }
        });
    }


    @Override
    public void deleteOrderSuccess() {
        dataList.remove(selectedPostion);
        orderAdapter.notifyDataSetChanged();
        ToastUtils.ToastShortMessage(this, "删除成功");
    }

    @Override
    public void deleteOrderFail(StatusValues statusValues) {
        ToastUtils.ToastShortMessage(this, statusValues.getError_message());
    }

    @Override
    public void buyAgain(int position) {
        startActivity(new Intent(this, ConfirmOrderActivity.class).putExtra("type", "order").putExtra("order_no", dataList.get(position).getNo()));
    }


    /**
     * Shows a full-width, centred password dialog that stays open on outside taps. The sixth typed
     * character closes it, hides the keyboard and sends the payment; the reply arrives in
     * goToPaySuccess or goToPayFail. orderNum and payType must already be set by onActivityResult.
     */
    public void showPswDialog() {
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
                util.viewKeyBord(UserOrderCenterActivity2.this, pswView);
            }
        }, 200);
        //设置对话框窗口布局
        Window win = pswDialog.getWindow();
        // Zero decor padding together with MATCH_PARENT width lets the dialog span the whole
        // screen width.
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
                startActivity(new Intent(UserOrderCenterActivity2.this, UserEditPayPswActivity.class));
                pswDialog.dismiss();
            }
        });
        payPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submits on exactly six characters; fewer do nothing, and because the dialog
                // closes at six, later edits are not expected.
                if (payPsw.length() == 6) {
                    pswDialog.dismiss();
                    util.hideKeyBord(UserOrderCenterActivity2.this);
                    psw = payPsw.getText().toString().trim();
                    // The typed password goes through MD5Utils.get_AES_cbc_encrypt and gets the
                    // "$base64aes$" prefix before the presenter sends it.
                    ordersPresenter.goToPay(orderNum, payType, "$base64aes$" + MD5Utils.get_AES_cbc_encrypt(psw));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Shown when the user has no payment password. The positive button opens
     * UserEditPayPswActivity and keeps this screen. The negative one reopens this activity on tab
     * "2" (awaiting payment) and finishes the current instance, so that tab loads fresh.
     */
    private void showGoSetPsw() {
        dialog = new AlertDialog.Builder(this).create();
        dialog.setMessage("您还没有设置支付密码,现在去设置么?");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(UserOrderCenterActivity2.this, UserEditPayPswActivity.class));
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "下次再说吧", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(UserOrderCenterActivity2.this, UserOrderCenterActivity2.class).putExtra("mType", "2"));
                finish();
            }
        });
        dialog.show();
    }
}
