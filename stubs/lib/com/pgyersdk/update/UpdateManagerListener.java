// This project's stand-in for the Pgyer app-distribution SDK (com.pgyersdk), which no registry
// serves: only the members the app calls.
package com.pgyersdk.update;

import android.app.Activity;

import org.json.JSONObject;

import com.pgyersdk.javabean.AppBean;

/** Receives the outcome of PgyUpdateManager.register. */
public abstract class UpdateManagerListener {

    /** result is the check's JSON reply, whose "data" object describes the new build. */
    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    public static AppBean getAppBeanFromString(String result) {
        AppBean appBean = new AppBean();
        try {
            JSONObject data = new JSONObject(result).optJSONObject("data");
            if (data != null) {
                appBean.setDownloadURL(data.optString("downloadURL"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appBean;
    }

    /** Downloading through the distribution service is not part of this stand-in: does nothing. */
    public static void startDownloadTask(Activity activity, String downloadURL) {
    }
}
