/*
 * Result pairs for sending the SMS code and for recovering the password.
 */
package yszj.ymm.view;

import yszj.ymm.values.StatusValues;

public interface GetPswView {

	void v_sms_code_success();
	void v_sms_code_fail(StatusValues mStatusValues);
	
	void v_get_pwd_success();
	void v_get_pwd_fail(StatusValues mStatusValues);
}
