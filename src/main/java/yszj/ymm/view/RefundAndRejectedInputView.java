/*
 * Signals success or failure, with a StatusValues, of the refund and return input request.
 */
package yszj.ymm.view;

import yszj.ymm.values.StatusValues;

public interface RefundAndRejectedInputView {
	
	void v_onGetRefundAndRejectedInputSuccess();
	
	void v_onGetRefundAndRejectedInputFail(StatusValues mStatusValues);

}
