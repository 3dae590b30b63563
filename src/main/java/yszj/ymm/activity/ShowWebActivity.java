package yszj.ymm.activity;

import android.os.Bundle;

import yszj.ymm.base.BaseApi;

/**
 * 退款/退货须知: the fixed notice page linked from the refund/return form. It takes no extras.
 */
public class ShowWebActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText("退款/退货须知");
    }

    @Override
    protected void loadPage() {
        url = BaseApi.BASE_URL + "/page/refund_notice";
        super.loadPage();
    }
}
