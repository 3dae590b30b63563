/*
 * Runs account registration in two steps: send an SMS code to the phone number, then register with
 * nickname, phone, code and password. Taps are routed through one onClick switch, which checks the
 * inputs and calls RegistPresenterImpl. The presenter reports back through the RegistView
 * callbacks (v_sms_code_* and v_regist_*), which update the code button, the progress dialog and
 * the send_sms_code flag. The code button's click listener is detached while a request or
 * countdown is running and reattached by the fail callbacks or by MyCount.onFinish.
 */
package yszj.ymm.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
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
import yszj.ymm.presenter.RegistPresenterImpl;
import yszj.ymm.utils.MD5Utils;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.utils.util;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.RegistView;

/**
 * 注册页面
 */

public class RegisterActivity extends BaseActivity implements RegistView, View.OnClickListener {
    private static String APPKEY = "YOUR_APP_KEY";// appkey和appSecret

    private static String APPSECRET = "YOUR_APP_SECRET";

    private TextView mCountryNumber;//国家

    private ImageView btnLeft;//返回

    private TextView btnRight;//右侧

    private TextView tvTitle;//标题

    private EditText userNameEditText;//用户账户

    private EditText passwordEditText;//用户登录密码

    private Button btnRegister;//注册

    private TextView tvLogin;//已经有账号了，马上登录

    private Button smsCodeButton;//验证码

    private EditText smsCodeEditText;//验证码输入

    private EditText nickNameEditText;//昵称输入

    private ImageView img_show_psw;//是否显示密码

    private ProgressDialog pd = null;
    /**
     * Flipped on each eye-icon tap: while false the next tap shows the password as plain text,
     * while true the next tap masks it again.
     */
    private boolean isHidden;//是否显示密码

    private RegistPresenterImpl registPresenter;

    private TextView tv_status;

    private boolean progressShow;

    private Bitmap bitmapHead = null;// 头像Bitmap

    /**
     * Set true only by v_sms_code_success and never cleared here; the register button refuses to
     * submit while it is false.
     */
    private boolean send_sms_code = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Order matters: listeners need the views found first, and the presenter's callbacks use
        // pd and smsCodeButton, so views are bound before the presenter exists.
        findViews();
        setListener();

        intdate();
    }

    private void intdate() {
        registPresenter = new RegistPresenterImpl(this);


    }

    private void findViews() {
        mCountryNumber = (TextView) findViewById(R.id.country_number);

        btnLeft = (ImageView) findViewById(R.id.img_back);
        btnRight = (TextView) findViewById(R.id.btn_next);
        btnRight.setVisibility(View.GONE);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        tvTitle.setText("注册");


        userNameEditText = (EditText) findViewById(R.id.username);
        passwordEditText = (EditText) findViewById(R.id.password);

        btnRegister = (Button) findViewById(R.id.btn_register);
        tvLogin = (TextView)findViewById(R.id.tv_login);

        smsCodeButton = (Button) findViewById(R.id.em_activity_register_code);
        smsCodeEditText = (EditText)findViewById(R.id.em_activity_register_edt_code);

        nickNameEditText = (EditText)findViewById(R.id.nickname);

        img_show_psw = (ImageView) findViewById(R.id.img_show_psw);

        tv_status = (TextView) findViewById(R.id.tv_status);


        progressShow = true;
        // One dialog is created here and reused for every registration attempt; both register
        // callbacks dismiss it.
        pd = new ProgressDialog(this);
        //手机号码限制长度为11位，账号长度为20位以内
        userNameEditText.addTextChangedListener(new TextWatcher() {
            // The length limit is reset on every edit from the country text shown at that moment:
            // "+86" gives 11 characters, anything else gives 20. A country change only takes
            // effect on the next keystroke.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mCountryNumber.getText().toString().trim().equals("+86")) {

                    InputFilter[] Filter = new InputFilter[]{new InputFilter.LengthFilter(11)};
                    userNameEditText.setFilters(Filter);

                } else {
                    InputFilter[] Filter = new InputFilter[]{new InputFilter.LengthFilter(20)};
                    userNameEditText.setFilters(Filter);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setListener() {
        btnLeft.setOnClickListener(this);
        mCountryNumber.setOnClickListener(this);
        smsCodeButton.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        img_show_psw.setOnClickListener(this);
    }

    /**
     * Single handler for every clickable view; ids with no case, including the country number,
     * fall to default and do nothing.
     */
    public void onClick(View v) {

        String currentCode =  mCountryNumber.getText().toString().trim();


        switch (v.getId()) {
            case R.id.img_back://返回
                finish();
                break;

            case R.id.img_show_psw://是否显示密码
                // The drawable set here shows the state just entered: password_see after
                // unmasking, password_no_see after masking.
                if (!isHidden) {
                    //显示密码
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    img_show_psw.setImageDrawable(getResources().getDrawable(R.drawable.password_see));

                } else {
                    //隐藏密码
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    img_show_psw.setImageDrawable(getResources().getDrawable(R.drawable.password_no_see));
                }
                isHidden = !isHidden;
                // Forces a redraw so the new transformation shows at once.
                passwordEditText.postInvalidate();
                break;

            case R.id.em_activity_register_code://获取验证码
                String phoneNumber = userNameEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(phoneNumber)) {
                    // Only "+86" numbers are checked with util.isMobile; other country codes go
                    // straight to the request.
                    if (mCountryNumber.getText().toString().trim().equals("+86")) {
                        if (!util.isMobile(userNameEditText.getText().toString().trim())){
                            ToastUtils.ToastShortMessage(getApplicationContext(), "手机号码格式不正确");
                            return;
                        }
                    }
                    //其他国家的号码暂不校验格式
                    smsCodeButton.setOnClickListener(null);

                    // The button's listener was detached just above, so further taps are ignored
                    // until the countdown ends or v_sms_code_fail reattaches it.
                    registPresenter.get_register_sms_code(userNameEditText.getText().toString().trim());

                } else {
                    ToastUtils.ToastShortMessage(getApplicationContext(), "手机号码不能为空");
                }
                break;

            case R.id.tv_login://已有账号了,直接跳登录
                finish();

                break;

            case R.id.btn_register:// 注册输入校验

                // Checks run in a fixed order: nickname, phone, code, password, code requested,
                // network. Only the first failure is reported, with focus moved to that field
                // where one applies.
                String username = userNameEditText.getText().toString().trim();
                String pwd = passwordEditText.getText().toString().trim();
                if (TextUtils.isEmpty(nickNameEditText.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "用户昵称不能为空", Toast.LENGTH_SHORT).show();
                    nickNameEditText.requestFocus();
                    break;
                }
                else if (TextUtils.isEmpty(username)) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.User_name_cannot_be_empty), Toast.LENGTH_SHORT).show();
                    userNameEditText.requestFocus();
                    break;
                } else if (!util.isCode(smsCodeEditText.getText().toString(),4)) {
                    Toast.makeText(getApplicationContext(),"验证码不能为空", Toast.LENGTH_SHORT).show();
                    smsCodeEditText.requestFocus();
                    break;
                }
                else if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Password_cannot_be_empty), Toast.LENGTH_SHORT).show();
                    passwordEditText.requestFocus();
                    break;
                }
                else if (!send_sms_code){
                    ToastUtils.ToastShortMessage(this,"请先获取验证码");
                    return;
                }
                // Network state is checked only after all field checks pass, so field errors are
                // shown even when offline.
                if (!util.isNetWorkConnected(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
                    return;
                }

                pd.setCanceledOnTouchOutside(false);
                // Cancelling the dialog only clears progressShow; the regist request already sent
                // is not stopped.
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        progressShow = false;
                    }
                });
                pd.setMessage(getString(R.string.Is_the_registered));
                pd.show();

                // The trimmed password goes out as the "$base64aes$" prefix followed by the output
                // of MD5Utils.get_AES_cbc_encrypt; the code and nickname are trimmed too.
                registPresenter.regist(username, "$base64aes$" + MD5Utils.get_AES_cbc_encrypt(pwd),smsCodeEditText.getText().toString().trim(),nickNameEditText.getText().toString().trim());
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
    public void v_sms_code_success() {
        // Lets the register button submit from now on, even after the countdown ends.
        send_sms_code = true;
        //60秒倒计时后才能重新获取验证码
        MyCount mc = new MyCount(60000, 1000);
        mc.start();
        ToastUtils.ToastShortMessage(this,"验证码已发送");
    }

    @Override
    public void v_sms_code_fail(StatusValues statusValues) {
        // Gives the button its listener back so the user can ask for a new code at once.
        smsCodeButton.setOnClickListener(this);
        // Prefers the structured error_values text and falls back to error_message when it is
        // null.
        if (statusValues.getError_values()!=null){
            ToastUtils.toastError(mContext,statusValues.getError_values().toString());
        }else {
            ToastUtils.toastError(mContext,statusValues.getError_message());
        }
    }
    @Override
    public void v_regist_success() {
        // Hides the keyboard before finish so it does not stay up over the screen underneath.
        util.hideKeyBord(this);
        pd.dismiss();
        ToastUtils.toastError(mContext,"注册成功!");
        finish();
    }

    @Override
    public void v_regist_fail(StatusValues statusValues) {
        pd.dismiss();
        // Reattaching here is harmless while a countdown runs; the button becomes tappable again
        // straight away.
        smsCodeButton.setOnClickListener(this);
        if (statusValues.getError_values()!=null){
            ToastUtils.toastError(mContext,statusValues.getError_values().toString());
        }else {
            ToastUtils.toastError(mContext,statusValues.getError_message());
        }
    }

    /**
     * Countdown bound to this activity's smsCodeButton; it writes the remaining seconds on the
     * button and restores the label and listener when done.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            smsCodeButton.setText("获取验证码");
            smsCodeButton.setOnClickListener(RegisterActivity.this);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, e.g. 59400 ms left shows "59秒".
            smsCodeButton.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}
