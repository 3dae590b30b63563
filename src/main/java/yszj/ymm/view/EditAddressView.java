/*
 * Signals whether saving an edited address succeeded, with a StatusValues on failure.
 */
package yszj.ymm.view;

import yszj.ymm.values.StatusValues;

public interface EditAddressView {
	
	void v_onEditAddressSuccess();
	
	void v_onEditAddressFail(StatusValues mStatusValues);

}
