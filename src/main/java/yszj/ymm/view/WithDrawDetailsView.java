/*
 * Passes the withdrawal details through as a raw JSONObject, or a StatusValues on failure.
 */
package yszj.ymm.view;

import org.json.JSONObject;

import yszj.ymm.values.StatusValues;

public interface WithDrawDetailsView {
	
	void getWithDrawDetailsSuccess(JSONObject jsonObject);
	
	void getWithDrawDetailsFail(StatusValues mStatusValues);

}
