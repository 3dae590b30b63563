// This project's stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which no
// registry serves: only the members the app calls.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The pull-up footer: one state line. SmartRefreshLayout puts it below the content and changes
 * its text while pulling and loading.
 */
public class ClassicsFooter extends TextView {

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));
        setTextColor(Color.parseColor("#666666"));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        setText("上拉加载更多");
    }

    /** Called by SmartRefreshLayout when its state changes. */
    public void showState(String text) {
        setText(text);
    }
}
