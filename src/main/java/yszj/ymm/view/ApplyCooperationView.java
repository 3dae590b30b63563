/*
 * Reports the cooperation application status as a raw JSONObject, or a StatusValues on failure.
 */
package yszj.ymm.view;

import org.json.JSONObject;

import yszj.ymm.values.StatusValues;

public interface ApplyCooperationView {
	
	void v_getStatusSuccess(JSONObject jsonObject);
	
	void v_getStatusFail(StatusValues mStatusValues);

}
