/*
 * Keeps one WebSocket connection to a chat server alive, with a status machine, a 30 s heartbeat
 * and delayed reconnects, all scheduled on one Handler. init stores the URL and starts an
 * asynchronous connect, and the inner listener then moves the status on: a successful connect
 * starts the heartbeat, a connect error or a disconnect calls reconnect, and a reply with
 * error_code 20000 marks the token as failed and disconnects. Replies with error_code 0 go first
 * to the callback registered under their msg_id in sendRequest, and otherwise are handled by type:
 * heart_beat replies reschedule the heartbeat, and chat_msg replies are broadcast to an open chat
 * screen or shown as a notification. The status, socket, counters and callback map are touched
 * both from the socket library's threads and from the Handler's thread.
 */
package yszj.ymm.websocket;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

import yszj.ymm.activity.ChatActivity;
import yszj.ymm.broadcast.Receivers;
import yszj.ymm.utils.UtilsLog;
import yszj.ymm.utils.util;
import yszj.ymm.values.MessageValues;

public class WsManager {

    private static final int FRAME_QUEUE_SIZE = 5;
    /**
     * Passed to createSocket as the connect timeout, in milliseconds.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    /**
     * Delay between heartbeat sends, and the delay restarted by each heart_beat reply, in
     * milliseconds (30 s).
     */
    private static final long HEARTBEAT_INTERVAL = 30 * 1000;

    private static final String DEF_RELEASE_URL = "正式服地址";
    private static final String DEF_TEST_URL = "测试服地址";
    private static final String DEF_URL = "正式服地址";

    /**
     * Set by init and reused by every scheduled reconnect attempt.
     */
    private String url;

    private static final int REQUEST_TIMEOUT = 10 * 1000;

    private Context mContext;
    private WsStatus mStatus;
    private WebSocket ws;
    private WsListener mListener;
    /**
     * Bound to the looper of the thread that creates the manager; runs reconnect attempts,
     * heartbeats and reply callbacks.
     */
    private Handler mHandler = new Handler();
    /**
     * Attempts since the last successful connect or since the network was found down; drives the
     * back-off in reconnect.
     */
    private int reconnectCount = 0;
    /**
     * Back-off bounds in ms: the first three attempts wait minInterval, and later ones grow
     * linearly up to maxInterval.
     */
    private long minInterval = 3000;
    private long maxInterval = 60000;
    /**
     * Pending reply callbacks keyed by msg_id; an entry is removed only when a reply with that id
     * and error_code 0 arrives, so replies with other codes leave it in place.
     */
    private HashMap<String, ITextCallBack> callBackMap = new HashMap<>();
    private ITextCallBack textCallBack;
    protected NotificationManager notificationManager = null;//通知管理类
    /**
     * Used both as the notification id and as the PendingIntent request code, so each new chat
     * notification replaces the previous one.
     */
    protected static int notifyID=0x155;

    public ITextCallBack getSendTextCallBack() {
        return textCallBack;
    }

    public void setSendTextCallBack(ITextCallBack sendTextCallBack) {
        this.textCallBack = sendTextCallBack;
    }

    /**
     * 开期重连任务
     */
    private Runnable mReconnectTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Runs on the Handler after the delay chosen by reconnect, and replaces ws and
                // mListener with new objects; the status set there stays CONNECTING until the new
                // listener reports a connect or an error.
                ws = new WebSocketFactory().
                        createSocket(url, CONNECT_TIMEOUT).
                        setFrameQueueSize(FRAME_QUEUE_SIZE).//设置帧队列最大值为5
                        setMissingCloseFrameAllowed(false).//设置不允许服务端关闭连接却未发送关闭帧
                        addListener(mListener = new WsListener()).//添加回调监听
                        connectAsynchronously();//异步连接
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Keeps the given context for network checks, broadcasts and notifications.
     */
    public WsManager(Context c) {
        mContext = c;
    }

    private static WsManager mInstance ;

    /**
     * Lazy singleton with a double null check; only the context from the first call is kept, and
     * later arguments are ignored.
     */
    public static WsManager getmInstance(Context c) {
        if (mInstance == null)
            synchronized (WsManager.class){
                if (mInstance == null) {
                    mInstance = new WsManager(c);
                }
            }
        return mInstance;
    }

    /**
     * Must run before reconnect can do anything, since reconnect acts only once ws is non-null;
     * wsurl is kept for later attempts.
     */
    public void init(String wsurl) {
        try {
            url = wsurl;
            ws = new WebSocketFactory().
                    createSocket(url, CONNECT_TIMEOUT).
                    setFrameQueueSize(FRAME_QUEUE_SIZE).//设置帧队列最大值为5
                    setMissingCloseFrameAllowed(false).//设置不允许服务端关闭连接却未发送关闭帧
                    addListener(mListener = new WsListener());//添加回调监听
            // Marking CONNECTING makes reconnect() ignore calls until this attempt succeeds or
            // fails. It is set before connecting, so that it can't overwrite the listener's result.
            setStatus(WsStatus.CONNECTING);
            ws.connectAsynchronously();//异步连接
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setStatus(WsStatus status) {
        mStatus = status;
    }

    public WsStatus getStatus() {
        return mStatus;
    }

    /**
     * Closing the socket leads to onDisconnected, which reconnects unless the status is TOKEN_FAIL
     * or LOGOUT, so a caller who wants to stay offline sets one of those first.
     */
    public void disconnect() {
        if (ws != null) {
            ws.disconnect();
            cancelHeartbeat();
        }
    }

    public void reconnect() {
        // With no network the counter resets and nothing is scheduled, so the next call after the
        // network returns starts the back-off again at 3000 ms.
        if (!util.isNetWorkConnected(mContext)) {//判断当前网络状态
            reconnectCount = 0;
            UtilsLog.e("重连失败网络不可用");
            return;
        }
        // Skips the call when the socket is open or an attempt is already pending or running, so a
        // burst of failures queues only one task.
        if (ws != null && !ws.isOpen() && getStatus() != WsStatus.CONNECTING) {
            reconnectCount++;
            setStatus(WsStatus.CONNECTING);

            // Stops heartbeats while reconnecting and resets their failure count.
            cancelHeartbeat();

            //设置新的间隔时间
            long reconnectTime = minInterval;
            // Worked values: attempts 1 to 3 wait 3000 ms, attempt 4 waits 3000 × 2 = 6000,
            // attempt 5 waits 9000, attempt 22 reaches 60000, and from attempt 23 on (63000) the
            // wait is capped at 60000.
            if (reconnectCount > 3) {
                //采用叠加方式递增
                long temp = minInterval * (reconnectCount - 2);
                if (temp > maxInterval)
                    reconnectTime = maxInterval;
                else
                    reconnectTime = temp;
            }

            UtilsLog.e("准备开始第" + reconnectCount + "次重连," + "重连间隔" + reconnectTime + " -- url:" + url);

            // The same Runnable is posted each time, so cancelReconnect can remove whichever
            // attempt is pending.
            mHandler.postDelayed(mReconnectTask, reconnectTime);//延期
        }
    }

    /**
     * 取消重连
     */
    private void cancelReconnect() {
        // Called once connected, or when the session ended by token failure or logout; resets the
        // back-off to its 3000 ms start.
        reconnectCount = 0;
        mHandler.removeCallbacks(mReconnectTask);
    }


    private void startHeartbeat() {
        // Removing the task first means a restart moves the next beat to 30 s from now instead of
        // queueing a second task.
        mHandler.removeCallbacks(heartbeatTask);
        mHandler.postDelayed(heartbeatTask, HEARTBEAT_INTERVAL);
    }


    /**
     * 取消心跳
     */
    private void cancelHeartbeat() {
        heartbeatFailCount = 0;
        mHandler.removeCallbacks(heartbeatTask);
    }

    /**
     * Consecutive heartbeats reported as failed; reset in the success callback and whenever the
     * heartbeat is cancelled.
     */
    private int heartbeatFailCount = 0;//心跳包失败的次数

    private String defaultType = "heart_beat";

    /**
     * 心跳包和心跳包回调控制 每隔30s
     */
    private Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            // Uptime in ms serves as the heartbeat's msg_id; it is not registered in callBackMap,
            // so its reply is handled by the type branch in onTextMessage.
            AtomicLong msgid = new AtomicLong(SystemClock.uptimeMillis());
            //发送心跳包
            sendReq(String.valueOf(msgid), Type.heart_beat , new ICallback() {//发送失败计数
                @Override
                public void onSuccess(Object data) {
                    heartbeatFailCount = 0;
                }

                @Override
                public void onFail(String error) {
                    heartbeatFailCount++;
                    // Three failures in a row call reconnect, which itself acts only when the
                    // socket is not open.
                    if (heartbeatFailCount >= 3) {//连续三次都失败了，断掉重连
                        reconnect();
                    }
                }
            });

            // Reposts itself, so beats continue every 30 s until cancelHeartbeat or startHeartbeat
            // removes the task.
            mHandler.postDelayed(this, HEARTBEAT_INTERVAL);//30s
        }
    };

    /**
     * 发送请求到后端
     * @param msg_id
     * @param type
     * @param callback
     * @param <T>
     */
    private <T> void sendReq(String msg_id ,Type type, ICallback callback) {
        // Only the no-network case calls the callback here; a sent heartbeat's reply is handled in
        // onTextMessage by its type.
        if (!util.isNetWorkConnected(mContext)) {
            callback.onFail("网络不可用");
            return;
        }
        Request request = new Request.Builder<>()
                .msg_id(msg_id)
                .type(type)
                .build();

        UtilsLog.d("send text :"+new Gson().toJson(request));

        ws.sendText(new Gson().toJson(request));
    }

    /**
     * Registers the callback under msg_id before sending, so even a fast reply finds it; a reused
     * msg_id replaces the earlier callback, and the reply is routed back only if its msg_id field
     * equals this key.
     */
    public void sendRequest(String msg_id ,HashMap<String,Object> map, ITextCallBack callback) {
        callBackMap.put(msg_id,callback);
        UtilsLog.e("send text :" + new Gson().toJson(map));
        ws.sendText(new Gson().toJson(map));
    }

    /**
     * webscoket的回调监听
     */
    class WsListener extends WebSocketAdapter {
        /**
         * Each text frame must be JSON with an int error_code, and a frame without one throws out
         * of this method; code 0 is routed by msg_id and then by type, 20000 ends the session, and
         * other codes are only logged.
         */
        @Override
        public void onTextMessage(WebSocket websocket, String text) throws Exception {
            super.onTextMessage(websocket, text);
            UtilsLog.e("webscoket_onTextMessage:" + text);
            JSONObject object = new JSONObject(text);
            int code =  object.getInt("error_code");

            if (code == 0) {
                // remove both finds and unregisters the callback, so each msg_id is answered once;
                // a reply whose msg_id was never registered, such as a heartbeat reply, falls
                // through to the type branch.
                final ITextCallBack callBack = callBackMap.remove(object.getString("msg_id"));
                if (callBack != null) {
                    // Handed to the main thread: the callbacks change lists and views.
                    final JSONObject reply = object;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSendSuccess(reply);
                        }
                    });
                } else {
                    String type = object.getString("type");
                    if (type.equals(Type.heart_beat.toString())) {
                        // The server's heart_beat reply moves the next heartbeat to 30 s from now. It is
                        // handed to the main thread, where the heartbeat task reposts itself, so that
                        // a quick reply can't leave two tasks queued.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                startHeartbeat();
                            }
                        });
                    } else if(type.equals(Type.chat_msg.toString())) {// 接受到消息
                        // A chat message is parsed into MessageValues and broadcast while a chat
                        // screen sets ChatActivity.isChating; otherwise it becomes a notification.
                        JSONObject msgobject = object.getJSONObject("msg");
                        MessageValues values = new Gson().fromJson(msgobject.toString(),MessageValues.class);
                        if (ChatActivity.isChating) {
                            //发广播
                            Intent intent = new Intent();
                            intent.setAction(Receivers.HAVEMESSAGE);
                            intent.putExtra("message",values);
                            mContext.sendBroadcast(intent);
                        } else {//通知栏通知
                            tonotify(values);

                        }

                    }
                }
            } else if(code == 20000) {  //登陆过期
                // The status must be set before disconnect(), so that onDisconnected does not
                // start a reconnect. The lock keeps onConnected, which may run on the other
                // thread, from overwriting it or queueing a heartbeat after it.
                synchronized (WsManager.this) {
                    setStatus(WsStatus.TOKEN_FAIL);
                    disconnect();
                }
            }
        }

        @Override
        public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
            super.onConnected(websocket, headers);
            UtilsLog.e("webscoket链接成功");
            synchronized (WsManager.this) {
                // Called from the reading or the writing thread, whichever starts first, so the
                // server's refusal may already have been read: a refused socket is left closed.
                if (mStatus == WsStatus.TOKEN_FAIL) {
                    return;
                }
                setStatus(WsStatus.CONNECT_SUCCESS);
                mContext.sendBroadcast(new Intent(Receivers.CONNECTSUCCESS));
                // Clears the back-off so that a later drop starts again at 3000 ms.
                cancelReconnect();

                startHeartbeat();//开始发送心跳
            }
        }

        @Override
        public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {
            super.onConnectError(websocket, exception);
            UtilsLog.e("webscoket链接失败");
            setStatus(WsStatus.CONNECT_FAIL);

            reconnect();
        }

        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
            super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
            UtilsLog.e("webscoket断开链接");
            if (!mStatus.equals(WsStatus.TOKEN_FAIL) && !mStatus.equals(WsStatus.LOGOUT)) {
                setStatus(WsStatus.CONNECT_FAIL);

                reconnect();
            } else {
                cancelReconnect();
            }
        }
    }


    /**
     * reconnect acts only outside CONNECTING, and onDisconnected reconnects unless the status is
     * TOKEN_FAIL or LOGOUT.
     */
    public enum WsStatus {
        CONNECT_SUCCESS,//连接成功
        CONNECT_FAIL, //连接失败
        CONNECTING, //连接中
        TOKEN_FAIL, //登陆过期或未登陆
        LOGOUT//注销
    }

    /**
     * Builds one notification titled with the app label and showing the message content, with the
     * default notification sound; tapping it opens ChatActivity with fromNotify and the message.
     * The manager is looked up once and cached, and any exception is printed with no notification
     * shown.
     */
    private void tonotify(MessageValues values) {
        if (notificationManager == null) {

            notificationManager =(NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        }
        try {

            String notifyText = values.getContent();
            PackageManager packageManager = mContext.getPackageManager();
            String appname = (String) packageManager.getApplicationLabel(mContext.getApplicationInfo());
            String contentTitle = appname;
            String packageName = mContext.getApplicationInfo().packageName;

            Uri defaultSoundUrlUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
                    .setSmallIcon(mContext.getApplicationInfo().icon)
                    .setSound(defaultSoundUrlUri).setWhen(System.currentTimeMillis()).setAutoCancel(true);

            Intent msgIntent = new Intent(mContext, ChatActivity.class);
            msgIntent.putExtra("fromNotify",true);// 是否是从通知栏跳转过去的
            msgIntent.putExtra("message",values);


            // With the fixed request code and FLAG_UPDATE_CURRENT, the pending intent is reused
            // and its extras replaced by the newest message.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notifyID, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.setContentTitle(contentTitle);
            mBuilder.setTicker(notifyText);
            mBuilder.setContentText(notifyText);

            mBuilder.setContentIntent(pendingIntent);

            Notification notification = mBuilder.build();

            notificationManager.notify(notifyID, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
