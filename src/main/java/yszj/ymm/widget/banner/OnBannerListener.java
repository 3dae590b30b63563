/*
 * Click callback that receives the clicked banner's position.
 */
package yszj.ymm.widget.banner;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
