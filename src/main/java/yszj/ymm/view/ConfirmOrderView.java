/*
 * Callbacks for the order confirmation screen cover the order built from the cart, the saved order
 * number, the payment preparation data, the default address or its absence, and the postage. All
 * of these requests share the one failure callback, onGetfail.
 */
package yszj.ymm.view;

import yszj.ymm.values.ConfirmOrderValues;
import yszj.ymm.values.StatusValues;
import yszj.ymm.values.UserAddress;

public interface ConfirmOrderView {

    /** 获取确认订单成功 */
    void onConfirmOrderFromShopCart(ConfirmOrderValues mConfirmOrderValues);

    void onGetfail(StatusValues mStatusValues);

    /** 返回确认订单保存账单号*/
    void onSaveOrderSuccess(String string);

    void onPreParePay(String dataString);

    /** 展示收货地址*/
    void onShowDefaultAddress(UserAddress mUserAddress);

    /** 展示邮费 */
    void onShowFee(String fee);
    
    /** 没有收货地址时调用 */
    void onNoAddress();

}
