// This project's stand-in for the Pgyer app-distribution SDK (com.pgyersdk), which no registry
// serves: only the members the app calls.
package com.pgyersdk.javabean;

/** A published build as described by an update check. */
public class AppBean {

    private String downloadURL;

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }
}
