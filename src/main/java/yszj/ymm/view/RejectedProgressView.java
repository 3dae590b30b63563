/*
 * Delivers the progress of a return as a RefundProgress, or a StatusValues on failure.
 */
package yszj.ymm.view;

import yszj.ymm.values.RefundProgress;
import yszj.ymm.values.StatusValues;

public interface RejectedProgressView {
	
	void v_getRejectedProgressSuccess(RefundProgress values);
	
	void v_getRejectedProgressFail(StatusValues mStatusValues);

}
