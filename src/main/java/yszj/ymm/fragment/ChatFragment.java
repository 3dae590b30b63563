/*
 * Shows one chat conversation carried over a WebSocket that is reached through a bound
 * ChatServices instance. Once the service connects, the conversation id comes either from the
 * notification arguments or from a get_chat request for the shop id; then the member list is
 * fetched, then pages of history are loaded using End_id as a cursor. Socket replies arrive in
 * ITextCallBack callbacks that add to allMessageList and post UI updates to mHandler by what-code.
 * Incoming messages and reconnect notices arrive as broadcasts registered in onCreateView and
 * removed in onDetach.
 */
package yszj.ymm.fragment;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.base.BaseFragment;
import yszj.ymm.broadcast.Receivers;
import yszj.ymm.services.ChatServices;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.utils.UtilsLog;
import yszj.ymm.utils.util;
import yszj.ymm.values.GoodsDetailsValues;
import yszj.ymm.values.MembersValues;
import yszj.ymm.values.MessageValues;
import yszj.ymm.websocket.Command;
import yszj.ymm.websocket.ITextCallBack;
import yszj.ymm.websocket.Type;
import yszj.ymm.websocket.WsManager;
import yszj.ymm.widget.chat.ChatInputMenu;
import yszj.ymm.widget.chat.ChatMessageList;

/**
 * Acts as the ITextCallBack only for the get_chat reply; every other request passes its own
 * anonymous callback. The list click listener role is used for sending the goods link.
 */
public class ChatFragment extends BaseFragment implements ITextCallBack, ChatMessageList.MessageListItemClickListener {
    protected ChatMessageList messageList;
    protected SmartRefreshLayout swipeRefreshLayout;

    protected InputMethodManager inputManager;
    protected ChatInputMenu inputMenu;
    protected boolean isloading;
    private Context mContext;
    private RelativeLayout rl_all_chat;
    protected Bundle fragmentArgs;
    private RelativeLayout layout_top_search;

    private LinearLayout chat_serviceerror;
    private TextView tv_status;
    private ImageView img_back;
    private TextView tv_title;
    private GoodsDetailsValues goodsDetailsValues;

    //END_ID,初始为空
    private String End_id = "";
    //群拥有的成员
    private ArrayList<MembersValues> memeberList = new ArrayList<>();
    //聊天记录集合
    private ArrayList<MessageValues> allMessageList = new ArrayList<>();

    /**
     * Taken from the bound service and null until onServiceConnected runs, so every request method
     * here depends on the binding having completed first.
     */
    private WsManager wsManager;
    /**
     * Shop id, taken from the goods details or else from a non-empty "sid" argument; it stays null
     * when neither is given and is sent with get_chat.
     */
    private String Sid;
    /**
     * Conversation id, set from the notification message or from the get_chat reply; it filters
     * incoming broadcasts and is sent with the member, history and send requests.
     */
    private String Cid;
    private String member;

    private ChatServices chatServices;

    /**
     * Selects the start path in onServiceConnected: when true, get_chat is skipped because Cid is
     * already known.
     */
    private boolean isFromNotify = false;

    protected ClipboardManager clipboard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View converView = inflater.inflate(R.layout.fragment_chat, container, false);
        mContext = getContext();

        Bundle bundle = getArguments();
        String sid = bundle.getString("sid");
        goodsDetailsValues = (GoodsDetailsValues) bundle.getSerializable("values");
        if (null != goodsDetailsValues) {
            Sid = goodsDetailsValues.getSid();
        } else {
            if (!TextUtils.isEmpty(sid)) {
                Sid = sid;
            }
        }
        isFromNotify = bundle.getBoolean("fromNotify", false);
        if (isFromNotify) {
            MessageValues messageValues = (MessageValues) bundle.getSerializable("message");
            Cid = String.valueOf(messageValues.getCid());
        }
        // Views are found before the receivers are registered, because a broadcast handler touches
        // chat_serviceerror and messageList.
        initView(converView);
        initfilter();
        return converView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Binding starts here, after onCreateView, because onServiceConnected goes on to getTalk
        // or getMembers, which use chat_serviceerror and the list.
        sharedPreferences = getActivity().getSharedPreferences("lnUser", Context.MODE_PRIVATE);
        fragmentArgs = getArguments();
        bindservice();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 建立服务绑定
     */
    private void bindservice() {
        Intent intent = new Intent(mContext, ChatServices.class);
        // BIND_AUTO_CREATE creates the service if needed; the WsManager then arrives through the
        // connection callback, and the binding is released in onDestroyView.
        mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 获取聊天栏目
     */
    private void getTalk() {
        // Asks the server for the conversation with shop Sid; the reply comes back to this
        // fragment's own onSendSuccess.
        WsManager.WsStatus status = wsManager.getStatus();
        // The status tested below is the one read before init is called, so a null, failed or
        // logged-out socket falls through to the send branch in the same call.
        if (status == null || status == WsManager.WsStatus.CONNECT_FAIL || status == WsManager.WsStatus.LOGOUT) {
            UtilsLog.e("onStartCommand: reconnect");
            wsManager.init(Constant.SocketUrl);
        }
        // An expired token only shows a toast and sends nothing.
        if (status == WsManager.WsStatus.TOKEN_FAIL) {
            ToastUtils.ToastShortMessage(getContext(), "token失效,请重新登录!");
        } else if (status == WsManager.WsStatus.CONNECTING) {
            chat_serviceerror.setVisibility(View.VISIBLE);
        } else {
            chat_serviceerror.setVisibility(View.GONE);
            // The id is the uptime in milliseconds at call time, for example 123456 gives
            // "123456", and it is passed both as msg_id in the payload and as the first argument
            // of sendRequest.
            final AtomicLong atomicLong = new AtomicLong(SystemClock.uptimeMillis());
            HashMap<String, Object> map = new HashMap<>();
            map.put("msg_id", String.valueOf(atomicLong));
            map.put("type", Type.command);
            map.put("command", Command.get_chat);
            map.put("sid", Sid);
            wsManager.sendRequest(String.valueOf(atomicLong), map, ChatFragment.this);
        }
    }

    /**
     * Once bound, fetches the WsManager from the service and starts the loading chain: straight to
     * the member list when Cid came from a notification, otherwise get_chat first.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            ChatServices.SimpleBinder binder = (ChatServices.SimpleBinder) iBinder;
            chatServices = binder.getServer();
            wsManager = chatServices.getWsManager();
            UtilsLog.e("onServiceConnected");
            if (isFromNotify) {
                getMembers(Cid);
            } else {
                getTalk();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only logs; the wsManager field keeps the reference it already had.
            UtilsLog.e("onServiceDisconnected");
        }
    };

    /**
     * Applies UI updates posted by the socket callbacks and the broadcast receiver: 0 refreshes
     * with refreshSelectLast(0) and ends the pull, 1 only ends the pull, 2 passes 9 to
     * refreshSelectLast after a history page, 3 also calls sendGoodsSuccess, and 10 sets the
     * title.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    messageList.refreshSelectLast(0);
                    swipeRefreshLayout.finishRefresh();
                    break;
                case 1:
                    swipeRefreshLayout.finishRefresh();
                    break;
                case 2:
                    messageList.refreshSelectLast(9);
                    swipeRefreshLayout.finishRefresh();
                    break;
                case 3:
                    messageList.refreshSelectLast(0);
                    messageList.sendGoodsSuccess();
                    break;
                case 10:
                    // Case 10 carries the shop member's name sent by getMembers.
                    String nicename = msg.obj.toString();
                    tv_title.setText(nicename);
                    break;
            }
        }
    };

    /**
     * Handles both actions registered in initfilter: a new message is appended and shown only if
     * its cid equals Cid, and CONNECTSUCCESS hides the connection-error bar.
     */
    private BroadcastReceiver myBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals(Receivers.HAVEMESSAGE)) {
                    MessageValues messageModel = (MessageValues) intent.getSerializableExtra("message");
                    // Until Cid is set, equals(null) is false, so every message broadcast before
                    // the conversation is resolved is dropped.
                    if (!messageModel.getCid().equals(Cid)) {
                        return; // a message of another conversation
                    }
                    allMessageList.add(messageModel);
                    mHandler.sendEmptyMessage(0);
                } else if (action.equals(Receivers.CONNECTSUCCESS)) {
                    chat_serviceerror.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Sizes the tv_status spacer to the status bar height under a translucent status bar; below
     * KITKAT the spacer is hidden, yet the height is still set afterwards.
     */
    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            tv_status.setVisibility(View.GONE);
        }
        // Any value other than 23 is applied directly; 23 makes the code look up the system
        // dimension instead.
        if (Constant.STATUS_HEIGHT != 23) {
            Log.d("AA", "此时的ConStant.STATUS_HEIGHT为：" + Constant.STATUS_HEIGHT);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_status.getLayoutParams();
            layoutParams.height = Constant.STATUS_HEIGHT;
            tv_status.setLayoutParams(layoutParams);
        } else {
            //通过反射机制获取状态栏高度
            int x = -1, statusBarHeight = Constant.STATUS_HEIGHT;
            // The field read by reflection holds a resource id that getDimensionPixelSize turns
            // into pixels; if any step throws, statusBarHeight stays at Constant.STATUS_HEIGHT.
            try {
                //加载系统内部的尺寸资源类
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                //读取状态栏高度对应的资源id
                Field field = c.getField("status_bar_height");
                x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_status.getLayoutParams();
            layoutParams.height = statusBarHeight;
            tv_status.setLayoutParams(layoutParams);
        }
    }

    // 注册订阅别的广播，过滤条件
    private void initfilter() {
        // The same receiver is registered once for each action on the activity; the single
        // unregisterReceiver call in onDetach removes both filters.
        IntentFilter intentFilter = new IntentFilter(Receivers.HAVEMESSAGE);
        getActivity().registerReceiver(myBroadcast, intentFilter);

        IntentFilter intentFilter1 = new IntentFilter(Receivers.CONNECTSUCCESS);
        getActivity().registerReceiver(myBroadcast, intentFilter1);
    }

    /**
     * messageList.init receives memeberList and allMessageList; the socket callbacks later only
     * add to these lists and then ask messageList to refresh through mHandler.
     */
    protected void initView(View converView) {
        img_back = (ImageView) converView.findViewById(R.id.img_back);
        tv_title = (TextView) converView.findViewById(R.id.tv_title);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        layout_top_search = (RelativeLayout) converView.findViewById(R.id.layout_top_search);
        rl_all_chat = (RelativeLayout) converView.findViewById(R.id.rl_all_chat);
        chat_serviceerror = (LinearLayout) converView.findViewById(R.id.chat_serviceerror);
        messageList = (ChatMessageList) converView.findViewById(R.id.message_list);
        messageList.init(memeberList, allMessageList);
        messageList.setMessageListItemClickListener(this);
        // A goods entry is given to the list only when the chat was opened from goods details,
        // which sendGood also needs.
        if (null != goodsDetailsValues) {
            messageList.setGoods(goodsDetailsValues);
        }
        // Returning false leaves the touch to the list, so scrolling still works while the
        // keyboard is hidden.
        messageList.getListView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                util.hideKeyBord(getActivity());
                return false;
            }
        });
        swipeRefreshLayout = messageList.getSwipeRefreshLayout();
        setRefreshLayoutListener();
        // tv_status has to be found before initStatusBar runs below, and rl_all_chat,
        // layout_top_search and inputMenu before controlKeyboardLayout.
        tv_status = (TextView) converView.findViewById(R.id.tv_status);
        inputMenu = (ChatInputMenu) converView.findViewById(R.id.input_menu);
        inputMenu.init();
        inputMenu.setChatInputMenuListener(new ChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendMessage(content);
            }

            @Override
            public void onEditImageClicked() {
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                return false;
            }
        });
        initStatusBar();
        inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        controlKeyboardLayout();
    }

    protected void setRefreshLayoutListener() {
        // A pull requests the next older page with the current End_id.
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getChatMessgae();
            }
        });
    }

    /**
     * Posts through runOnUiThread so callers need not be on the main thread; the fragment must
     * still be attached for getActivity.
     */
    protected void showChatroomToast(final String toastContent) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), toastContent, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onSendSuccess(JSONObject object) {
        try {
            int code = object.getInt("error_code");
            if (code == 0) {
                Cid = object.getString("cid");
                member = object.getString("member");
                getMembers(Cid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        UtilsLog.e("chatfragment:" + object);
    }

    /**
     * 获取群成员
     */
    private void getMembers(String cid) {
        // Requests the members of cid and parses each entry with Gson twice, once for the member
        // and once for its nested "data" object, which is attached to it. Entries are appended
        // without clearing memeberList, so a repeated call adds duplicates. The first history page
        // is requested only after the loop, so a parse error stops before any messages load.
        final AtomicLong atomicLong = new AtomicLong(SystemClock.uptimeMillis());
        HashMap<String, Object> map = new HashMap<>();
        map.put("msg_id", String.valueOf(atomicLong));
        map.put("type", Type.command);
        map.put("command", Command.get_chat_member_list);
        map.put("cid", cid);
        wsManager.sendRequest(String.valueOf(atomicLong), map, new ITextCallBack() {
            @Override
            public void onSendSuccess(JSONObject object) {
                try {
                    JSONArray listarray = object.getJSONArray("member_list");
                    for (int i = 0; i < listarray.length(); i++) {
                        JSONObject cb = listarray.getJSONObject(i);
                        MembersValues membersValues = new Gson().fromJson(cb.toString(), MembersValues.class);
                        JSONObject dt = cb.getJSONObject("data");
                        MembersValues.MemeberDataValues memeberDataValues = new Gson().fromJson(dt.toString(), MembersValues.MemeberDataValues.class);
                        membersValues.setMemeberDataValues(memeberDataValues);
                        // A member whose member string contains "shop" supplies the title through
                        // handler case 10.
                        if (membersValues.getMember().contains("shop")) {
                            Message msg = new Message();
                            msg.obj = memeberDataValues.getName();
                            msg.what = 10;
                            mHandler.sendMessage(msg);
                        }
                        memeberList.add(membersValues);
                    }
                    getChatMessgae();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UtilsLog.e("getMembers:" + object);
            }
        });
    }

    /**
     * 获取聊天记录信息
     */
    private void getChatMessgae() {
        // Loads one page of history older than End_id, which is empty for the first page. The
        // reply's last array element sets End_id, and the page is reversed and inserted at the
        // front: a reply of ids 30, 29, 28 sets End_id to "28" and puts 28, 29, 30 before the
        // messages already shown.
        WsManager.WsStatus status = wsManager.getStatus();
        // Only a null or CONNECT_FAIL status starts a reconnect here; the branch below still uses
        // the status read before init.
        if (status == null || status == WsManager.WsStatus.CONNECT_FAIL) {
            UtilsLog.e("onStartCommand: reconnect");
            wsManager.init(Constant.SocketUrl);
        }
        if (status == WsManager.WsStatus.CONNECTING) {
            chat_serviceerror.setVisibility(View.VISIBLE);
            // Case 1 ends the pull spinner so a refresh started while connecting does not stay
            // open.
            mHandler.sendEmptyMessage(1);
        } else {
            chat_serviceerror.setVisibility(View.GONE);
            final AtomicLong atomicLong = new AtomicLong(SystemClock.uptimeMillis());
            HashMap<String, Object> map = new HashMap<>();
            map.put("msg_id", String.valueOf(atomicLong));
            map.put("type", Type.command);
            map.put("command", Command.get_chat_msg);
            map.put("cid", Cid);
            map.put("end_id", End_id);
            wsManager.sendRequest(String.valueOf(atomicLong), map, new ITextCallBack() {
                @Override
                public void onSendSuccess(JSONObject object) {
                    try {
                        int code = object.getInt("error_code");
                        if (code == 0) {
                            ArrayList<MessageValues> msgList = new ArrayList<>();
                            JSONArray arraylist = object.getJSONArray("msg_list");
                            // An empty page means nothing older remains: only the spinner is
                            // stopped and End_id is kept.
                            if (arraylist.length() == 0) {
                                mHandler.sendEmptyMessage(1);
                                return;
                            }
                            for (int i = 0; i < arraylist.length(); i++) {
                                JSONObject object1 = arraylist.getJSONObject(i);
                                MessageValues messageValues = new Gson().fromJson(object1.toString(), MessageValues.class);
                                msgList.add(messageValues);
                                if (i == arraylist.length() - 1) {
                                    End_id = String.valueOf(messageValues.getId());
                                }
                            }
                            Collections.reverse(msgList);
                            allMessageList.addAll(0, msgList);
                            // The total size picks the handler case: a first page of 8 gives case
                            // 0, and a second page of 10 brings it to 18 and gives case 2.
                            if (allMessageList.size() > 10) {
                                mHandler.sendEmptyMessage(2);
                            } else {
                                mHandler.sendEmptyMessage(0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    UtilsLog.e("getChatMessgae:" + object);
                }
            });
        }
    }

    /**
     * 发送文字
     */
    private void sendMessage(String content) {
        // Sends a text chat_msg for Cid, then appends the server's echoed "msg" at the end of the
        // list and refreshes it.
        final WsManager.WsStatus status = wsManager.getStatus();
        if (status == null || status == WsManager.WsStatus.CONNECT_FAIL) {
            UtilsLog.e("onStartCommand: reconnect");
            wsManager.init(Constant.SocketUrl);
        }
        // While connecting, the text is neither sent nor kept; only the error bar is shown.
        if (status == WsManager.WsStatus.CONNECTING) {
            chat_serviceerror.setVisibility(View.VISIBLE);
        } else {
            chat_serviceerror.setVisibility(View.GONE);
            final AtomicLong atomicLong = new AtomicLong(SystemClock.uptimeMillis());
            HashMap<String, Object> map = new HashMap<>();
            map.put("msg_id", String.valueOf(atomicLong));
            map.put("type", Type.chat_msg);
            HashMap<String, Object> contentmap = new HashMap<>();
            contentmap.put("type", Type.text);
            contentmap.put("cid", Cid);
            contentmap.put("content", content);
            map.put("msg", contentmap);
            wsManager.sendRequest(String.valueOf(atomicLong), map, new ITextCallBack() {
                @Override
                public void onSendSuccess(JSONObject object) {
                    try {
                        int code = object.getInt("error_code");
                        if (code == 0) {
                            JSONObject msgobjecct = object.getJSONObject("msg");
                            MessageValues messageValues = new Gson().fromJson(msgobjecct.toString(), MessageValues.class);
                            // When the list was empty, the echoed id becomes End_id, so a later
                            // pull loads messages older than this one.
                            if (allMessageList.size() == 0) {
                                End_id = String.valueOf(messageValues.getId());
                            }
                            allMessageList.add(messageValues);
                            mHandler.sendEmptyMessage(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    UtilsLog.e("sendMessage:" + object);
                }
            });
        }
    }

    /**
     * 发送宝贝链接
     */
    private void sendGood() {
        // Sends a goods chat_msg whose content is a JSON string, for goods id 42
        // {"goods":{"id":"42"}}. goodsDetailsValues must be non-null, and unlike sendMessage there
        // is no connection-status check.
        final AtomicLong atomicLong = new AtomicLong(SystemClock.uptimeMillis());
        HashMap<String, Object> map = new HashMap<>();
        map.put("msg_id", String.valueOf(atomicLong));
        map.put("type", Type.chat_msg);
        HashMap<String, Object> contentmap = new HashMap<>();
        contentmap.put("type", Type.goods);
        contentmap.put("cid", Cid);
        HashMap<String, Object> goodmap = new HashMap<>();
        HashMap<String, Object> idmap = new HashMap<>();
        idmap.put("id", "" + goodsDetailsValues.getId());
        goodmap.put("goods", idmap);
        contentmap.put("content", new Gson().toJson(goodmap));
        map.put("msg", contentmap);
        wsManager.sendRequest(String.valueOf(atomicLong), map, new ITextCallBack() {
            @Override
            public void onSendSuccess(JSONObject object) {
                try {
                    int code = object.getInt("error_code");
                    if (code == 0) {
                        JSONObject msgobjecct = object.getJSONObject("msg");
                        MessageValues messageValues = new Gson().fromJson(msgobjecct.toString(), MessageValues.class);
                        // The echoed message's content is replaced by a fixed confirmation text
                        // before it is added; handler case 3 then refreshes and calls
                        // sendGoodsSuccess.
                        messageValues.setContent("宝贝链接发送成功!");
                        if (allMessageList.size() == 0) {
                            End_id = String.valueOf(messageValues.getId());
                        }
                        allMessageList.add(messageValues);
                        mHandler.sendEmptyMessage(3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UtilsLog.e("getMembers:" + object);
            }
        });
    }

    @Override
    public void onSendGoodLink() {
        sendGood();
    }

    /**
     * Events a host can supply for avatars, message bubbles and chat details; of these, only
     * onMessageBubbleClick returns a value to its caller.
     */
    public interface ChatFragmentListener {
        /**
         * 进入聊天详情视图
         */
        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        /**
         * 消息气泡框被点击
         */
        boolean onMessageBubbleClick();

        /**
         * 消息气泡框被长按
         */
        void onMessageBubbleLongClick();

        /**
         * 设置消息扩展属性
         */
        void onSetMessageAttributes();
    }

    private void controlKeyboardLayout() {
        // On each layout pass, estimates the height hidden by the soft keyboard as root height
        // minus the visible bottom, the top bar height and 24. With root 1920, visible bottom 1100
        // and bar 144 that gives 652; if the 150-pixel menu sits at y 1700, the scroll is 1700 +
        // 150 - 1100 = 750, so the menu's bottom meets the visible edge. A negative result scrolls
        // by the hidden height instead, and a small hidden height scrolls both containers back to
        // 0.
        rl_all_chat.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rl_all_chat.getWindowVisibleDisplayFrame(rect);
                int theight = layout_top_search.getHeight();
                int rootheight = rl_all_chat.getRootView().getHeight();
                int invisibleHeight = rootheight - rect.bottom - theight - 24;
                int[] location = new int[2];
                inputMenu.getLocationInWindow(location);
                int inheight = inputMenu.getHeight();
                if (invisibleHeight > inheight) {
                    int srollHeight = (location[1] + inheight) - rect.bottom;
                    Log.d("AA", "弹窗之后布局的高度" + srollHeight);
                    if (srollHeight > 0) {
                        rl_all_chat.scrollTo(0, srollHeight);
                    } else if (srollHeight != 0) {
                        rl_all_chat.scrollTo(0, invisibleHeight);
                    }
                } else {
                    rl_all_chat.scrollTo(0, 0);
                    layout_top_search.scrollTo(0,0);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Releases the binding made in bindservice.
        mContext.unbindService(connection);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Removes both filters registered in initfilter before super.onDetach runs.
        getActivity().unregisterReceiver(myBroadcast);
        super.onDetach();
    }
}
