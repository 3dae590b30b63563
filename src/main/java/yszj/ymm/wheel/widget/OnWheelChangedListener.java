package yszj.ymm.wheel.widget;

/**
 * Wheel changed listener interface.
 */
public interface OnWheelChangedListener {
    /**
     * Receives the wheel together with its value before and after the change.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
