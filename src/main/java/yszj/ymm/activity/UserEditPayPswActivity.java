/*
 * Sets or changes the payment password after SMS verification. Tapping get-code disables that
 * button, starts a 60-second MyCount countdown shown on the button, and asks
 * EditPayPswPresenterImpl to send a code. Submit checks the code and both passwords, then sends
 * the code together with the two encrypted, "$base64aes$"-prefixed passwords. The field mc is
 * non-null only while a countdown runs, and the fail callbacks use it to decide whether the button
 * may be re-armed. The intent extras steer navigation: tag "confirmorder" redirects back presses
 * to the order center, and a non-null ordernum does the same after success.
 */
package yszj.ymm.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.presenter.EditPayPswPresenterImpl;
import yszj.ymm.utils.MD5Utils;
import yszj.ymm.utils.PreferenceUtil;
import yszj.ymm.utils.StringUtil;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.utils.util;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.EditPayPswView;

public class UserEditPayPswActivity extends BaseActivity implements View.OnClickListener,EditPayPswView{
    private ImageView btnLeft;
    private TextView btnRight;
    private TextView tvTitle,tv_status;
    private TextView tvMobile,btnGetCode;
    private EditText edCode,edNewPsw,edNewPsw2;
    private TextView btnSubmit;
    private EditPayPswPresenterImpl editPayPswPresenter;
    /**
     * orderNum and tag come from the "ordernum" and "tag" extras and may be null. They are only
     * null-checked or compared, never displayed.
     */
    private String code,password,re_password,orderNum,tag;
    private MyCount mc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_set_pay_psw);
        orderNum = getIntent().getStringExtra("ordernum");
        tag = getIntent().getStringExtra("tag");
        initViews();
        setListener();
        intdate();
    }
    private void intdate() {
        editPayPswPresenter = new EditPayPswPresenterImpl(this);
    }

    private void initViews() {
        btnLeft=(ImageView)findViewById(R.id.img_back);
        btnRight=(TextView) findViewById(R.id.btn_next);
        btnRight.setText("确定");
        btnRight.setVisibility(View.GONE);
        tvTitle=(TextView)findViewById(R.id.tv_title);
        // The stored have_payment_password flag picks between the set and change titles: 0 means
        // none is set. v_onEditPayPswSuccess sets the flag to 1.
        if (PreferenceUtil.getInstance().getInt("have_payment_password", 0) == 0) {
            tvTitle.setText("设置支付密码");
        } else {
            tvTitle.setText("修改支付密码");
        }
        tv_status = (TextView)findViewById(R.id.tv_status);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }else{
            tv_status.setVisibility(View.GONE);
        }
        if(Constant.STATUS_HEIGHT != 23){
            Log.d("AA","此时的ConStant.STATUS_HEIGHT为："+Constant.STATUS_HEIGHT);
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = Constant.STATUS_HEIGHT;
            tv_status.setLayoutParams(layoutParams);
        }else{
            // This branch runs only when Constant.STATUS_HEIGHT is 23, so a failed reflective
            // lookup leaves the spacer at 23 pixels.
            int statusBarHeight = Constant.STATUS_HEIGHT;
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
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        edCode=(EditText)findViewById(R.id.ed_code);
        btnGetCode=(TextView)findViewById(R.id.btn_get_code);
        edNewPsw=(EditText)findViewById(R.id.ed_new_psw);
        edNewPsw2=(EditText)findViewById(R.id.ed_new_psw2);
        btnSubmit=(TextView)findViewById(R.id.btn_submit);

        tvMobile.setText(util.getMobile());
    }

    private void setListener() {
        btnLeft.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // All inputs are re-read and trimmed on every click, so submit validates the text present
        // at tap time.
        code=edCode.getText().toString().trim();
        password=edNewPsw.getText().toString().trim();
        re_password=edNewPsw2.getText().toString().trim();

        switch (view.getId()){
            case R.id.img_back:
                // Leaving a screen opened with tag "confirmorder" opens the order center with
                // mType "2" before closing; onKeyDown repeats this for the hardware back key.
                if (tag != null) {
                    if (tag.equals("confirmorder")) {
                        Intent intent = new Intent(this, UserOrderCenterActivity2.class);
                        intent.putExtra("mType", "2");
                        startActivity(intent);
                    }
                }
                this.finish();
                break;
            case R.id.btn_get_code:
                // The listener is removed first, so a second tap cannot start a second countdown
                // or request. MyCount.onFinish, v_onGetCodeFail or v_onEditPayPswFail attach it
                // again.
                btnGetCode.setOnClickListener(null);
                // The countdown lasts 60,000 ms in total, with a tick every 1,000 ms.
                mc = new MyCount(60 * 1000, 1000);
                mc.start();
                editPayPswPresenter.onGetPaySmsCode();

                break;
            case R.id.btn_submit:
                // Checks run in this order: code, password, confirmation, then whether the two
                // passwords match. The first failure toasts and returns. Submit itself stays
                // clickable while the request runs.
                if (StringUtil.isEmpty(code)) {
                    ToastUtils.toastError(this, "验证码不能为空!");
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    ToastUtils.toastError(this, "密码不能为空!");
                    return;
                }

                if (TextUtils.isEmpty(re_password)) {
                    ToastUtils.toastError(this, "确认密码不能为空!");
                    return;
                }

                if (!TextUtils.equals(password,re_password)) {
                    ToastUtils.toastError(this, "您输入的两次密码不一致!");
                    return;
                }
                editPayPswPresenter.onEditPayPsw(code,"$base64aes$"+MD5Utils.get_AES_cbc_encrypt(password),
                        "$base64aes$"+MD5Utils.get_AES_cbc_encrypt(re_password));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void v_onGetCodeSuccess() {
        ToastUtils.ToastShortMessage(mContext, "验证码发送成功!");
    }

    @Override
    public void v_onGetCodeFail(StatusValues statusValues) {
        // No code was sent: the countdown started on the click ends here, so a new tap starts
        // the only one.
        if (mc != null) {
            mc.cancel();
            mc = null;
        }
        btnGetCode.setText("获取验证码");
        btnGetCode.setOnClickListener(this);
        if(statusValues.getError_values()!=null){
            ToastUtils.ToastShortMessage(mContext, statusValues.getError_values().toString());
        }else{
            ToastUtils.ToastShortMessage(mContext, statusValues.getError_message());
        }
    }

    @Override
    public void v_onEditPayPswSuccess() {
        // The local flag becomes 1, so the next visit to this screen shows the change title.
        PreferenceUtil.getInstance().putInt("have_payment_password", 1);
        ToastUtils.ToastShortMessage(mContext,"密码修改成功!");
        // A non-null ordernum extra sends success on to the order center with mType "2" before
        // this screen closes.
        if (orderNum != null) {
            Intent intent = new Intent(this, UserOrderCenterActivity2.class);
            intent.putExtra("mType", "2");
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void v_onEditPayPswFail(StatusValues statusValues) {
        // A failed change re-enables the get-code button so a new code can be requested, unless
        // its countdown still runs.
        if (mc == null) btnGetCode.setOnClickListener(this);
        if(statusValues.getError_values()!=null){
            ToastUtils.ToastShortMessage(mContext, statusValues.getError_values().toString());
        }else{
            ToastUtils.ToastShortMessage(mContext, statusValues.getError_message());
        }
    }

    /**
    * 验证码：倒计时时间设置
    */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            // The timer has run out, so the button text and listener are restored. mc is cleared,
            // which lets v_onEditPayPswFail re-arm the button later.
            btnGetCode.setText("获取验证码");
            btnGetCode.setOnClickListener(UserEditPayPswActivity.this);
            mc = null;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time, so 59,400 ms shows as "59秒".
            btnGetCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key and never calls super.onKeyDown. For the back key, the
        // screen has already been finished by then, after the same "confirmorder" redirect used by
        // the back icon.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if (tag != null) {
                if (tag.equals("confirmorder")) {
                    Intent intent = new Intent(this, UserOrderCenterActivity2.class);
                    intent.putExtra("mType", "2");
                    startActivity(intent);
                }
            }
            this.finish();
        }
        return false;
    }
}
