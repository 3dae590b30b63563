/*
 * Callbacks for the paged return and after-sale list and for deleting one entry. The delete
 * success callback carries no id of the removed entry, and each failure passes a StatusValues.
 */
package yszj.ymm.view;

import java.util.ArrayList;

import yszj.ymm.values.Page;
import yszj.ymm.values.RefundValues;
import yszj.ymm.values.StatusValues;

public interface RejectedAndAfterSaleListView {
	
	void v_getRejectedAndAfterSaleListSuccess(ArrayList<RefundValues> refundList, Page page);
	
	void v_getRejectedAndAfterSaleListFail(StatusValues mStatusValues);
	
	void v_deleteRejectedAndAfterSaleSuccess();
	
	void v_deleteRejectedAndAfterSaleFail(StatusValues mStatusValues);

}
