/*
 * Resets a forgotten password using a phone number, an SMS code and a new password entered twice.
 * Tapping the code button asks GetPwdPresenterImpl for an SMS code and detaches the button's
 * listener. The presenter answers through v_sms_code_success, which starts a 60-second MyCount
 * that relabels the button every second, or through v_sms_code_fail. Submitting validates the
 * fields locally, requires send_sms_code to be set, shows a progress dialog and sends both
 * passwords AES-encrypted with a "$base64aes$" prefix. On success the login data stored in
 * PreferenceUtil is reset and the screen closes.
 */
package yszj.ymm.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import yszj.ymm.R;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.presenter.GetPwdPresenterImpl;
import yszj.ymm.utils.MD5Utils;
import yszj.ymm.utils.PreferenceUtil;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.utils.util;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.GetPswView;

public class GetPwdActivity extends BaseActivity implements GetPswView, View.OnClickListener {
    /**
     * Created once in findViews and reused for every submit; both password-reset callbacks dismiss
     * it.
     */
    private ProgressDialog pd = null;
    private GetPwdPresenterImpl getPwdPresenter;
    private ImageView btnLeft;
    private ImageView img_show_psw;
    private TextView btnRight, tvTitle;
    private EditText userNameEditText, smsCodeEditText;
    private EditText passwordEditText, passwordEditText2;
    private Button btnSubmit;
    private TextView tvLogin;
    private Button smsCodeButton;
    /**
     * Starts false and flips on each tap of the eye icon; while true, the first password field
     * shows plain text.
     */
    private boolean isHidden;
    private TextView mCountryNumber;
    private TextView tv_status;
    /**
     * Set true in findViews and set false when the user cancels the progress dialog.
     */
    private boolean progressShow;
    /**
     * Set by either SMS-code callback. Submit stops with a toast while it is still false.
     */
    private boolean send_sms_code = false;
    /**
     * Holds the running countdown, or null when none is running; v_get_pwd_fail checks it before
     * reattaching the code button's listener.
     */
    private MyCount mc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_pwd);
        findViews();
        setListener();
        intdate();

    }

    private void intdate() {
        // The presenter receives this activity as its view and reports back through the v_
        // callbacks below.
        getPwdPresenter = new GetPwdPresenterImpl(this);
    }

    private void findViews() {
        mCountryNumber = (TextView) findViewById(R.id.country_number);
        btnLeft = (ImageView) this.findViewById(R.id.img_back);
        btnRight = (TextView) this.findViewById(R.id.btn_next);
        btnRight.setVisibility(View.GONE);
        tvTitle = (TextView) this.findViewById(R.id.tv_title);
        tvTitle.setText("找回密码");

        userNameEditText = (EditText) findViewById(R.id.username);
        passwordEditText = (EditText) findViewById(R.id.password);
        passwordEditText2 = (EditText) findViewById(R.id.password2);
        btnSubmit = (Button) findViewById(R.id.btn_submit);

        tvLogin = (TextView) findViewById(R.id.tv_login);
        smsCodeButton = (Button) findViewById(R.id.em_activity_register_code);
        smsCodeEditText = (EditText) findViewById(R.id.em_activity_register_edt_code);

        img_show_psw = (ImageView) findViewById(R.id.img_show_psw);
        tv_status = (TextView) findViewById(R.id.tv_status);


        progressShow = true;
        pd = new ProgressDialog(this);
        // Resets the username's maximum length on every edit: 11 characters while the country code
        // reads "+86", 20 otherwise. The new filter applies to input that comes after the current
        // change.
        userNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (mCountryNumber.getText().toString().trim().equals("+86")) {
                    InputFilter[] filters1 = {new InputFilter.LengthFilter(11)};
                    userNameEditText.setFilters(filters1);
                } else {
                    InputFilter[] filters1 = {new InputFilter.LengthFilter(20)};
                    userNameEditText.setFilters(filters1);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }

    private void setListener() {
        btnLeft.setOnClickListener(this);
        mCountryNumber.setOnClickListener(this);
        smsCodeButton.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        img_show_psw.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        String country_number = mCountryNumber.getText().toString().trim();
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_show_psw:
                // Only passwordEditText changes visibility; the confirmation field stays as it is.
                // postInvalidate requests a redraw of the field.
                if (!isHidden) {//设置EditText文本为可见的
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    img_show_psw.setImageDrawable(getResources().getDrawable(R.drawable.password_see));
                } else {
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());// 设置EditText文本为隐藏的
                    img_show_psw.setImageDrawable(getResources().getDrawable(R.drawable.password_no_see));
                }
                isHidden = !isHidden;
                passwordEditText.postInvalidate();
                break;
            case R.id.em_activity_register_code:
                if (!TextUtils.isEmpty(userNameEditText.getText().toString().trim())) {
                    // The number format is checked only for "+86"; with any other country code,
                    // any non-empty number is sent.
                    if (mCountryNumber.getText().toString().trim().equals("+86") && !util.isMobile(userNameEditText.getText().toString().trim())) {
                        ToastUtils.ToastShortMessage(getApplicationContext(), "手机号码格式不正确");
                        return;
                    }
                    // Detaching the listener blocks repeat requests while one is pending. It is
                    // reattached by MyCount.onFinish, by a failed code request, or by a failed reset
                    // while no countdown runs.
                    smsCodeButton.setOnClickListener(null);
                    getPwdPresenter.get_forget_sms_code(userNameEditText.getText().toString().trim());

                } else {
                    ToastUtils.ToastShortMessage(getApplicationContext(), "手机号码不能为空");

                }
                break;

            case R.id.btn_submit:
                String username = userNameEditText.getText().toString().trim();
                String pwd = passwordEditText.getText().toString().trim();
                String pwd2 = passwordEditText2.getText().toString().trim();
                // Checks run in order, and the first failure shows a toast and stops. For example,
                // a pwd of "12345" fails the length check before pwd2 is examined. The code must
                // pass util.isCode with 4 before any password is checked.
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.User_name_cannot_be_empty), Toast.LENGTH_SHORT).show();
                    userNameEditText.requestFocus();
                    break;
                } else if (!util.isCode(smsCodeEditText.getText().toString(), 4)) {
                    Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
                    smsCodeEditText.requestFocus();
                    break;
                } else if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Password_cannot_be_empty), Toast.LENGTH_SHORT).show();
                    passwordEditText.requestFocus();
                    break;
                } else if (pwd.length() < 6) {
                    Toast.makeText(getApplicationContext(), "密码最少6位", Toast.LENGTH_SHORT).show();
                    passwordEditText.requestFocus();
                    break;
                } else if (TextUtils.isEmpty(pwd2)) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Password_cannot_be_empty), Toast.LENGTH_SHORT).show();
                    passwordEditText.requestFocus();
                    break;
                } else if (pwd2.length() < 6) {
                    Toast.makeText(getApplicationContext(), "确认密码最少6位", Toast.LENGTH_SHORT).show();
                    passwordEditText.requestFocus();
                    break;
                } else if (!TextUtils.equals(pwd, pwd2)) {
                    ToastUtils.ToastShortMessage(getApplicationContext(), "两次输入的密码不一致!");
                } else {
                    // Reached only after every field check passes; no request is sent until a code
                    // request has answered at least once.
                    if (!send_sms_code) {
                        ToastUtils.ToastShortMessage(GetPwdActivity.this, "请先获取验证码");
                        return;
                    }
                    if (!util.isNetWorkConnected(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(), R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // Cancelling the progress dialog only clears progressShow; the request already
                    // sent is not withdrawn here.
                    pd.setCanceledOnTouchOutside(false);
                    pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            progressShow = false;
                        }
                    });
                    pd.setMessage(getString(R.string.Is_the_changing));
                    pd.show();

                    // Each password is passed through MD5Utils.get_AES_cbc_encrypt and prefixed
                    // with "$base64aes$"; the SMS code is sent trimmed.
                    getPwdPresenter.getPwd(username, "$base64aes$" + MD5Utils.get_AES_cbc_encrypt(pwd), "$base64aes$" + MD5Utils.get_AES_cbc_encrypt(pwd2), smsCodeEditText.getText().toString().trim());
                }

                break;
            case R.id.tv_login:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Drives the code button's label during the wait. onTick shows the remaining whole seconds, so
     * 59500 ms left displays "59秒". onFinish restores the label, reattaches the listener and sets
     * mc to null.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            smsCodeButton.setText("获取验证码");
            smsCodeButton.setOnClickListener(GetPwdActivity.this);
            mc = null;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            smsCodeButton.setText((millisUntilFinished / 1000) + "秒");
        }
    }

    @Override
    public void v_sms_code_success() {
        send_sms_code = true;
        // Counts 60000 ms in 1000 ms steps. The button has no listener until onFinish reattaches
        // it.
        mc = new MyCount(60000, 1000);
        mc.start();
        ToastUtils.ToastShortMessage(this, "验证码已发送");
    }

    @Override
    public void v_sms_code_fail(StatusValues statusValues) {
        send_sms_code = true;
        // The listener is reattached at once so the user can retry. error_values is shown when
        // present, otherwise error_message.
        smsCodeButton.setOnClickListener(this);
        if (statusValues.getError_values() != null) {
            ToastUtils.toastError(mContext, statusValues.getError_values().toString());
        } else {
            ToastUtils.toastError(mContext, statusValues.getError_message());
        }
    }

    @Override
    public void v_get_pwd_success() {
        util.hideKeyBord(this);
        pd.dismiss();
        // Every stored login field is reset: strings to empty, ids and flags to 0, gender to "0",
        // isLogin to false and both timestamps to -1. Only then does the screen finish.
        PreferenceUtil mPreferenceUtil = PreferenceUtil.getInstance();
        mPreferenceUtil.putString("token", "");
        mPreferenceUtil.putInt("id", 0);
        mPreferenceUtil.putString("invite_code", "");
        mPreferenceUtil.putString("mobile", "");
        mPreferenceUtil.putString("type", "");
        mPreferenceUtil.putString("nickname", "");
        mPreferenceUtil.putString("gender", "0");
        mPreferenceUtil.putInt("have_password", 0);
        mPreferenceUtil.putInt("have_payment_password", 0);
        mPreferenceUtil.putString("avatar", "");
        mPreferenceUtil.putString("yun_yue_no", "");
        mPreferenceUtil.putBool("isLogin", false);
        mPreferenceUtil.putLong("afterCurentsTimes", -1L);
        mPreferenceUtil.putLong("afterLogInTime", -1L);
        ToastUtils.toastError(mContext, "修改成功!");
        finish();
    }

    @Override
    public void v_get_pwd_fail(StatusValues statusValues) {
        pd.dismiss();
        // Re-enables the code button so a new code can be fetched for another attempt, unless its
        // countdown still runs.
        if (mc == null) smsCodeButton.setOnClickListener(this);
        // The error is chosen the same way as in v_sms_code_fail: error_values when present,
        // otherwise error_message.
        if (statusValues.getError_values() != null) {
            ToastUtils.toastError(mContext, statusValues.getError_values().toString());
        } else {
            ToastUtils.toastError(mContext, statusValues.getError_message());
        }

    }


}
