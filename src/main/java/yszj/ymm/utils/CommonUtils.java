/*
 * Builds a plain-text share intent and shows it in the system chooser, titled with appName.
 */
package yszj.ymm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class CommonUtils {

    /**
     * 分享: offers the title and link to the apps that accept shared text.
     */
    public static void showShare(Context context, String appName, String title, String imageUrl, String linkUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        StringBuilder text = new StringBuilder();
        // With title "T" and link "L" the text is "T\nL"; a null title leaves it starting with the
        // newline, and both null give empty text.
        if (title != null) {
            text.append(title);
        }
        if (linkUrl != null) {
            text.append('\n').append(linkUrl);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(intent, appName);
        // Starting an activity from a context that isn't an Activity needs FLAG_ACTIVITY_NEW_TASK,
        // so it is added for application or service contexts.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
