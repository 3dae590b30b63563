/*
 * Declares the account summary request and a paged detail request that takes the page number.
 */
package yszj.ymm.presenter;

/**
 * 账户资金
 */

public interface CashAccountPresenter {
    void getCashAccount();
    void getCashAccountList(int nowPage);
}
