/*
 * Callback interface that fills a given SwipeMenu with its menu items.
 */
package yszj.ymm.widget.menuListView;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
