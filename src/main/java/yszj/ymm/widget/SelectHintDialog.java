package yszj.ymm.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import yszj.ymm.R;

/**
 * Hint shown on the cooperation screen when the user picks a type other than the one already
 * applied for; the single button closes it.
 */
public class SelectHintDialog extends Dialog {

    public SelectHintDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_hint_dialog);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.select_hint_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
