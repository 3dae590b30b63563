/*
 * Callbacks for when a WheelView starts scrolling and when it finishes.
 */
package yszj.ymm.wheel.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
