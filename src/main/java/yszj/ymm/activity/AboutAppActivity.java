/*
 * Shows the about screen: a title bar whose only action is back, and a version label filled in by
 * StringUtil.getVersion for this context.
 */
package yszj.ymm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import yszj.ymm.R;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.utils.StringUtil;

/**
 * 关于我们: the app's icon, name and installed version.
 */
public class AboutAppActivity extends BaseActivity implements View.OnClickListener {
    private ImageView btnLeft;
    private TextView btnRight, tvTitle, tv_status;
    private TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);
        initViews();
    }

    private void initViews() {
        btnLeft = (ImageView) findViewById(R.id.img_back);
        btnLeft.setOnClickListener(this);
        btnRight = (TextView) findViewById(R.id.btn_next);
        btnRight.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("关于我们");
        tv_status = (TextView) findViewById(R.id.tv_status);
        // The placeholder view has to be found before it is handed to BaseActivity.initStatusBar.
        initStatusBar(tv_status);

        tvVersion = (TextView) findViewById(R.id.tv_version);
        // The label is 版本号 V followed by the version string, so version 1.2.0 reads 版本号 V1.2.0.
        tvVersion.setText("版本号 V" + StringUtil.getVersion(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
