// This project's stand-in for FlycoDialog (com.flyco.dialog, early API), which no registry
// serves: only the members the app calls.
package com.flyco.dialog.listener;

public interface OnBtnLeftClickL {
    void onBtnLeftClick();
}
