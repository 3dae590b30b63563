/*
 * Profile screen callbacks give the user's details as UserValues or a failure StatusValues, plus a
 * flag for new messages.
 */
package yszj.ymm.view;

import yszj.ymm.values.StatusValues;
import yszj.ymm.values.UserValues;

public interface MineDetailsFragmentView {
	public void v_onMineDetailsSuccess(UserValues user);
	
	public void v_onMineDetailsFail(StatusValues mStatusValues);
	
	/** 查看是否有新消息*/
	void checkNewMessage(boolean hasNew);

}
