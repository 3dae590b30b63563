// This project's stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which no
// registry serves: only the members the app calls.
package com.scwang.smartrefresh.layout.api;

/**
 * What a refresh or load-more listener receives: the layout that started it, to be told when the
 * work is done.
 */
public interface RefreshLayout {

    void finishRefresh();

    void finishRefresh(boolean success);

    void finishLoadmore();

    void finishLoadmore(boolean success);
}
