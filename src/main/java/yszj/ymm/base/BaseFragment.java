package yszj.ymm.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import yszj.ymm.activity.LoginActivity;
import yszj.ymm.utils.ACache;
import yszj.ymm.utils.PreferenceUtil;
import yszj.ymm.utils.util;

/**
 * Base of the app's fragments: the offline cache and the settings store ("YMM") are ready from
 * onAttach, before onCreateView.
 */
public abstract class BaseFragment extends Fragment {
    protected ACache aCache;
    protected SharedPreferences sharedPreferences;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        aCache = ACache.get(context);
        sharedPreferences = context.getSharedPreferences(PreferenceUtil.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 登录失效: forget the token and open the login screen.
     */
    protected void relogin() {
        util.setToken("");
        util.setIsLogin(false);
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }
}
