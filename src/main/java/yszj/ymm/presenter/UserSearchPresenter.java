/*
 * Declares search actions: load history, load hot terms for a lid, and clear history.
 */
package yszj.ymm.presenter;

public interface UserSearchPresenter {
    void getUserSearchHistoryList();

    void getUserSearchHotList(int lid);

    void getDeleteSearchHistoryList();
}
