/*
 * A login result pair, plus a second pair that carries the user's details as UserValues.
 */
package yszj.ymm.view;

import yszj.ymm.values.StatusValues;
import yszj.ymm.values.UserValues;

public interface LoginView {
	
	void v_onLoginSuccess();
	
	void v_onLoginFail(StatusValues mStatusValues);
	
	void v_onMineDetailsSuccess(UserValues user);
	
	void v_onMineDetailsFail(StatusValues mStatusValues);

}
