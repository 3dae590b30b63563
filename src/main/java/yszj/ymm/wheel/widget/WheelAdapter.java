/*
 * Text-based wheel data source that reports an item count, item strings and a maximum length.
 */
package yszj.ymm.wheel.widget;

@Deprecated
public interface WheelAdapter {
    int getItemsCount();

    String getItem(int index);

    int getMaximumLength();
}
