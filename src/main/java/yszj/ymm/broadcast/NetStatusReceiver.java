/*
 * Starts the chat service again when the system reports a connectivity change and the active
 * network is available. The socket address is rebuilt from stored values each time before the
 * start.
 */
package yszj.ymm.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import yszj.ymm.Constant;
import yszj.ymm.base.BaseApi;
import yszj.ymm.services.ChatServices;
import yszj.ymm.utils.UtilsLog;

/**
 * 监听网络变化广播,网络可用时重新启动聊天服务进行重连
 */
public class NetStatusReceiver extends BroadcastReceiver {
    private Intent serviceIntent;
    private SharedPreferences sharedPreferences;
    @Override
    public void onReceive(Context context, Intent intent) {
        String action=intent.getAction();
        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // A null active network means there is no connection, so losing the network does
            // nothing here and only an available one triggers the restart.
            if(info != null && info.isAvailable()) {
                UtilsLog.d("监听到可用网络切换,调用重连方法");
                startServices(context);

            }
        }
    }
    //重连方法
    private void startServices(Context context) {
        sharedPreferences = context.getSharedPreferences("YMM", Context.MODE_PRIVATE);
        String socketUrl = "wss://" + BaseApi.BaseCon + BaseApi.Port + "/?token=" + sharedPreferences.getString("token", "");
        // The URL is also kept in Constant.SocketUrl, which ChatFragment passes to WsManager.init
        // when it reconnects.
        Constant.SocketUrl=socketUrl;
        serviceIntent=new Intent(context, ChatServices.class);
        serviceIntent.putExtra("socketurl", socketUrl);
        context.startService(serviceIntent);
    }
}
