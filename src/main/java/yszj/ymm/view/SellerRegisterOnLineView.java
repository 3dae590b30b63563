/*
 * Seller sign-up callbacks give result pairs for the registration itself, the category list, the
 * child category list and the code request. Both category lists arrive as SortPrimary entries. Two
 * further commands show and hide a loading bar.
 */
package yszj.ymm.view;

import java.util.ArrayList;

import yszj.ymm.values.SortPrimary;
import yszj.ymm.values.StatusValues;

public interface SellerRegisterOnLineView {

	public void v_onSellerRegisterOnLineSuccess();
	public void v_onSellerRegisterOnLineFail(StatusValues mStatusValues);
	
	public void v_onGetSellerRegisterOnLineChildSortSuccess(
			ArrayList<SortPrimary> sortValues);
	public void v_onGetSellerRegisterOnLineChildSortFail(
			StatusValues mStatusValues);
	
	public void v_onGetSellerRegisterOnLineSortSuccess(
			ArrayList<SortPrimary> sortValues);
	public void v_onGetSellerRegisterOnLineSortFail(
			StatusValues mStatusValues);
	
	public void v_onGetSellerRegisterOnLineCodeSuccess();
	public void v_onGetSellerRegisterOnLineCodeFail(
			StatusValues mStatusValues);
	
	public void showLoadingBar();
	
	public void hideLoadingBar();
	
}
