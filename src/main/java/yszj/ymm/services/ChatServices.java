package yszj.ymm.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import yszj.ymm.utils.UtilsLog;
import yszj.ymm.websocket.WsManager;

public class ChatServices extends Service {

    private WsManager wsManager;
    private SimpleBinder simpleBinder=new SimpleBinder();
    @Override
    public void onCreate() {
        UtilsLog.e("onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UtilsLog.e("onStartCommand");
        if(intent==null)

            return super.onStartCommand(intent, flags, startId);
        else {

            String testurl = intent.getStringExtra("socketurl");

            wsManager = WsManager.getmInstance(this);

            WsManager.WsStatus status = wsManager.getStatus();
            if(status==null){
                UtilsLog.e("status is null");
            }else
                UtilsLog.e("status is "+status);

            if (wsManager.getStatus() == null || wsManager.getStatus() == WsManager.WsStatus.CONNECT_FAIL || wsManager.getStatus() == WsManager.WsStatus.LOGOUT) {
                UtilsLog.e("onStartCommand:"+testurl);
                wsManager.init(testurl);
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
    public WsManager getWsManager(){
        return wsManager;
    }
}
