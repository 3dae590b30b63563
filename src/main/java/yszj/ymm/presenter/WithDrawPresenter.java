/*
 * Declares loading one page of the withdrawal list by page number.
 */
package yszj.ymm.presenter;

public interface WithDrawPresenter {
    void getWithDrawList(int nowpage);
}
