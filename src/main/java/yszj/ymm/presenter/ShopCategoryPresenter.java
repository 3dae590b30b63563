/*
 * Declares one call that loads shop category data for an id.
 */
package yszj.ymm.presenter;

public interface ShopCategoryPresenter {

	public void getShopData(String id);
}
