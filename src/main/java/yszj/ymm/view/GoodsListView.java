/*
 * Delivers one page of goods with its Page info, or a StatusValues when the list request fails.
 */
package yszj.ymm.view;

import java.util.ArrayList;

import yszj.ymm.values.Good;
import yszj.ymm.values.Page;
import yszj.ymm.values.StatusValues;

public interface GoodsListView {
	
	void v_onGetGoodsListSuccess(ArrayList<Good> goodsList, Page mPage);
	
	void v_onGetGoodsListFail(StatusValues mStatusValues);

}
