/*
 * Declares a single call that loads the sort category page.
 */
package yszj.ymm.presenter;

public interface SortPresenter {
	
	void getSortPage();
}
