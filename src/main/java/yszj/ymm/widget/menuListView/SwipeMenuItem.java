/*
 * Value holder for one swipe-menu action. SwipeMenuListView reads it once, when a row is built, to
 * make the action's TextView.
 */
package yszj.ymm.widget.menuListView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One action of a SwipeMenu: a title on a background, with a width in pixels and a title size in sp.
 */
public class SwipeMenuItem {

    private Context context;
    private String title;
    /**
     * When null, the action's TextView keeps its default background.
     */
    private Drawable background;
    private int titleColor = Color.WHITE;
    /**
     * Applied as sp units when the row sets the text size.
     */
    private int titleSize = 16;
    /**
     * In pixels. Left at 0, the action takes no room and adds nothing to the distance a swipe can
     * open.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
