/*
 * Keeps a chat WebSocket connection alive from a started service. Each start command may
 * initialise the shared WsManager with the URL in the "socketurl" extra. Bound clients reach the
 * service through SimpleBinder, and the manager through getWsManager. A NetStatusReceiver listens
 * for connectivity changes from onCreate until onDestroy.
 */
package yszj.ymm.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import yszj.ymm.broadcast.NetStatusReceiver;
import yszj.ymm.utils.UtilsLog;
import yszj.ymm.websocket.WsManager;

public class ChatServices extends Service {

    private WsManager wsManager;
    private SimpleBinder simpleBinder=new SimpleBinder();
    // A manifest receiver no longer gets CONNECTIVITY_ACTION (Android 7+): registered while the service runs.
    private NetStatusReceiver netStatusReceiver = new NetStatusReceiver();
    @Override
    public void onCreate() {
        UtilsLog.e("onCreate");
        super.onCreate();
        registerReceiver(netStatusReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(netStatusReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UtilsLog.e("onStartCommand");
        // A null intent carries no URL, so nothing is initialised, and wsManager stays null if no
        // earlier start set it.
        if(intent==null)

            return super.onStartCommand(intent, flags, startId);
        else {

            String socketUrl = intent.getStringExtra("socketurl");

            wsManager = WsManager.getmInstance(this);

            WsManager.WsStatus status = wsManager.getStatus();
            if(status==null){
                UtilsLog.e("status is null");
            }else
                UtilsLog.e("status is "+status);

            // Only a missing, failed, logged-out or token-rejected state triggers init; a
            // connection in any other state is left alone, so repeated starts don't reconnect.
            if (wsManager.getStatus() == null || wsManager.getStatus() == WsManager.WsStatus.CONNECT_FAIL || wsManager.getStatus() == WsManager.WsStatus.LOGOUT
                    || wsManager.getStatus() == WsManager.WsStatus.TOKEN_FAIL) { // a new login brings a new token
                UtilsLog.e("onStartCommand:"+socketUrl);
                wsManager.init(socketUrl);
            }

            return super.onStartCommand(intent, flags, startId);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        UtilsLog.e("onBind");
        return simpleBinder;
    }
    public class SimpleBinder extends Binder {
        public ChatServices getServer() {
            return ChatServices.this;
        }
    }
    /**
     * Returns null until a start command with a non-null intent has run.
     */
    public WsManager getWsManager(){
        return wsManager;
    }
}
