/*
 * Splash callbacks deliver the images to show as ad values, and the set of base URLs.
 */
package yszj.ymm.view;

import java.util.ArrayList;

import yszj.ymm.values.BaseURL;
import yszj.ymm.values.IndexAdValues;

public interface SplashView {

	void V_ShowImage(ArrayList<IndexAdValues> AdValues);
	void V_ALLURL(BaseURL baseURL);
}
