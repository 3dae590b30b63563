// This project's stand-in for the Pgyer app-distribution SDK (com.pgyersdk), which no registry
// serves: only the members the app calls.
package com.pgyersdk.update;

import android.app.Activity;

/**
 * The update check. This project has no distribution service behind it, so every check reports
 * that there is no update.
 */
public class PgyUpdateManager {

    public static void register(Activity activity, String fileProviderAuthority, UpdateManagerListener listener) {
        listener.onNoUpdateAvailable();
    }
}
