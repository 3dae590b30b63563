package yszj.ymm;

import android.os.Environment;

import yszj.ymm.base.AppConfig;

public class Constant {
    /** 状态栏高度 in px; 23 means it could not be read and each screen measures it itself. */
    public static int STATUS_HEIGHT = 23;

    /** 当前websocket地址, set at login/start (MyApplication.getSocketUrl). */
    public static String SocketUrl;

    /** 微信 app id */
    public static final String WX_APP_ID = AppConfig.get("wx_app_id");

    /** 下载目录 (update apk), with trailing "/" */
    public static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/YMM/";

    /** 售后类型: 1 退款, 2 退货 */
    public static int AFTER_SALE_TYPE;
}
