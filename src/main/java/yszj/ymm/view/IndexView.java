/*
 * Home screen callbacks give one setter per home block: top ads, navigation, interest goods, and
 * ad blocks two to six. Navigation entries share the ad value type. An expired token and other
 * failures each have their own callback.
 */
package yszj.ymm.view;

import java.util.ArrayList;

import yszj.ymm.values.GoodsValues;
import yszj.ymm.values.IndexAdValues;
import yszj.ymm.values.StatusValues;

public interface IndexView {
	
	/** 设置首页顶部广告*/
	public void setTopAd(ArrayList<IndexAdValues> AdValues);

	/** 设置首页导航条*/
	public void setNav(ArrayList<IndexAdValues> AdValues);
	
	/** 设置首页我的兴趣*/
	public void setInterest_goods(ArrayList<GoodsValues> ValuesList);

	/** 设置首页广告2*/
	public void setAd2(ArrayList<IndexAdValues> AdValues);
	
	/** 设置首页广告3*/
	public void setAd3(ArrayList<IndexAdValues> AdValues);
	
	/** 设置首页广告4*/
	public void setAd4(ArrayList<IndexAdValues> AdValues);
	
	/** 设置首页广告5*/
	public void setAd5(ArrayList<IndexAdValues> AdValues);
	
	/** 设置首页广告6*/
	public void setAd6(ArrayList<IndexAdValues> AdValues);
	
	/**token过期*/
	void tokenfaile();

    void getfaile(StatusValues mStatusValues);
}
