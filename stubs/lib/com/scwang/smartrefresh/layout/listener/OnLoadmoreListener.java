// This project's stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which no
// registry serves: only the members the app calls.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
