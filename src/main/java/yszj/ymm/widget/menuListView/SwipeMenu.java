package yszj.ymm.widget.menuListView;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions revealed when a row of a SwipeMenuListView is swiped to the left, in the order added.
 */
public class SwipeMenu {

    private Context context;
    private List<SwipeMenuItem> menuItems = new ArrayList<>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
