/*
 * Static wrappers over android.util.Log that log each message under the tag "YMM" at debug, info,
 * error, warn or wtf level, only while the DEBUG flag is true.
 */
package yszj.ymm.utils;

import android.util.Log;

public class UtilsLog {

    private static final String TAG = "YMM";
    private static final Boolean DEBUG = true;

    public static void d(String str) {
        if (DEBUG)
            Log.d(TAG, str);
    }

    public static void i(String str) {
        if (DEBUG)
            Log.i(TAG, str);
    }

    public static void e(String str) {
        if (DEBUG)
            Log.e(TAG, str);
    }

    public static void w(String str) {
        if (DEBUG)
            Log.w(TAG, str);
    }

    public static void f(String str) {
        if (DEBUG)
            Log.wtf(TAG, str);
    }

}
