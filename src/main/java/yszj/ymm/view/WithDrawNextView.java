/*
 * Signals success or failure, with a StatusValues, of posting the next withdrawal step.
 */
package yszj.ymm.view;

import yszj.ymm.values.StatusValues;

public interface WithDrawNextView {
	
	void postUserWithDrawNextSuccess();
	
	void postUserWithDrawNextFail(StatusValues mStatusValues);

}
