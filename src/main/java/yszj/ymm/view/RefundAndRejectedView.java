/*
 * Delivers the refund and return entries as a list with no Page, or a StatusValues on failure.
 */
package yszj.ymm.view;

import java.util.ArrayList;

import yszj.ymm.values.RefundAndRejectValues;
import yszj.ymm.values.StatusValues;

public interface RefundAndRejectedView {
	
	void v_onGetRefundAndRejectedListSuccess(ArrayList<RefundAndRejectValues> valuesList);
	
	void v_onGetRefundAndRejectedListFail(StatusValues mStatusValues);

}
