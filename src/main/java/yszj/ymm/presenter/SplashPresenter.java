/*
 * Declares one call that requests splash images for an id.
 */
package yszj.ymm.presenter;

public interface SplashPresenter  {
	
	public void getSplashImage(String lid);
}
