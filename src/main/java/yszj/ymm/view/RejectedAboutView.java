/*
 * Passes the return information response through as a raw JSONObject, or a StatusValues on
 * failure.
 */
package yszj.ymm.view;

import org.json.JSONObject;

import yszj.ymm.values.StatusValues;

public interface RejectedAboutView {
	
	void v_getRejectedAboutSuccess(JSONObject jsonObject);
	
	void v_getRejectedAboutFail(StatusValues mStatusValues);

}
