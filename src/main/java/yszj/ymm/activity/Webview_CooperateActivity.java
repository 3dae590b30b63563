/*
 * Shows the cooperation agreement page for a seller type and, once the user agrees, moves on to
 * online registration with the same type. type is read before super.onCreate because the parent's
 * onCreate calls loadPage, which here builds the url from type.
 */
package yszj.ymm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import yszj.ymm.R;
import yszj.ymm.base.BaseApi;

/**
 * 合作协议: shows the cooperation agreement for the chosen type ("type" extra: 1 personal,
 * 0 enterprise), then opens the online registration form with the same type.
 */
public class Webview_CooperateActivity extends WebViewActivity {
    private int type;
    private TextView btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing extra defaults to 1.
        type = getIntent().getIntExtra("type", 1);
        super.onCreate(savedInstanceState);
        tvTitle.setText("合作协议");
        btnSubmit = (TextView) findViewById(R.id.btn_submit);
        btnSubmit.setText("同意协议，下一步");
        btnSubmit.setVisibility(View.VISIBLE);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    protected void loadPage() {
        url = BaseApi.BASE_URL + "/page/cooperate?type=" + type;
        super.loadPage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // finish drops the agreement, so going back from registration skips it.
                startActivity(new Intent(this, SellerRegisterOnLineActivity.class).putExtra("type", type));
                finish();
                break;
            default:
                // Any other id, such as the back arrow, goes to the parent, which closes the
                // screen.
                super.onClick(v);
                break;
        }
    }
}
