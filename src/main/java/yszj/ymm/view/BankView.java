/*
 * Delivers the bank list on success, or a StatusValues describing why loading failed.
 */
package yszj.ymm.view;

import java.util.ArrayList;

import yszj.ymm.values.Bank;
import yszj.ymm.values.StatusValues;

public interface BankView {
	
	void v_getBankListSuccess(ArrayList<Bank> banks);
	
	void v_getBankListFail(StatusValues mStatusValues);
}
