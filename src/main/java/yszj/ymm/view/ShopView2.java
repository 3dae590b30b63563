/*
 * fillPage hands over the shop details together with one page of its goods, while finishPage takes
 * no data.
 */
package yszj.ymm.view;

import java.util.List;

import yszj.ymm.values.GoodsValues;
import yszj.ymm.values.Page;
import yszj.ymm.values.ShopDetailValues;

public interface ShopView2 {

	void fillPage(ShopDetailValues shop, List<GoodsValues> goodsList, Page page);
	void finishPage();
	
}
