// This project's stand-in for FlycoDialog (com.flyco.dialog, early API), which no registry
// serves: only the members the app calls.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;

/**
 * A Material-style alert: an optional title, the content text and two text buttons at the bottom
 * right (left button first). A button with no listener just dismisses the dialog. The setters
 * return the dialog so they can be chained before show().
 */
public class MaterialDialog extends Dialog {

    private boolean mTitleShow = true;
    private String mContent = "";
    private String mLeftText = "取消";
    private String mRightText = "确定";
    private OnBtnLeftClickL mLeftListener;
    private OnBtnRightClickL mRightListener;

    public MaterialDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public MaterialDialog isTitleShow(boolean isTitleShow) {
        mTitleShow = isTitleShow;
        return this;
    }

    public MaterialDialog content(String content) {
        mContent = content;
        return this;
    }

    /** The left button's text, then the right button's. */
    public MaterialDialog btnText(String... btnTexts) {
        if (btnTexts.length > 0) {
            mLeftText = btnTexts[0];
        }
        if (btnTexts.length > 1) {
            mRightText = btnTexts[1];
        }
        return this;
    }

    public void setOnBtnLeftClickL(OnBtnLeftClickL listener) {
        mLeftListener = listener;
    }

    public void setOnBtnRightClickL(OnBtnRightClickL listener) {
        mRightListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = dp(20);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, dp(8), dp(8));

        if (mTitleShow) {
            TextView title = new TextView(context);
            // The title is a fixed text with no setter in this stub, whereas FlycoDialog's alert
            // dialogs take their title from title(String).
            title.setText("温馨提示");
            title.setTextColor(Color.parseColor("#333333"));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            title.setPadding(0, 0, pad, dp(12));
            root.addView(title);
        }

        TextView content = new TextView(context);
        content.setText(mContent);
        content.setTextColor(Color.parseColor("#555555"));
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        content.setPadding(0, 0, pad, dp(16));
        root.addView(content);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        TextView left = button(mLeftText);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeftListener != null) {
                    mLeftListener.onBtnLeftClick();
                } else {
                    dismiss();
                }
            }
        });
        TextView right = button(mRightText);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightListener != null) {
                    mRightListener.onBtnRightClick();
                } else {
                    dismiss();
                }
            }
        });
        buttons.addView(left);
        buttons.addView(right);
        root.addView(buttons);

        setContentView(root);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView button(String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.parseColor("#1E88E5"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setPadding(dp(12), dp(8), dp(12), dp(8));
        return button;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }
}
