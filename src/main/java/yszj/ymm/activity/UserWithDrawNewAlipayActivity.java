/*
 * Lets the user withdraw money to a payment account. The form collects the account number, real
 * name and amount; a TextWatcher keeps the amount to at most two decimals. On submit the fields
 * are checked, the amount is compared with the available total from util.getCommission(), and then
 * either a six-digit payment password dialog opens or, when no password is set, a prompt leads to
 * UserEditPayPswActivity. Entering the sixth digit sends the request through the presenter, and
 * its success or failure callback closes the screen or shows the error.
 */
package yszj.ymm.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.presenter.WithDrawNextPresenterImpl;
import yszj.ymm.utils.MD5Utils;
import yszj.ymm.utils.StringUtil;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.utils.util;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.WithDrawNextView;
import yszj.ymm.widget.PasswordInputView;

/**
 * 提现到支付宝界面
 */

public class UserWithDrawNewAlipayActivity extends BaseActivity implements View.OnClickListener,
        WithDrawNextView {
    /**
     * Created in intdate; it is used only once the sixth password digit is entered, so it must
     * exist before any dialog can fire.
     */
    private WithDrawNextPresenterImpl withDrawNextPresenter;
    private ImageView btnLeft;
    private TextView btnRight;
    private TextView tvTitle;
    private TextView tv_status;
    private TextView tvTotalMoney;
    private TextView btnSubmit;
    private EditText edAlipayNo;
    private EditText edAlipayName;
    private EditText edMoney;
    /**
     * Gives the request amount exactly two decimals, e.g. 12.5 is sent as "12.50".
     */
    private DecimalFormat df = new DecimalFormat("######0.00");
    private AlertDialog dialog;
    private Dialog pswDialog;
    private PasswordInputView payPsw;
    private View pswView;
    private String psw;
    /**
     * Set only when submit passes the empty-field checks; the password watcher formats this value,
     * so it must be filled before showPswDialog runs.
     */
    private Double money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_with_draw_new_alipay);
        initViews();
        setListener();
        intdate();
    }


    private void intdate() {
        withDrawNextPresenter = new WithDrawNextPresenterImpl(this);
    }


    private void initViews() {
        btnLeft = (ImageView) findViewById(R.id.img_back);
        btnRight = (TextView) findViewById(R.id.btn_next);
        btnRight.setText("取消");
        btnRight.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("提现到支付宝");
        tv_status = (TextView) findViewById(R.id.tv_status);
        //如果系统版本19即4.4以上
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // The translucent status bar lets content draw under the bar, which is why tv_status
            // is sized below as a spacer.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            //否则隐藏自己定义一个状态栏
            tv_status.setVisibility(View.GONE);
        }

        // Any value other than 23 in Constant.STATUS_HEIGHT is used directly; otherwise the height
        // comes from the platform's internal dimension resource via reflection, and stays -1 if
        // that throws.
        if (Constant.STATUS_HEIGHT != 23) {
            Log.d("AA", "此时的ConStant.STATUS_HEIGHT为：" + Constant.STATUS_HEIGHT);
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = Constant.STATUS_HEIGHT;
            tv_status.setLayoutParams(layoutParams);
        } else {
            //获取状态栏高度
            int statusBarHeight = -1;
            try {
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                int height = Integer.parseInt(clazz.getField("status_bar_height")
                        .get(object).toString());
                statusBarHeight = getResources().getDimensionPixelSize(height);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = statusBarHeight;
            tv_status.setLayoutParams(layoutParams);
        }

        btnSubmit = (TextView) findViewById(R.id.btn_submit);
        edAlipayNo = (EditText) findViewById(R.id.ed_alipay_no);
        edAlipayName = (EditText) findViewById(R.id.ed_true_name);
        edMoney = (EditText) findViewById(R.id.ed_money);
        tvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
        // This text is also the upper limit checked on submit, so it has to parse as a number
        // there.
        tvTotalMoney.setText(util.getCommission());
        //限制小数点后最多两位，以"."开头时补0
        edMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Cuts input to two digits after the point, e.g. "12.345" becomes "12.34", with
                // the cursor moved to the end.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        // setText fires this watcher again, but the second pass sees text that
                        // already fits and changes nothing, so it does not loop.
                        edMoney.setText(s);
                        edMoney.setSelection(s.length());
                    }
                }
                // When the whole trimmed text is just ".", a leading zero is added, giving "0.".
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    edMoney.setText(s);
                    edMoney.setSelection(s.length());
                }
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void setListener() {
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_submit:
                if (StringUtil.isEmpty(edAlipayNo.getText().toString().trim())) {
                    ToastUtils.ToastShortMessage(this, "支付宝账号不能为空!");
                } else if (StringUtil.isEmpty(edAlipayName.getText().toString().trim())) {
                    ToastUtils.ToastShortMessage(this, "真实姓名不能为空!");
                } else if (StringUtil.isEmpty(edMoney.getText().toString().trim())) {
                    ToastUtils.ToastShortMessage(this, "提现金额不能为空!");
                } else {
                    // The amount must be greater than 0 and no larger than the shown total, e.g.
                    // with a total of "50.00", 50 passes and 50.01 or 0 is refused.
                    money = Double.parseDouble(edMoney.getText().toString().trim());
                    if (money <= 0 || money > Double.parseDouble(tvTotalMoney.getText().toString().trim())) {
                        ToastUtils.ToastShortMessage(this, "输入金额无效,请重新输入");
                    } else {
                        // A value of 1 means a payment password already exists; any other value
                        // leads to the set-password prompt instead of the entry dialog.
                        if (util.getHave_payment_password() == 1) {
                            showPswDialog();
                        } else {
                            showGoSetPsw();
                        }
                    }
                }
                break;
        }

    }


    public void showPswDialog() {
        // A new dialog is built on every call, and pswDialog points to the latest one, which the
        // close, forget and input handlers dismiss.
        pswDialog = new Dialog(this, R.style.Translucent_NoTitle);
        pswView = LayoutInflater.from(this).inflate(R.layout.dialog_pay_psw, null);
        payPsw = (PasswordInputView) pswView.findViewById(R.id.passwordInputView);
        ImageView imgClose = (ImageView) pswView.findViewById(R.id.img_close);
        TextView btnForgetPayPsw = (TextView) pswView.findViewById(R.id.btn_forget_payPsw);
        pswDialog.setContentView(pswView);
        pswDialog.setCanceledOnTouchOutside(false);
        pswDialog.show();
        // The keyboard request is delayed 200 ms so that it runs after show() has put the dialog
        // on screen.
        payPsw.postDelayed(new Runnable() {
            @Override
            public void run() {
                util.viewKeyBord(UserWithDrawNewAlipayActivity.this, pswView);
            }
        }, 200);
        // Padding is cleared and the width set to MATCH_PARENT so the dialog spans the full screen
        // width, centred vertically.
        Window win = pswDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        win.setGravity(Gravity.CENTER);
        win.setAttributes(lp);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pswDialog.dismiss();
            }
        });
        btnForgetPayPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the password edit screen and closes the dialog; the withdrawal is not sent
                // on this path.
                startActivity(new Intent(UserWithDrawNewAlipayActivity.this, UserEditPayPswActivity.class));
                pswDialog.dismiss();
            }
        });
        payPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The request goes out as soon as the sixth character arrives, without a confirm
                // button; the dialog is dismissed and the keyboard hidden first.
                if (payPsw.length() == 6) {
                    pswDialog.dismiss();
                    util.hideKeyBord(UserWithDrawNewAlipayActivity.this);
                    psw = payPsw.getText().toString().trim();
                    // The password is sent encrypted by MD5Utils.get_AES_cbc_encrypt with the
                    // "$base64aes$" prefix, and the amount as the two-decimal string from df.
                    withDrawNextPresenter.postWithDrawNewAlipay(
                            "支付宝",
                            "",
                            edAlipayName.getText().toString().trim(),
                            edAlipayNo.getText().toString().trim(),
                            "$base64aes$" + MD5Utils.get_AES_cbc_encrypt(payPsw.getText().toString().trim()),
                            df.format(money),
                            "提现到支付宝"
                    );
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }


    private void showGoSetPsw() {
        // The positive button opens the password edit screen; the negative one only closes the
        // prompt, leaving the form as it was.
        dialog = new AlertDialog.Builder(UserWithDrawNewAlipayActivity.this).create();
        dialog.setMessage("您还没有设置支付密码,现在去设置么?");
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(UserWithDrawNewAlipayActivity.this, UserEditPayPswActivity.class));
                dialog.dismiss();
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "下次再说吧", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void postUserWithDrawNextSuccess() {
        // On success the screen closes right after the toast, returning to whatever launched it.
        ToastUtils.ToastShortMessage(this, "提现成功");
        finish();
    }


    @Override
    public void postUserWithDrawNextFail(StatusValues statusValues) {
        // On failure the form and the entered values stay, so the user can correct them and submit
        // again.
        ToastUtils.ToastShortMessage(this, statusValues.getError_message());
    }
}
