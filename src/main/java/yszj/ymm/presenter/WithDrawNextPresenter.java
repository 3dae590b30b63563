/*
 * Declares two withdrawal submissions: one identified by an id, and one carrying full bank and
 * account fields.
 */
package yszj.ymm.presenter;

public interface WithDrawNextPresenter {
    void postWithDrawNext(String id, String payment_password, String money, String remark);

    void postWithDrawNewAlipay(String bank_name, String bank_address, String account_name, String account_no, String payment_password, String money, String remark);
}
