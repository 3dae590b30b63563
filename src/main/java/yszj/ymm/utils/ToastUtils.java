package yszj.ymm.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void ToastShortMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 错误提示
     */
    public static void toastError(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
