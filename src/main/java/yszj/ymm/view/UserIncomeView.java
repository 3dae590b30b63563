/*
 * Three result pairs: the income summary, passed as a raw JSONObject, and the paged commission and
 * withdrawal lists. Each list arrives with its Page in list-then-Page order, and each failure
 * passes a StatusValues.
 */
package yszj.ymm.view;

import java.util.ArrayList;

import org.json.JSONObject;

import yszj.ymm.values.CommissionValues;
import yszj.ymm.values.Page;
import yszj.ymm.values.StatusValues;
import yszj.ymm.values.WithDrawValues;

public interface UserIncomeView {
	
	void getUserIncomeSuccess(JSONObject jsonObject);
	
	void getUserIncomeFail(StatusValues mStatusValues);
	
	void getUserCommissionListSuccess(ArrayList<CommissionValues> commissionValues, Page mPage);
	
	void getUserCommissionListFail(StatusValues mStatusValues);
	
	void getUserWithDrawListSuccess(ArrayList<WithDrawValues> withDrawValues, Page mPage);
	
	void getUserWithDrawListFail(StatusValues mStatusValues);

}
