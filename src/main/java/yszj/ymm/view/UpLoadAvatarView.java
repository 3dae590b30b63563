/*
 * Signals success or failure, with a StatusValues, of saving the uploaded avatar.
 */
package yszj.ymm.view;

import yszj.ymm.values.StatusValues;

public interface UpLoadAvatarView {
	
	public void v_onSaveAvatarSuccess();
	
	public void v_onSaveAvatarFail(StatusValues mStatusValues);

}
