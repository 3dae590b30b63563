package yszj.ymm.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import yszj.ymm.R;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.base.BaseApi;

/**
 * 网页页面: loads the "url" extra in a WebView. A url starting with "/" (an H5 path such as
 * "/h5/...") is taken relative to the server. The title follows the page title unless a subclass
 * sets its own. The other web screens extend this one.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    protected ImageView btnLeft;
    protected TextView btnRight, tvTitle, tv_status;
    protected WebView webView;
    protected ProgressBar progressBar;
    protected String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
        }
        initViews();
        loadPage();
    }

    protected void initViews() {
        btnLeft = (ImageView) findViewById(R.id.img_back);
        btnLeft.setOnClickListener(this);
        btnRight = (TextView) findViewById(R.id.btn_next);
        btnRight.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tv_status = (TextView) findViewById(R.id.tv_status);
        initStatusBar(tv_status);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Links open inside this WebView instead of an outside browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page title is used only while the screen has no title of its own.
                if (TextUtils.isEmpty(tvTitle.getText()) && !TextUtils.isEmpty(title)) {
                    tvTitle.setText(title);
                }
            }
        });
    }

    protected void loadPage() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("/")) {
            url = BaseApi.BASE_URL + url;
        }
        webView.loadUrl(url);
    }

    /**
     * Leaves the screen; the pay page also opens the order on the way out.
     */
    protected void close() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                close();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history first and leaves the screen only on the first page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                close();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
