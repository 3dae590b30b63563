/*
 * Two result pairs: one for requesting the code for the new mobile number, and one for binding
 * that number.
 */
package yszj.ymm.view;

import yszj.ymm.values.StatusValues;

public interface EditBindNewMobileView {
	
	public void v_onEditBindNewMobileSuccess();
	
	public void v_onEditBindNewMobileFail(StatusValues mStatusValues);
	
	void v_onEditBindNewMobileCodeSuccess();
	
	void v_onEditBindNewMobileCodeFail(StatusValues mStatusValues);

}
