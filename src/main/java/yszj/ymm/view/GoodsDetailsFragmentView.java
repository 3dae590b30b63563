package yszj.ymm.view;

import yszj.ymm.values.GoodsDetailsValues;
import yszj.ymm.values.StatusValues;

public interface GoodsDetailsFragmentView {
	
	void v_onGetDetailsSuccess(GoodsDetailsValues mGoodsDetailsValues);
	void v_onGetDetailsFail(StatusValues mStatusValues);
	
	/**
	 * Both collection callbacks receive the message to show. The removal callback has no
	 * failure counterpart.
	 */
	void v_onAddGoodsCollectionSuccess(String msg);
	void v_onAddGoodsCollectionFail(StatusValues mStatusValues);
	
	void v_onDelGoodsCollection(String msg);
	
	void v_onToast(String toast);

}
