package yszj.ymm.activity;

import android.os.Bundle;

/**
 * 客服中心: the customer-service page named by the "url" extra (signed with the user's token by
 * the caller).
 */
public class CustomerCenterActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText("客服中心");
    }
}
