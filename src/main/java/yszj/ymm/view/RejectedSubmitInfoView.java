/*
 * Signals success or failure, with a StatusValues, of posting the return submission details.
 */
package yszj.ymm.view;

import yszj.ymm.values.StatusValues;

public interface RejectedSubmitInfoView {
	
	void v_postRejectedSubmitInfoSuccess();
	
	void v_postRejectedSubmitInfoFail(StatusValues mStatusValues);

}
