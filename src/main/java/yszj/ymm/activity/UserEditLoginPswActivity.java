/*
 * Sets or changes the login password, then logs the user out after a successful change. The stored
 * have_password flag decides both the title and whether the old-password row is shown and
 * required. On submit the fields are checked in order. Each password is then encrypted with
 * MD5Utils.get_AES_cbc_encrypt, prefixed with "$base64aes$" and passed to
 * EditLoginPswPresenterImpl, which reports back through v_onEditLoginPswSuccess or
 * v_onEditLoginPswFail. Success clears the saved session and opens LoginActivity; failure re-arms
 * the submit button.
 */
package yszj.ymm.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.presenter.EditLoginPswPresenterImpl;
import yszj.ymm.utils.MD5Utils;
import yszj.ymm.utils.PreferenceUtil;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.utils.util;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.EditLoginPswView;

public class UserEditLoginPswActivity extends BaseActivity implements View.OnClickListener, EditLoginPswView {
    private ImageView btnLeft;
    private TextView btnRight;
    private TextView tvTitle,tv_status;
    private EditText edOldPsw, edNewPsw, edNewPsw2;
    private TextView btnSubmit;
    private EditLoginPswPresenterImpl editLoginPswPresenter;
    private String oldPsw, newPsw, newPsw2;
    private RelativeLayout layoutOldPsw;
    private String TAG="UserEditLoginPsw";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_set_login_psw);
        initViews();
        setListener();
        intdate();
    }

    private void intdate() {
        editLoginPswPresenter = new EditLoginPswPresenterImpl(this);
    }

    private void initViews() {
        btnLeft = (ImageView) findViewById(R.id.img_back);
        btnRight = (TextView) findViewById(R.id.btn_next);
        btnRight.setText("确定");
        // The title bar's right button is hidden; submission goes through btn_submit, and onClick
        // has no case for btn_next.
        btnRight.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tv_status = (TextView)findViewById(R.id.tv_status);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }else{
            tv_status.setVisibility(View.GONE);
        }
        // A value other than 23 is used as the spacer height as is. At 23 the internal
        // status_bar_height dimension is read by reflection, and the height falls back to -1 if
        // that lookup throws.
        if(Constant.STATUS_HEIGHT != 23){
            Log.d("AA","此时的ConStant.STATUS_HEIGHT为："+Constant.STATUS_HEIGHT);
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = Constant.STATUS_HEIGHT;
            tv_status.setLayoutParams(layoutParams);
        }else{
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
        edOldPsw = (EditText) findViewById(R.id.ed_old_psw);
        edNewPsw = (EditText) findViewById(R.id.ed_new_psw);
        edNewPsw2 = (EditText) findViewById(R.id.ed_new_psw2);
        layoutOldPsw = (RelativeLayout) findViewById(R.id.layout_old_psw);
        btnSubmit = (TextView) findViewById(R.id.btn_submit);

        //0=未设置登录密码, 1＝已设置登录密码
        if (PreferenceUtil.getInstance().getInt("have_password", 0) == 0) {
            // With no password stored yet there is nothing to verify, so the old-password row is
            // hidden.
            layoutOldPsw.setVisibility(View.GONE);
            tvTitle.setText("设置登录密码");
        } else {
            layoutOldPsw.setVisibility(View.VISIBLE);
            tvTitle.setText("修改登录密码");
        }
    }

    private void setListener() {
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // All three fields are read and trimmed on every click, including back, so the submit
        // branch works on the text present at tap time.
        oldPsw = edOldPsw.getText().toString().trim();
        newPsw = edNewPsw.getText().toString().trim();
        newPsw2 = edNewPsw2.getText().toString().trim();
        switch (view.getId()) {
            case R.id.img_back:
                util.hideKeyBord(this);
                finish();
                break;
            case R.id.btn_submit:
                // The old password is required only when the flag is 1. Otherwise oldPsw may be
                // empty, and it is still encrypted and sent.
                if (PreferenceUtil.getInstance().getInt("have_password", 0) == 1) {
                    if (TextUtils.isEmpty(oldPsw)) {
                        ToastUtils.toastError(this, "旧密码不能为空!");
                        return;
                    }
                }

                if (TextUtils.isEmpty(newPsw)) {
                    ToastUtils.toastError(this, "新密码不能为空!");
                    return;
                }

                if (TextUtils.isEmpty(newPsw2)) {
                    ToastUtils.toastError(this, "确认密码不能为空!");
                    return;
                }

                // The comparison runs on trimmed text, so "abc " and "abc" count as equal.
                if (!TextUtils.equals(newPsw2, newPsw)) {
                    ToastUtils.toastError(this, "您输入的两次密码不一致!");
                    return;
                }
                // Removing the listener blocks repeat submits while the request runs. Only
                // v_onEditLoginPswFail attaches it again, because success leaves the screen.
                btnSubmit.setOnClickListener(null);
                // Each value, including the confirmation copy, is sent as the "$base64aes$" prefix
                // followed by its encrypted text.
                editLoginPswPresenter.onEditLoginPsw("$base64aes$"+ MD5Utils.get_AES_cbc_encrypt(oldPsw),
                        "$base64aes$"+MD5Utils.get_AES_cbc_encrypt(newPsw),
                        "$base64aes$"+MD5Utils.get_AES_cbc_encrypt(newPsw2));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void v_onEditLoginPswSuccess() {
        ToastUtils.ToastShortMessage(mContext, "密码修改成功!");
        logout();
    }

    @Override
    public void v_onEditLoginPswFail(StatusValues statusValues) {
        // Re-attaches the listener that was removed before the request, so the user can retry.
        btnSubmit.setOnClickListener(this);
        // Field-level error values take precedence and are shown through toString(); error_message
        // is used only when they are null.
        if (statusValues.getError_values() != null) {
            ToastUtils.ToastShortMessage(mContext, statusValues.getError_values().toString());
        } else {
            ToastUtils.ToastShortMessage(mContext, statusValues.getError_message());
        }
    }

    /**
     * Resets every stored session field to its logged-out value, including setting have_password
     * back to 0, and then opens LoginActivity. If UserCenterActivity.instance is set, that screen
     * is finished as well, and this screen closes last.
     */
    private void logout() {
        PreferenceUtil editor = PreferenceUtil.getInstance();
        editor.putString("token", "");
        editor.putInt("id", 0);
        editor.putString("invite_code", "");
        editor.putString("mobile", "");
        editor.putString("nickname", "");
        editor.putString("type", "");
        editor.putString("gender", "0");
        editor.putInt("have_password", 0);
        editor.putInt("have_payment_password", 0);
        editor.putString("avatar", "");
        editor.putString("yun_yue_no", "");
        editor.putBool("isLogin", false);
        editor.putLong("afterCurentsTimes", -1);
        editor.putLong("afterLogInTime", -1);
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        if (UserCenterActivity.instance != null) {
            UserCenterActivity.instance.finish();
        }
        this.finish();
    }
}
