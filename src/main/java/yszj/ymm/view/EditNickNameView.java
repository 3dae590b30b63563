/*
 * Signals success or failure, with a StatusValues, of saving a new nickname.
 */
package yszj.ymm.view;

import yszj.ymm.values.StatusValues;

public interface EditNickNameView {
	
	void v_onEditNickNameSuccess();
	
	void v_onEditNickNameFail(StatusValues mStatusValues);

}
