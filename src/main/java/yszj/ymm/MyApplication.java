/*
 * Sets up the application once per process and holds state the screens share. onCreate stores the
 * singleton, initialises the preference helper and the image loader, and reads the real status bar
 * height into Constant. The instance keeps a list of open activities so close() can finish them
 * all, and builds the socket address from the saved token.
 */
package yszj.ymm;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import yszj.ymm.base.BaseApi;
import yszj.ymm.utils.PreferenceUtil;
import yszj.ymm.utils.util;

public class MyApplication extends Application {
    private static MyApplication instance;
    /** Open activities (BaseActivity adds and removes itself), finished together by close(). */
    private final List<Activity> activityList = new ArrayList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance() returns null until this line has run.
        instance = this;
        PreferenceUtil.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // getIdentifier returns 0 when the platform has no such dimen, and in that case the
        // default of 23 in Constant is kept.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            Constant.STATUS_HEIGHT = getResources().getDimensionPixelSize(resourceId);
        }
    }

    /**
     * websocket地址 with the saved token, same form as NetStatusReceiver builds.
     */
    public String getSocketUrl() {
        // The token is read on every call, so the address always carries the latest saved token.
        return "wss://" + BaseApi.BaseCon + BaseApi.Port + "/?token=" + util.getToken();
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 关闭所有界面
     */
    public void close() {
        for (Activity activity : new ArrayList<>(activityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
