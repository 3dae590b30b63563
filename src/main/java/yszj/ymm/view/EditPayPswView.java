/*
 * Result pairs for changing the payment password and for requesting a code, each failure carrying
 * a StatusValues.
 */
package yszj.ymm.view;

import yszj.ymm.values.StatusValues;

public interface EditPayPswView {
	
	void v_onEditPayPswSuccess();
	void v_onEditPayPswFail(StatusValues mStatusValues);
	
	void v_onGetCodeSuccess();
	void v_onGetCodeFail(StatusValues mStatusValues);

}
