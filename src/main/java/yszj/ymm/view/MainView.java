/*
 * Returns the version check response as a raw JSONObject, or a StatusValues on failure.
 */
package yszj.ymm.view;

import org.json.JSONObject;

import yszj.ymm.values.StatusValues;

public interface MainView {
	
	void checkVersionSuccess(JSONObject jsonObject);
	
	void checkVersionFail(StatusValues mStatusValues);

}
