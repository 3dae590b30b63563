/*
 * Signals success or failure, with a StatusValues, of updating the user's sex.
 */
package yszj.ymm.view;

import yszj.ymm.values.StatusValues;

public interface EditSexView {
	
	void v_onEditSexSuccess();
	
	void v_onEditSexFail(StatusValues mStatusValues);

}
