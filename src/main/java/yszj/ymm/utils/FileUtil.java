/*
 * Reports a file's size and hands an APK file to the system installer.
 */
package yszj.ymm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

import yszj.ymm.imagepick.util.ProviderUtil;

public class FileUtil {

    public static long getFileSize(File file) {
        // A missing file reports 0, the same as an empty one.
        return file.exists() ? file.length() : 0;
    }

    /**
     * 安装apk: opens the system installer for the file (through the app's FileProvider from N on).
     */
    public static void install(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, ProviderUtil.getFileProviderName(context), file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // A context that isn't an Activity needs FLAG_ACTIVITY_NEW_TASK to start the installer.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
