/*
 * Callbacks for the address list screen cover loading the list, deleting an address and setting
 * the default address. Each has a success and a failure variant, and each failure passes a
 * StatusValues.
 */
package yszj.ymm.view;

import java.util.ArrayList;

import yszj.ymm.values.StatusValues;
import yszj.ymm.values.UserAddress;

public interface AddressListView {
	
	void v_getAddressListSuccess(ArrayList<UserAddress> userAddressList);
	
	void v_getAddressListFail(StatusValues mStatusValues);
	
	void v_deleteAddressSuccess();
	
	void v_deleteAddressFail(StatusValues mStatusValues);

    /** 设置默认收货地址成功 */
    void v_setAddressDefaultSuccess();

    /** 设置默认收货地址失败 */
    void v_setAddressDefaultFail(StatusValues mStatusValues);

}
