/*
 * Shows a splash screen with a countdown, then opens MainActivity, or the welcome pages on the
 * first launch. onCreate clears leftover .apk files, builds the presenter with the shared cache
 * and asks for storage permission. Once the permission is settled, checkFirstLogin asks the
 * presenter for the splash image, or replays the cached reply when offline, and starts the
 * countdown. The presenter answers through V_ShowImage, which loads the first ad image and makes
 * it open a matching page through toChange. messageHandler drives the countdown, and both the skip
 * button and onDestroy cancel its pending tick.
 */
package yszj.ymm.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.util.Util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.presenter.SplashPresenterImpl;
import yszj.ymm.utils.PreferenceUtil;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.utils.util;
import yszj.ymm.values.BaseURL;
import yszj.ymm.values.IndexAdValues;
import yszj.ymm.view.SplashView;

public class SplashActivity extends BaseActivity implements SplashView {

    private ImageView imageView;
    private TextView btnStep;
    private SplashPresenterImpl splashPresenter;
    /**
     * Seconds left on the countdown; handleMessage lowers it once per tick and navigates when it
     * reaches 0.
     */
    private int delayTime = 3;
    private BaseURL myBaseurl;//我们自己的所有的网络请求的基础地址

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_splash);

        //每次打开APP的时候,都检测位于此目录下面的的apk文件,找到就自动删除掉
        File filePath = new File(Constant.ALBUM_PATH);
        // listFiles returns null when the folder is missing or unreadable, hence the null check.
        File[] fileList = filePath.listFiles();
        if (fileList != null) {
            for (File file : fileList) {
                if (file.getName().contains(".apk")) {
                    // The delete result is not checked, so a file that cannot be removed stays
                    // until a later launch.
                    file.delete();
                }
            }
        }
        splashPresenter = new SplashPresenterImpl(this);
        // The presenter gets the same cache that checkFirstLogin reads from when offline.
        splashPresenter.setaCache(aCache);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        initviews();
        // Above API 16 the image load and countdown start once the storage permission request is
        // answered, granted or not. Otherwise they start at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (util.checkPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                checkFirstLogin();
            } else {
                // Request code 1 is the one onRequestPermissionsResult matches.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            checkFirstLogin();
        }
    }

    private void initviews() {
        imageView = (ImageView) findViewById(R.id.imgView_splash);//加载图片

        btnStep = (TextView) findViewById(R.id.btn_step_time);
        btnStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the pending tick keeps handleMessage from starting a second
                // MainActivity. Skipping goes straight to MainActivity, even on a first launch
                // when the countdown would have opened the welcome pages.
                messageHandler.removeMessages(0);
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 加载启动页图片（无网络时使用缓存），并开始倒计时
     */
    private void checkFirstLogin() {
        // Offline, the last reply cached under "splashactivity" goes to the presenter's success
        // path as if it had just arrived; with nothing cached no image is loaded.
        if (!util.isNetWorkConnected(this)) {
            JSONObject j = aCache.getAsJSONObject("splashactivity");
            if (j != null) {
                splashPresenter.getSuccess(j);
            }
        } else {

            // Online, a fresh image is requested, and the answer comes back later through the
            // SplashView callbacks.
            splashPresenter.getSplashImage("8");
        }
        // The countdown starts in both cases without waiting for the image.
        starttime();
    }

    /**
     * 权限返回的结果回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkFirstLogin();
                } else {
                    // Denial only shows a toast; the splash then continues exactly as if
                    // permission had been granted.
                    ToastUtils.ToastShortMessage(this, "权限被禁止，无法存储相关信息");
                    checkFirstLogin();
                }
                break;
        }
    }


    private void starttime() {
        btnStep.setVisibility(View.VISIBLE);
        btnStep.setText(delayTime + "s后跳过");
        // The full count shows at once, and the first tick arrives one second later on
        // messageHandler.
        messageHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 进入欢迎页面
     */
    private void goWelcome() {
        Intent intent = new Intent(getApplicationContext(),
                WelComeActivity.class);
        startActivity(intent);
        finish();
        // The flag is cleared only on this path, so every launch opens the welcome pages until one
        // countdown reaches zero there. The skip button never clears it.
        PreferenceUtil.getInstance().putBool("isFirstIn", false);
    }


    /**
     * Ticks once a second on the main looper. With delayTime 3 the label reads 3, 2, 1, 0 at 0s to
     * 3s, and MainActivity opens at about 4s (on the first launch, the welcome pages instead).
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (delayTime > 0) {
                delayTime--;
                btnStep.setText(delayTime + "s后跳过");
                messageHandler.sendEmptyMessageDelayed(0, 1000);
            } else if (delayTime == 0) {
                // isFirstIn defaults to true, so a fresh install with no stored flag takes the
                // welcome path.
                if (PreferenceUtil.getInstance().getBool("isFirstIn", true)) {
                    goWelcome();
                    return;
                }
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    };

    @Override
    public void V_ALLURL(BaseURL baseURL) {
    }


    @Override
    public void V_ShowImage(ArrayList<IndexAdValues> image) {
        //获取idex第一张焦点图
        if (image != null && image.size() > 0) {
            // Only the first entry is shown and made clickable; any further entries are ignored.
            final IndexAdValues adValues = image.get(0);
            // DiskCacheStrategy.SOURCE keeps the downloaded original on disk. The bundled
            // img_splash shows while loading and also replaces an image that fails to load.
            Glide.with(this).load(adValues.getImg()).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.mipmap.img_splash).error(R.mipmap.img_splash).into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toChange(adValues);

                }
            });
        }
    }


    // 根据广告链接跳转到对应的原生页面,其他链接用H5打开
    private void toChange(IndexAdValues item) {
        String urlHead = "/h5/goods/view";
        String url = item.getUrl();
        // Example: ".../h5/goods/view?id=12&x=1" gives id "12". If no "id=" followed by digits is
        // found, replaceAll returns the whole url unchanged and that becomes the extra. The \b
        // keeps a name such as "sid=" from matching.
        if (url.contains(urlHead)) {
            //如果在getUrl中如果有"/h5/goods/view?id=1"字样,证明是一个跳转到goodsdetail的
            String id = url.replaceAll(".*\\bid=(\\d+).*", "$1");
            startActivity(new Intent(this, GoodsDetailsActivity.class).putExtra("id", id));

        } else if (url.matches("(.*)/h5/shop/view(.*)")) {
            //如果在getUrl中如果有"/h5/shop/view?id=1"字样,证明是一个跳转到店铺的
            String id = url.replaceAll(".*\\bid=(\\d+).*", "$1");
            startActivity(new Intent(this, ShopActivity2.class).putExtra("sid", id));
        } else if (url.matches("(.*)/h5/default/search(.*)")) {
            //如果在getUrl中如果有"/h5/default/search?keywords=ym"字样,证明是一个关键字搜索
            String keywords = url.replaceAll(".*keywords=([^&]*).*", "$1");
            try {
                keywords = URLDecoder.decode(keywords, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            startActivity(new Intent(this, GoodsListActivity.class).putExtra("keywords", keywords));
        } else if (!TextUtils.equals(url, "/")) {
            // 如果不是首页，就跳转到H5
            startActivity(new Intent(this, WebViewActivity.class).putExtra("url", url));
        }
    }

    @Override
    protected void onDestroy() {
        // Glide.with must run on the main thread. Requests are paused only when the activity is
        // destroyed without finishing, and only while Glide still takes it (from API 17 Glide
        // refuses a destroyed activity, as this one already is in onDestroy).
        if (Util.isOnMainThread() && !this.isFinishing()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()))
            Glide.with(this).pauseRequests();
        // A countdown tick still queued would open MainActivity after the user has left.
        messageHandler.removeMessages(0);
        super.onDestroy();
    }

}
