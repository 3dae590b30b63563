package yszj.ymm.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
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
 * What UserWithDrawNextActivity and UserWithDrawNewBankActivity share: the amount field kept to
 * two decimals and capped by the stored commission, and the payment password asked before
 * withDraw sends.
 */
public abstract class WithDrawPayPswActivity extends BaseActivity implements WithDrawNextView {
    protected WithDrawNextPresenterImpl withDrawNextPresenter;
    protected DecimalFormat df = new DecimalFormat("######0.00");
    protected Double money;
    private AlertDialog dialog;
    private Dialog pswDialog;
    private PasswordInputView payPsw;
    private View pswView;

    /**
     * Sends the withdrawal of money; the password comes AES-encrypted with a "$base64aes$" tag in
     * front.
     */
    protected abstract void withDraw(String encryptedPsw);

    //限制小数点后最多两位，以"."开头时补0
    protected void limitDecimals(final EditText edMoney) {
        edMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Cuts input to two decimals, e.g. "12.345" becomes "12.34". setText fires this
                // watcher again, and the second pass finds at most two decimals and leaves the
                // text alone. The cursor is put back at the end because setText resets it.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        edMoney.setText(s);
                        edMoney.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0.". That parses to 0, which the amount check then rejects.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    edMoney.setText(s);
                    edMoney.setSelection(s.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Checks the amount against the total, then asks for the payment password, or offers to set
     * one.
     */
    protected void checkMoneyAndAskPsw(EditText edMoney, TextView tvTotalMoney) {
        if (StringUtil.isEmpty(edMoney.getText().toString().trim())) {
            ToastUtils.ToastShortMessage(this, "提现金额不能为空!");
        } else {
            money = Double.parseDouble(edMoney.getText().toString().trim());
            if (money <= 0 || money > Double.parseDouble(tvTotalMoney.getText().toString().trim())) {
                ToastUtils.ToastShortMessage(this, "输入金额无效,请重新输入");
            } else {
                if (util.getHave_payment_password() == 1) {
                    showPswDialog();
                } else {
                    showGoSetPsw();
                }
            }
        }
    }

    public void showPswDialog() {
        pswDialog = new Dialog(this, R.style.Translucent_NoTitle);
        pswView = LayoutInflater.from(this).inflate(R.layout.dialog_pay_psw, null);
        payPsw = (PasswordInputView) pswView.findViewById(R.id.passwordInputView);
        ImageView imgClose = (ImageView) pswView.findViewById(R.id.img_close);
        TextView btnForgetPayPsw = (TextView) pswView.findViewById(R.id.btn_forget_payPsw);
        pswDialog.setContentView(pswView);
        // Outside taps don't close the dialog, so a partly typed six-digit entry survives a stray
        // touch.
        pswDialog.setCanceledOnTouchOutside(false);
        pswDialog.show();
        // The keyboard is requested 200 ms after show() so the dialog window is in place first.
        payPsw.postDelayed(new Runnable() {
            @Override
            public void run() {
                util.viewKeyBord(WithDrawPayPswActivity.this, pswView);
            }
        }, 200);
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
                startActivity(new Intent(WithDrawPayPswActivity.this, UserEditPayPswActivity.class));
                pswDialog.dismiss();
            }
        });
        payPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reaching six digits submits at once. The dialog closes and the keyboard hides
                // before the request is sent.
                if (payPsw.length() == 6) {
                    pswDialog.dismiss();
                    util.hideKeyBord(WithDrawPayPswActivity.this);
                    withDraw("$base64aes$" + MD5Utils.get_AES_cbc_encrypt(payPsw.getText().toString().trim()));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    private void showGoSetPsw() {
        dialog = new AlertDialog.Builder(this).create();
        dialog.setMessage("您还没有设置支付密码,现在去设置么?");
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(WithDrawPayPswActivity.this, UserEditPayPswActivity.class));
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
    public void postUserWithDrawNextSuccess() {
        ToastUtils.ToastShortMessage(this, "提现成功");
        finish();
    }

    @Override
    public void postUserWithDrawNextFail(StatusValues statusValues) {
        ToastUtils.ToastShortMessage(this, statusValues.getError_message());
    }
}
