/*
 * Runs the settings screen, which shows the cache size, opens the help and about pages, clears the
 * cache and logs out. onCreate sets up the views and click handling, then binds ChatServices so
 * that its WsManager is on hand when logout runs; onDestroy unbinds it. Logout resets every stored
 * user value, closes the socket only while it is connected, and reopens the login screen.
 */
package yszj.ymm.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.base.BaseApi;
import yszj.ymm.services.ChatServices;
import yszj.ymm.utils.DataCleanManage;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.utils.UtilsLog;
import yszj.ymm.utils.util;
import yszj.ymm.websocket.WsManager;

/**
 * Filename: SettingActivity
 * <br>Description: 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
   private ImageView btnLeft;
    private TextView btnRight,tvTitle,tv_status;
    private LinearLayout layoutHelpAndFeedBack;
    private LinearLayout layoutAbout;
    private LinearLayout layoutClear;
    private TextView tvCacheSize;
    private TextView btnLogout;
    /**
     * Stays null until the ChatServices connection delivers it (and while the service was never
     * started); logout then has no socket to close.
     */
    private WsManager wsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
        setListener();
        // Binding is asynchronous, so wsManager only arrives later in onServiceConnected; a logout
        // before then skips the socket step.
        bindservice();
    }

    /**
     * Set together with wsManager once the binding connects; null before that.
     */
    private  ChatServices chatServices;
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            UtilsLog.e("onServiceDisconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast only holds when ChatServices hands back its SimpleBinder, which ties this
            // to an in-process binding of that service.
            ChatServices.SimpleBinder simpleBinder = (ChatServices.SimpleBinder) service;
            chatServices = simpleBinder.getServer();
            wsManager = chatServices.getWsManager();
        }
    };

    private void bindservice() {
        Intent intent = new Intent(mContext, ChatServices.class);
        // BIND_AUTO_CREATE creates the service if it is not already running, so the connection
        // callback can still arrive.
        mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }
    /**
     * 初始化控件
     */
    private void initViews() {

        btnLeft = (ImageView) findViewById(R.id.img_back);

        btnRight = (TextView) findViewById(R.id.btn_next);
        btnRight.setText("确定");
        btnRight.setVisibility(View.GONE);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("设置");
        tv_status = (TextView)findViewById(R.id.tv_status);

         // From API 19 the status bar turns translucent and content draws beneath it, so tv_status
         // serves as a spacer that pushes the title down by the status bar height.
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            //版本号小于19时隐藏状态栏占位视图
             tv_status.setVisibility(View.GONE);
        }
        // Any stored STATUS_HEIGHT other than 23 is applied as the spacer height in pixels; with
        // exactly 23 the device's own value is looked up instead.
        if (Constant.STATUS_HEIGHT != 23) {
            Log.d("AA", "此时的ConStant.STATUS_HEIGHT为：" + Constant.STATUS_HEIGHT);
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = Constant.STATUS_HEIGHT;
            tv_status.setLayoutParams(layoutParams);
        } else {
            // Stays the stored STATUS_HEIGHT if the reflective lookup throws, and is then applied
            // as the height unchanged.
            int statusBarHeight = Constant.STATUS_HEIGHT;
            try {
                // The internal dimen class's status_bar_height field holds a resource id, and
                // getDimensionPixelSize turns that id into pixels for this screen.
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                int height = Integer.parseInt(clazz.getField("status_bar_height")
                        .get(object).toString());
                statusBarHeight = getResources().getDimensionPixelSize(height);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = statusBarHeight;
            tv_status.setLayoutParams(layoutParams);
        }

        tvCacheSize = (TextView) findViewById(R.id.tv_cach_size);

        layoutHelpAndFeedBack = (LinearLayout) findViewById(R.id.layout_help_feed_back);
        layoutAbout = (LinearLayout) findViewById(R.id.layout_about);
        layoutClear = (LinearLayout) findViewById(R.id.layout_clear_cach);

        btnLogout = (TextView) findViewById(R.id.btn_logout);

        // If measuring the cache throws, the label keeps whatever text the layout gave it.
        try {
            tvCacheSize.setText(DataCleanManage.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置监听器
     */
    private void setListener() {

        btnLeft.setOnClickListener(this);
        layoutHelpAndFeedBack.setOnClickListener(this);
        layoutAbout.setOnClickListener(this);
        layoutClear.setOnClickListener(this);

        btnLogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.img_back:
            finish();
            break;
            case R.id.layout_help_feed_back://帮助与意见反馈
                startActivity(new Intent(this, HelpAndFeedBackActivity.class).putExtra("url", BaseApi.URL_ABOUT_APP));
                break;

            case R.id.layout_about:
                startActivity(new Intent(this, AboutAppActivity.class));
                break;

            case R.id.layout_clear_cach:
                // The label is set to "0M" directly after cleaning rather than being measured
                // again.
                DataCleanManage.cleanApplicationData(this);
                ToastUtils.ToastShortMessage(this, "已清除缓存");
                try {
                    tvCacheSize.setText("0M");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.btn_logout://退出登录

                logout();

                break;

            default:
                break;
        }
    }

    private void logout(){
        // Each stored user field goes back to an empty or zero value, the two times go to -1, and
        // isLogin becomes false.
        util.setToken("");
        util.setId(0);
        util.setInvite_code("");
        util.setMobile("");
        util.setNickName("");
        util.setLoginType("");
        util.setGender("0");
        util.setHave_password(0);
        util.setHave_payment_password(0);
        util.setAvatar("");
        util.setYun_yue_no("");
        util.setIsLogin(false);
        util.setAfterCurentsTimes(-1L);
        util.setAfterLogInTime(-1l);
        myApplication.close();
        // status is null while the service is not connected, and the socket is only touched when
        // it reports CONNECT_SUCCESS.
        WsManager.WsStatus status = wsManager == null ? null : wsManager.getStatus();
         if (status == WsManager.WsStatus.CONNECT_SUCCESS) {
             // The status already reads LOGOUT by the time disconnect runs.
             wsManager.setStatus(WsManager.WsStatus.LOGOUT);
             wsManager.disconnect();
         }

        Intent intent = new Intent();
        intent.setClass(this,LoginActivity.class);
        // The login screen starts in a new task, and finish then removes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isNew", true);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // This undoes the bindService call from onCreate, made on the same mContext and
        // connection.
        mContext.unbindService(connection);
        super.onDestroy();
    }
}
