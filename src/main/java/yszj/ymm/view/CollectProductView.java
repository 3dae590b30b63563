package yszj.ymm.view;

import java.util.ArrayList;

import yszj.ymm.values.CollectProduct;
import yszj.ymm.values.Page;
import yszj.ymm.values.StatusValues;

/**
 * The favourite product list arrives with its Page. Deletion success carries the deleted
 * favourite's id.
 */
public interface CollectProductView {
	
	public void v_getCollectProductListSuccess(ArrayList<CollectProduct> arrayList, Page page);
	public void v_getCollectProductListFail(StatusValues mStatusValues);	
	
	public void v_deleteCollectProductSuccess(int id);
	public void v_deleteCollectProductFail(StatusValues mStatusValues);

}
