/*
 * Deprecated click callback carrying the clicked banner position.
 */
package yszj.ymm.widget.banner;

@Deprecated
public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
