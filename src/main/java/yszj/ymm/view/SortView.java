/*
 * Receives the category list as SortPrimary entries, with no failure callback.
 */
package yszj.ymm.view;

import java.util.ArrayList;

import yszj.ymm.values.SortPrimary;

public interface SortView {
	
	void setSort(ArrayList<SortPrimary> sortPrimarys);

}
