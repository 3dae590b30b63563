package yszj.ymm.view;

import java.util.ArrayList;

import yszj.ymm.values.CollectShop;
import yszj.ymm.values.Page;
import yszj.ymm.values.StatusValues;

/**
 * The favourite shop list arrives with its Page. Deletion success carries the deleted
 * favourite's id.
 */
public interface CollectShopView {
	
	public void v_getShopCollectListSuccess(ArrayList<CollectShop> arrayList, Page page);
	public void v_getShopCollectListFail(StatusValues mStatusValues);	
	
	public void v_deleteShopCollectSuccess(int id);
	public void v_deleteShopCollectFail(StatusValues mStatusValues);

}
