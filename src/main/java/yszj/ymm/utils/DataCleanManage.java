/*
 * Measures and deletes the files under the app's cache directories, walking each tree recursively.
 * getTotalCacheSize adds the internal tree and, only while external storage is mounted, the
 * external one, then formats the byte count. cleanApplicationData deletes the same two trees under
 * the same condition.
 */
package yszj.ymm.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 缓存大小与清除: the app's internal cache directory and, when mounted, its external one.
 */
public class DataCleanManage {

    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // getExternalCacheDir may return null; getFolderSize counts that as 0, and
            // deleteFilesByDirectory returns at once for it.
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    public static void cleanApplicationData(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
    }

    private static void deleteFilesByDirectory(File directory) {
        if (directory == null || !directory.isDirectory()) {
            return;
        }
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        // Subfolders are emptied before delete is called on them, since a non-empty directory
        // can't be deleted; the top directory itself is kept, and delete's result is not checked.
        for (File item : files) {
            if (item.isDirectory()) {
                deleteFilesByDirectory(item);
            }
            item.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles returns null on an I/O error, so such a folder adds 0.
        if (files != null) {
            for (File item : files) {
                size += getFolderSize(item);
            }
        }
        return size;
    }

    /**
     * Size in megabytes, e.g. "0M" or "1.25M".
     */
    private static String getFormatSize(long size) {
        // Zero gives "0M" rather than "0.00M"; 1310720 bytes give 1310720 / 1048576 = 1.25, shown
        // as "1.25M", with Locale.US keeping the dot as decimal separator.
        if (size == 0) {
            return "0M";
        }
        return String.format(java.util.Locale.US, "%.2fM", size / 1024.0 / 1024.0);
    }
}
