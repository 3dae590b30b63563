/*
 * Delivers one page of user messages as a List with its Page, or a StatusValues on failure.
 */
package yszj.ymm.view;

import java.util.List;

import yszj.ymm.values.Page;
import yszj.ymm.values.StatusValues;
import yszj.ymm.values.UserMessageValues;

public interface MsgCenterView {
	public void onGetMsgSuccess(List<UserMessageValues> mValuesList, Page mPage);
	
	public void onGetMsgFailed(StatusValues mStatusValues);
}
