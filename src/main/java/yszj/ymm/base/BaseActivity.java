/*
 * Supplies the setup shared by all screens. onCreate fills the context, application and cache
 * fields and registers the activity with the application, and onDestroy undoes both that and any
 * EventBus registration. Subclasses call registerEventBus, initStatusBar and initProvinceDatas as
 * needed. initProvinceDatas fills the region maps and the current province, city and district
 * names, and relogin clears the stored login before opening the login screen.
 */
package yszj.ymm.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import yszj.ymm.Constant;
import yszj.ymm.MyApplication;
import yszj.ymm.activity.LoginActivity;
import yszj.ymm.utils.ACache;
import yszj.ymm.utils.util;

/**
 * Base of every screen: common fields, EventBus registration, the token-expired path and the
 * province/city/district data of the region picker.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    protected Activity mActivity;
    protected MyApplication myApplication;
    protected ACache aCache;

    /** 所有省 */
    protected String[] mProvinceDatas;
    /** 省 → 市 */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<>();
    /** 市 → 区 */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<>();
    /** 区 → 行政区划代码 */
    protected Map<String, String> mCodeDatasMap = new HashMap<>();
    protected String mCurrentProviceName;
    protected String mCurrentCityName;
    protected String mCurrentDistrictName = "";

    /**
     * Makes registration happen at most once, so onDestroy unregisters only what was registered;
     * EventBus throws when the same subscriber registers twice.
     */
    private boolean eventBusRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        myApplication = MyApplication.getInstance();
        aCache = ACache.get(this);
        // Paired with removeActivity in onDestroy; a subclass overriding either method must call
        // super to keep the two in step.
        myApplication.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (eventBusRegistered) {
            EventBus.getDefault().unregister(this);
            eventBusRegistered = false;
        }
        myApplication.removeActivity(this);
    }

    protected void registerEventBus() {
        if (!eventBusRegistered) {
            EventBus.getDefault().register(this);
            eventBusRegistered = true;
        }
    }

    /**
     * From KitKat on, content draws under the translucent status bar and tv_status serves as a
     * spacer as tall as the bar: Constant.STATUS_HEIGHT, or where that is still 23 the platform
     * dimen (the stored height if the lookup throws).
     */
    protected void initStatusBar(TextView tv_status) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            tv_status.setVisibility(View.GONE);
        }
        // Any value other than 23 is taken as already measured and used directly; 23 triggers the
        // lookup below.
        if (Constant.STATUS_HEIGHT != 23) {
            Log.d("AA", "此时的ConStant.STATUS_HEIGHT为：" + Constant.STATUS_HEIGHT);
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = Constant.STATUS_HEIGHT;
            tv_status.setLayoutParams(layoutParams);
        } else {
            int statusBarHeight = Constant.STATUS_HEIGHT;
            try {
                // Reflection reads the resource id held in the internal status_bar_height field,
                // and getDimensionPixelSize turns that id into pixels. If the class or field is
                // absent, the exception is logged and statusBarHeight keeps the stored value.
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
    }

    /**
     * 登录失效: forget the token and open the login screen.
     */
    protected void relogin() {
        util.setToken("");
        util.setIsLogin(false);
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * 解析省市区数据 from assets/region.txt (province, city, district, code; tab separated).
     */
    protected void initProvinceDatas() {
        // LinkedHashMap keeps provinces and cities in the order they first appear in the file, and
        // that becomes the picker order; districts keep line order.
        Map<String, Map<String, List<String>>> provinces = new LinkedHashMap<>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("region.txt"), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() == 0 || line.startsWith("#")) {
                    continue;
                }
                // Each line adds one district: the fields A, B, C, 001 put C under city B of
                // province A and map C to 001. A line with fewer than four fields throws
                // ArrayIndexOutOfBoundsException, which stops reading at the catch while keeping
                // what was parsed.
                String[] parts = line.split("\t");
                Map<String, List<String>> cities = provinces.get(parts[0]);
                if (cities == null) {
                    cities = new LinkedHashMap<>();
                    provinces.put(parts[0], cities);
                }
                List<String> districts = cities.get(parts[1]);
                if (districts == null) {
                    districts = new ArrayList<>();
                    cities.put(parts[1], districts);
                }
                districts.add(parts[2]);
                // Keyed by district name only, so a district name repeated under another city
                // keeps the code from its last line.
                mCodeDatasMap.put(parts[2], parts[3]);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mProvinceDatas = provinces.keySet().toArray(new String[0]);
        for (Map.Entry<String, Map<String, List<String>>> province : provinces.entrySet()) {
            // Cities and districts are keyed by bare name, so a city name used in two provinces
            // ends up with the districts of the later province.
            mCitisDatasMap.put(province.getKey(), province.getValue().keySet().toArray(new String[0]));
            for (Map.Entry<String, List<String>> city : province.getValue().entrySet()) {
                mDistrictDatasMap.put(city.getKey(), city.getValue().toArray(new String[0]));
            }
        }
        // Defaults the selection to the first district of the first city of the first province.
        // With an empty or unreadable file the names keep their prior values.
        if (mProvinceDatas.length > 0) {
            mCurrentProviceName = mProvinceDatas[0];
            String[] cities = mCitisDatasMap.get(mCurrentProviceName);
            mCurrentCityName = cities[0];
            mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[0];
        }
    }
}
