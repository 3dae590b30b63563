/*
 * Shows a message centre with two lists: system messages fetched page by page through
 * MsgCenterPresenterImpl, whose results come back through the MsgCenterView callbacks, and chat
 * conversations fetched over a websocket held by the bound ChatServices. onCreate builds the
 * views, creates the presenter, binds the service and requests page 1. The service connection then
 * asks for the chat list, whose reply reaches onSendSuccess and is posted to mHandler. dataList
 * and mapArrayList back the two adapters, and together they decide whether the empty view shows.
 * Pull-to-refresh clears both lists and reissues both requests.
 */
package yszj.ymm.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.adapter.UserMsgAdapter;
import yszj.ymm.adapter.UserMsgSocketAdapter;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.presenter.MsgCenterPresenterImpl;
import yszj.ymm.services.ChatServices;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.utils.UtilsLog;
import yszj.ymm.utils.util;
import yszj.ymm.values.MessageValues;
import yszj.ymm.values.Page;
import yszj.ymm.values.StatusValues;
import yszj.ymm.values.StoreInfo;
import yszj.ymm.values.UserMessageValues;
import yszj.ymm.view.MsgCenterView;
import yszj.ymm.websocket.Command;
import yszj.ymm.websocket.ITextCallBack;
import yszj.ymm.websocket.Type;
import yszj.ymm.websocket.WsManager;
import yszj.ymm.widget.NotScrollListview;
import yszj.ymm.widget.chat.ChatType;

public class UserMsgCenterActivity extends BaseActivity implements View.OnClickListener, MsgCenterView, ITextCallBack {

    //消息适配器
    private UserMsgAdapter userMsgAdapter;
    /**
     * Backs mListView2 with mapArrayList; it is notified only from mHandler.
     */
    private UserMsgSocketAdapter userMsgSocketAdapter;
    //列表控件
    private NotScrollListview mListView;
    private NotScrollListview mListView2;

    private LinearLayout gdlist_linenodata;

    private SmartRefreshLayout refreshLayout;

    private ClassicsHeader refreshHeard;

    private ClassicsFooter loadMore;
    //返回,下一步
    private ImageView btnLeft;
    private TextView btnRight;
    //标题,
    private TextView tvTitle;
    //适配状态栏高度使用
    private TextView tv_status;

    //消息
    private MsgCenterPresenterImpl msgCenterPresenter;
    //赋值数据
    private List<UserMessageValues> dataList = new ArrayList<>();
    /**
     * One map per conversation: "shop" always holds a StoreInfo, and "msg" holds a MessageValues
     * only when the reply carried last_msg.
     */
    private ArrayList<HashMap<String, Object>> mapArrayList = new ArrayList<>();
    /**
     * Null until onServiceConnected runs.
     */
    private ChatServices chatServices;
    //页数
    private int nowPage = 1;
    private Page page;

    //请求服务
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only when the service returns its SimpleBinder, which means an
            // in-process binding.
            ChatServices.SimpleBinder simpleBinder = (ChatServices.SimpleBinder) service;
            chatServices = simpleBinder.getServer();
            wsManager = chatServices.getWsManager();
            UtilsLog.e("onServiceConnected");
            // The chat list is requested here rather than in onCreate, because getTalkList
            // dereferences wsManager, which is null until the service connects.
            getTalkList();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            UtilsLog.e("onServiceDisconnected");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_msg_center);
        initViews();
        setListener();
        // The presenter must exist before requestData; bindService returns at once, so the chat
        // request comes later from the connection callback.
        intdate();
        bindservice();
        requestData();
    }

    /**
     * Chat rows are appended in onSendSuccess, which posts what = 0 here so the adapter refresh
     * and the empty view toggle run on this handler. The empty view shows only when both lists are
     * empty.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (mapArrayList.size() > 0 || dataList.size() > 0) {
                        gdlist_linenodata.setVisibility(View.GONE);
                    } else {
                        gdlist_linenodata.setVisibility(View.VISIBLE);
                    }
                    userMsgSocketAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private void intdate() {
        msgCenterPresenter = new MsgCenterPresenterImpl(this);
    }

    private void bindservice() {
        Intent intent = new Intent(mContext, ChatServices.class);
        mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    private void initViews() {
        btnLeft = (ImageView) findViewById(R.id.img_back);
        btnRight = (TextView) findViewById(R.id.btn_next);
        btnRight.setText("保存");
        btnRight.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("消息中心");

        //适配状态栏高度
        tv_status = (TextView) findViewById(R.id.tv_status);
        // From KitKat on, the window draws under a translucent status bar, and tv_status serves as
        // a spacer of the bar's height.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            tv_status.setVisibility(View.GONE);
        }
        // Any value other than 23 is used directly as the spacer height. For 23, the platform's
        // status_bar_height dimension is read by reflection, and 23 stays if any step of that
        // lookup throws.
        if (Constant.STATUS_HEIGHT != 23) {
            Log.d("AA", "此时的ConStant.STATUS_HEIGHT为：" + Constant.STATUS_HEIGHT);
            ViewGroup.LayoutParams params = tv_status.getLayoutParams();
            params.height = Constant.STATUS_HEIGHT;
            tv_status.setLayoutParams(params);

        } else {
            int statusBarHeight = Constant.STATUS_HEIGHT;
            try {
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object instance = clazz.newInstance();
                Field field = clazz.getField("status_bar_height");
                int resId = Integer.parseInt(field.get(instance).toString());
                statusBarHeight = getResources().getDimensionPixelSize(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewGroup.LayoutParams params = tv_status.getLayoutParams();
            params.height = statusBarHeight;
            tv_status.setLayoutParams(params);
        }

        //空白页
        gdlist_linenodata = (LinearLayout) findViewById(R.id.gdlist_linenodata);
        //列表
        mListView = (NotScrollListview) findViewById(R.id.list_msg);
        mListView2 = (NotScrollListview) findViewById(R.id.list_msg_2);
        //刷新控件
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        //刷新
        refreshHeard = (ClassicsHeader) findViewById(R.id.refreshLayout_Heard);
        //加载更多
        loadMore = (ClassicsFooter) findViewById(R.id.loadLayout_Footer);
        // Rows are added only by refresh; there is no automatic load-more.
        refreshLayout.setEnableAutoLoadmore(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // When offline, the refresh is finished at once so the header spinner stops; no
                // request is sent.
                if (!util.isNetWorkConnected(UserMsgCenterActivity.this)) {
                    ToastUtils.ToastShortMessage(UserMsgCenterActivity.this, "无法连接网络，请检查网络设置");
                    refreshLayout.finishRefresh();
                } else {
                    // Both lists are cleared and the page is reset before the requests go out, so
                    // the replies fill empty lists. The adapters are not notified here, only when
                    // the responses arrive.
                    nowPage = 1;
                    dataList.clear();
                    requestData();
                    mapArrayList.clear();
                    getTalkList();
                }
            }
        });

        //消息列表赋值
        userMsgAdapter = new UserMsgAdapter(this, dataList);
        mListView.setAdapter(userMsgAdapter);
        // Every system-message row opens the same SystemMessageActivity whatever its position.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(UserMsgCenterActivity.this, SystemMessageActivity.class);
                startActivity(intent);
            }
        });
        userMsgSocketAdapter = new UserMsgSocketAdapter(this, mapArrayList);
        mListView2.setAdapter(userMsgSocketAdapter);
        mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mapArrayList directly; the "shop" entry is always set by
                // onSendSuccess, so the cast and getId have a value.
                HashMap map = mapArrayList.get(position);
                StoreInfo shop = (StoreInfo) map.get("shop");
                String sid = shop.getId();
                Intent intent = new Intent(UserMsgCenterActivity.this, ChatActivity.class);
                intent.putExtra("sid", sid);
                startActivity(intent);
            }
        });
    }

    //刷新数据
    public void requestData() {
        msgCenterPresenter.getMsgCenter(nowPage);
    }

    private void setListener() {
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back image is handled; btnRight is hidden in initViews.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the bindService call made from onCreate.
        mContext.unbindService(connection);
        // Glide requests are paused only when on the main thread, the activity is not
        // finishing, and Glide still takes it (from API 17 Glide refuses a destroyed activity, as
        // this one already is here).
        if (Util.isOnMainThread() && !isFinishing()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
            Glide.with(this).pauseRequests();
        }
    }

    //刷新数据
    @Override
    public void onGetMsgSuccess(List<UserMessageValues> mList, Page page) {
        // The page is stored but is not read anywhere in this class.
        this.page = page;

        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(true);
            refreshHeard.setLastUpdateTime(new Date());
        }

        //清空数组后是否有消息数组和聊天消息列表是否有值
        if (null != mList && (mList.size() != 0 || mapArrayList.size() != 0)) {
            gdlist_linenodata.setVisibility(View.GONE);
            if (mList.size() != 0) {
                // Only the first element is appended. For example, a page of 3 messages adds 1 row
                // to dataList.
                dataList.add(mList.get(0));
            }
            userMsgAdapter.notifyDataSetChanged();

            // Every message with status 1 is reported read, including those not appended to
            // dataList.
            for (int i = 0; i < mList.size(); i++) {
                UserMessageValues userMsg = mList.get(i);
                if (userMsg.getStatus() == 1) {
                    msgCenterPresenter.setMessageRead(userMsg.getId());
                }
            }

        } else {
            gdlist_linenodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Taken from ChatServices in onServiceConnected and shared with getTalkList.
     */
    private WsManager wsManager;

    /**
     * Re-initialises the socket when its status is null, CONNECT_FAIL or LOGOUT. wsStatus keeps
     * the value read before init, so a socket that was null or failed still gets the request sent
     * right after init. Only a status read as CONNECTING skips the send. The reply is delivered to
     * onSendSuccess on this object.
     */
    private void getTalkList() {
        WsManager.WsStatus wsStatus = wsManager.getStatus();
        if (wsStatus == null || wsStatus == WsManager.WsStatus.CONNECT_FAIL || wsStatus == WsManager.WsStatus.LOGOUT) {
            UtilsLog.e("onStartCommand:" + Constant.SocketUrl);
            wsManager.init(Constant.SocketUrl);
        }
        //连接中不能重复请求
        if (wsStatus != WsManager.WsStatus.CONNECTING) {
            // The uptime in milliseconds, as a decimal string, serves as both the msg_id in the
            // payload and the request key.
            AtomicLong atomicLong = new AtomicLong(SystemClock.uptimeMillis());
            HashMap<String, Object> map = new HashMap<>();
            map.put("msg_id", String.valueOf(atomicLong));
            map.put("type", Type.command);
            map.put("command", Command.get_chat_list);
            wsManager.sendRequest(String.valueOf(atomicLong), map, this);
        }
    }

    @Override
    public void onGetMsgFailed(StatusValues statusValues) {
        // Ends the refresh as failed and shows the server's error message.
        refreshLayout.finishRefresh(false);
        ToastUtils.toastError(this, statusValues.getError_message());
    }

    @Override
    public void onSendSuccess(JSONObject result) {
        try {
            int code = result.getInt("error_code");
            if (0 == code) {
                JSONArray arraylist = result.getJSONArray("chat_list");
                for (int i = 0; i < arraylist.length(); i++) {
                    HashMap<String, Object> map = new HashMap<>();
                    JSONObject object = arraylist.getJSONObject(i);
                    JSONObject shopobject = object.getJSONObject("shop");
                    StoreInfo storeInfo = new Gson().fromJson(shopobject.toString(), StoreInfo.class);
                    if (object.has("last_msg")) {
                        JSONObject msgobject = object.getJSONObject("last_msg");
                        MessageValues msgValues = new Gson().fromJson(msgobject.toString(), MessageValues.class);
                        // For a Goods-type last message, the content is serialised back to JSON.
                        // If that text contains "goods", the preview shows a fixed sentence
                        // instead.
                        if (msgValues.getType() == ChatType.Goods) {
                            String con = new Gson().toJson(msgValues.getContent());
                            if (con.contains("goods")) {
                                msgValues.setContent("链接发送成功!");
                            }
                        }
                        map.put("msg", msgValues);
                    }
                    map.put("shop", storeInfo);
                    mapArrayList.add(map);
                }
                // Sent once after the loop, so one adapter refresh covers all rows added by this
                // reply.
                mHandler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            // A parsing failure stops the loop. Rows added before the failure stay in
            // mapArrayList, but no refresh message is sent for them.
            e.printStackTrace();
        }
    }
}
