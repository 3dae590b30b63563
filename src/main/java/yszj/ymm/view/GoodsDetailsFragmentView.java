package yszj.ymm.view;

import yszj.ymm.values.GoodsDetailsValues;
import yszj.ymm.values.StatusValues;

public interface GoodsDetailsFragmentView {
	
	void v_onGetDetailsSuccess(GoodsDetailsValues mGoodsDetailsValues);
	void v_onGetDetailsFail(StatusValues mStatusValues);
	
	/**
	 * Adding returns the new collection id. The removal callback receives the goods id and has no
	 * failure counterpart.
	 */
	void v_onAddGoodsCollectionSuccess(String collection_id);
	void v_onAddGoodsCollectionFail(StatusValues mStatusValues);
	
	void v_onDelGoodsCollection(String goodsId);
	
	void v_onToast(String toast);

}
