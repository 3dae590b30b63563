package yszj.ymm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import yszj.ymm.R;

/**
 * 帮助与意见反馈: the help page named by the "url" extra, with the entry to the feedback form in
 * the title bar.
 */
public class HelpAndFeedBackActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText("帮助与意见反馈");
        btnRight.setText("意见反馈");
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                startActivity(new Intent(this, UserFeedbackActivity.class));
                break;
            default:
                super.onClick(v);
                break;
        }
    }
}
