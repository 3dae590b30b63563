/*
 * Result pairs for sending the SMS code and for completing registration.
 */
package yszj.ymm.view;

import yszj.ymm.values.StatusValues;

public interface RegistView {

	void v_sms_code_success();
	void v_sms_code_fail(StatusValues mStatusValues);
	
	void v_regist_success();
	void v_regist_fail(StatusValues mStatusValues);
}
