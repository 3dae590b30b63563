/*
 * Two independent result pairs: one for the cash account summary, and one for a paged list of
 * account detail entries. In the list pair, Page comes first in the argument list, unlike the
 * list-then-Page order used by the other paged callbacks here.
 */
package yszj.ymm.view;

import java.util.ArrayList;

import yszj.ymm.values.CashAccount;
import yszj.ymm.values.CashAccountDetails;
import yszj.ymm.values.Page;
import yszj.ymm.values.StatusValues;

public interface CashAccountView {
	
	void v_getCashAccountSuccess(CashAccount mCashAccount);	
	void v_getCashAccountFail(StatusValues mStatusValues);	
	
	void v_getCashAccountListSuccess(Page page,
			ArrayList<CashAccountDetails> arrayList);
	void v_getCashAccountListFail(StatusValues mStatusValues);
	
}
