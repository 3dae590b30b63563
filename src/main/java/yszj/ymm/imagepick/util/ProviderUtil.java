/*
 * Builds a FileProvider authority by appending ".provider" to the app's package name, so package
 * a.b gives a.b.provider.
 */
package yszj.ymm.imagepick.util;

import android.content.Context;

public class ProviderUtil {
    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".provider";
    }
}
