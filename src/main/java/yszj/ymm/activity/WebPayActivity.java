package yszj.ymm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import yszj.ymm.base.BaseApi;

/**
 * 网页支付: shows the pay gateway's reply ("form" extra: an HTML form or a page address) for the
 * order in "ordernum". Leaving the page opens that order's details, which then asks whether the
 * payment went through.
 */
public class WebPayActivity extends WebViewActivity {
    private String form;
    private String orderNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        form = getIntent().getStringExtra("form");
        orderNum = getIntent().getStringExtra("ordernum");
        super.onCreate(savedInstanceState);
        tvTitle.setText("支付");
    }

    @Override
    protected void loadPage() {
        if (TextUtils.isEmpty(form)) {
            return;
        }
        if (form.startsWith("http")) {
            webView.loadUrl(form);
        } else {
            webView.loadDataWithBaseURL(BaseApi.BASE_URL, form, "text/html", "utf-8", null);
        }
    }

    @Override
    protected void close() {
        Intent intent = new Intent(this, UserOrderDetailsActivity.class);
        intent.putExtra("order_no", orderNum);
        intent.putExtra("from", "from_shop_cart");
        startActivity(intent);
        finish();
    }
}
