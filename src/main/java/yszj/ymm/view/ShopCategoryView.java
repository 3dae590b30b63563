/*
 * Receives the shop category list, with no failure callback declared.
 */
package yszj.ymm.view;

import java.util.ArrayList;

import yszj.ymm.values.ShopCategoryValues;

public interface ShopCategoryView {
	
	void v_Category(ArrayList<ShopCategoryValues> CategoryValues);

}
