/*
 * Cart callbacks give the cart entries on load, one message callback taking a StatusValues, and a
 * delete success that has no separate failure callback.
 */
package yszj.ymm.view;

import java.util.ArrayList;

import yszj.ymm.values.ShopCartListvValues;
import yszj.ymm.values.StatusValues;

public interface ShopCartView {

	void v_onGetSuccess(ArrayList<ShopCartListvValues> arrayList);

	void v_showMsg(StatusValues mValues);

	void v_onDelSuccess();


}
