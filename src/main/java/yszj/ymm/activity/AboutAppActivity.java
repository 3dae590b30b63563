package yszj.ymm.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import yszj.ymm.Constant;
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
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            tv_status.setVisibility(View.GONE);
        }
        // Any STATUS_HEIGHT other than 23 is used as it stands; 23 reads the platform dimen.
        if (Constant.STATUS_HEIGHT != 23) {
            Log.d("AA", "此时的ConStant.STATUS_HEIGHT为：" + Constant.STATUS_HEIGHT);
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = Constant.STATUS_HEIGHT;
            tv_status.setLayoutParams(layoutParams);
        } else {
            int statusBarHeight = -1;
            try {
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
                statusBarHeight = getResources().getDimensionPixelSize(height);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = statusBarHeight;
            tv_status.setLayoutParams(layoutParams);
        }

        tvVersion = (TextView) findViewById(R.id.tv_version);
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
