/*
 * Signals success or failure, with a StatusValues, of changing the login password.
 */
package yszj.ymm.view;

import yszj.ymm.values.StatusValues;

public interface EditLoginPswView {
	
	void v_onEditLoginPswSuccess();
	
	void v_onEditLoginPswFail(StatusValues mStatusValues);

}
