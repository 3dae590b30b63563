// This project's stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which no
// registry serves: only the members the app calls.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The pull-down header: a state line and, once set, the last update time. SmartRefreshLayout puts
 * it above the content and changes its text while pulling and refreshing.
 */
public class ClassicsHeader extends LinearLayout {

    private TextView mTitleText;
    private TextView mLastUpdateText;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics()));
        mTitleText = new TextView(context);
        mTitleText.setTextColor(Color.parseColor("#666666"));
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTitleText.setText("下拉可以刷新");
        addView(mTitleText);
        mLastUpdateText = new TextView(context);
        mLastUpdateText.setTextColor(Color.parseColor("#999999"));
        mLastUpdateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mLastUpdateText.setVisibility(View.GONE);
        addView(mLastUpdateText);
    }

    public ClassicsHeader setLastUpdateTime(Date time) {
        mLastUpdateText.setText("上次更新 " + new SimpleDateFormat("M-d HH:mm", Locale.CHINA).format(time));
        mLastUpdateText.setVisibility(View.VISIBLE);
        return this;
    }

    /** Called by SmartRefreshLayout when its state changes. */
    public void showState(String text) {
        mTitleText.setText(text);
    }
}
