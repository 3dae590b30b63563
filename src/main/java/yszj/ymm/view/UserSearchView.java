/*
 * Search screen callbacks give the history as plain strings, the hot searches as SearchValues, and
 * the result of deleting the history. Each has a success and a failure callback.
 */
package yszj.ymm.view;

import java.util.ArrayList;

import yszj.ymm.values.SearchValues;
import yszj.ymm.values.StatusValues;

public interface UserSearchView {
	
	void getSearchHistorySuccess(ArrayList<String> historyList);
	
	void getSearchHistoryFail(StatusValues mStatusValues);
	
	void getDeleteSearchHistorySuccess();
	
	void getSearchHotSuccess(ArrayList<SearchValues> searchValuesList);
	
	void getSearchHotFail(StatusValues mStatusValues);
	
	void getDeleteSearchHistoryFail(StatusValues mStatusValues);

}
