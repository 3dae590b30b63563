/*
 * Lets the user replace the bound mobile number by entering the login password, a new number and
 * an SMS code. Clicks are routed through onClick, which validates input and calls the presenter.
 * The presenter reports back through the v_ callbacks. The code button's click listener serves as
 * its enabled state: it is removed when a code is requested and restored on failure or when the
 * MyCount countdown ends. mc is non-null only while that countdown runs.
 */
package yszj.ymm.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.presenter.EditBindNewMobilePresentImpl;
import yszj.ymm.utils.MD5Utils;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.utils.util;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.EditBindNewMobileView;

/**
 * 修改手机号
 */
public class UserBindNewMobileActivity extends BaseActivity implements EditBindNewMobileView,View.OnClickListener {
    private ImageView btnLeft;
    private TextView btnRight, tv_status;
    private TextView tvTitle;
    private EditText edPsw ;
    private EditText edNewMobile ;
    private EditText edCode ;
    private Button btnCode ;
    private Button btnSubmit ;

    /**
     * Created in intdate with this activity as its view; its results arrive through the four v_
     * callback methods below.
     */
    private EditBindNewMobilePresentImpl editBindNewMobilePresent;
    private  String loginPsw ;
    private String newMobile ;
    private  String code ;
    /**
     * Set when a code has been sent and cleared in MyCount.onFinish, so a null value means no
     * countdown is running.
     */
    private MyCount mc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_bind_new_mobile);
        findViews();
        setListener();
        intdate();
    }

    private void intdate()
    {
        editBindNewMobilePresent = new EditBindNewMobilePresentImpl(this);
    }

    private void findViews() {
        btnLeft = (ImageView)findViewById(R.id.img_back);

        btnRight = (TextView) findViewById(R.id.btn_next);
        // The shared title bar's right-hand button is not used on this screen and is hidden.
        btnRight.setVisibility(View.GONE);


        tvTitle = (TextView)findViewById(R.id.tv_title);
        tvTitle.setText("修改手机号");

        tv_status = (TextView)findViewById(R.id.tv_status);          //设置 状态栏 .
        // From KitKat on, the window draws under a translucent status bar, and tv_status acts as a
        // spacer of the bar's height; on older versions the spacer is hidden. The height below is
        // still set in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }else{
            tv_status.setVisibility(View.GONE);
        }
        // Any value other than 23 is taken as already known and used directly as the spacer's
        // pixel height.
        if (Constant.STATUS_HEIGHT != 23) {
            Log.d("AA","此时的ConStant.STATUS_HEIGHT为："+Constant.STATUS_HEIGHT);
            ViewGroup.LayoutParams params = tv_status.getLayoutParams();
            params.height = Constant.STATUS_HEIGHT;
            tv_status.setLayoutParams(params);
        }else {
            //说明没有
            int statusBarHeight = Constant.STATUS_HEIGHT;
            // The bar height is read through reflection on the platform's internal dimen class; if
            // any step throws, statusBarHeight keeps the value 23 taken from Constant.
            try {
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                int resId = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
                statusBarHeight = getResources().getDimensionPixelSize(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewGroup.LayoutParams params = tv_status.getLayoutParams();
            params.height = statusBarHeight;
            tv_status.setLayoutParams(params);
        }

        edPsw = (EditText) findViewById(R.id.ed_login_psw) ;
        edNewMobile = (EditText) findViewById(R.id.ed_new_mobile) ;
        edCode = (EditText) findViewById(R.id.ed_code);
        btnCode = (Button) findViewById(R.id.btn_get_code);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
    }
    private void setListener() {
        btnLeft.setOnClickListener(this);
        btnCode.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // All three fields are re-read and trimmed on every click, including the back button, so
        // they always reflect the current text.
        loginPsw = edPsw.getText().toString().trim() ;
        newMobile = edNewMobile.getText().toString().trim() ;
        code = edCode.getText().toString().trim() ;
        switch (v.getId())
        {
            case R.id.img_back:
                util.hideKeyBord(this);
                finish();
                break;
            case R.id.btn_get_code:
                if (!util.isMobile(newMobile)) {
                    ToastUtils.ToastShortMessage(getApplicationContext(), "手机号码格式不正确");
                    return;
                }
                // Dropping the listener stops repeat requests; it comes back in
                // v_onEditBindNewMobileCodeFail or in MyCount.onFinish.
                btnCode.setOnClickListener(null);
                //获取验证码
                editBindNewMobilePresent.onGetBindNewMobileSmsCode(newMobile);
                break;
            case R.id.btn_submit:
                if (TextUtils.isEmpty(loginPsw)) {
                    Toast.makeText(getApplicationContext(), "登录密码不能为空", Toast.LENGTH_SHORT).show();
                    edPsw.requestFocus();
                    return ;
                }

                if (TextUtils.isEmpty(newMobile)) {
                    Toast.makeText(getApplicationContext(), "您的新手机号码不能为空!", Toast.LENGTH_SHORT).show();
                    edNewMobile.requestFocus();
                    return ;
                }
                // Any code rejected by util.isCode with argument 4 produces this toast, not only
                // an empty one.
                if(!util.isCode(code,4))
                {
                    Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
                    edCode.requestFocus();
                    return ;
                }
                if (!util.isNetWorkConnected(getApplicationContext())) {
                    // 没有网络连接，提示用户并结束。
                    Toast.makeText(getApplicationContext(), R.string.network_isnot_available,Toast.LENGTH_SHORT).show();
                    return;
                }
               //修改手机号
                editBindNewMobilePresent.onEditBindNewMobile("$base64aes$" + MD5Utils.get_AES_cbc_encrypt(loginPsw), newMobile,code);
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
    public void v_onEditBindNewMobileCodeSuccess() {
        //倒计时
        mc = new MyCount(60 * 1000, 1000);
        mc.start();
        ToastUtils.ToastShortMessage(this, "验证码已发送");
    }

    @Override
    public void v_onEditBindNewMobileCodeFail(StatusValues mStatusValues) {
        // The code request failed, so the button is re-enabled at once for a retry.
        btnCode.setOnClickListener(this);
        ToastUtils.toastError(mContext, mStatusValues.getError_message());
    }

    @Override
    public void v_onEditBindNewMobileSuccess() {
        // The success message goes through toastError, and the activity then closes.
        ToastUtils.toastError(mContext, "修改成功!");
        finish();
    }

    @Override
    public void v_onEditBindNewMobileFail(StatusValues mStatusValues) {
        // A failed submit also re-enables the code button, unless its countdown still runs;
        // error_values takes priority over error_message when present.
        if (mc == null) btnCode.setOnClickListener(this);
        if (mStatusValues.getError_values() != null) {
            ToastUtils.toastError(mContext, mStatusValues.getError_values() + "");
        } else {
            ToastUtils.toastError(mContext, mStatusValues.getError_message());
        }
    }
    //计时器
    class MyCount extends CountDownTimer
    {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Resets the label, restores the click listener and nulls mc, so a later failed submit
            // may also re-enable the button.
            btnCode.setText("获取验证码");
            btnCode.setOnClickListener(UserBindNewMobileActivity.this);
            mc = null;
        }

        @Override
        public void onTick(long millisUntilFinished) {
             // Integer division truncates, so 59500 ms remaining shows "59秒".
             btnCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }


}
