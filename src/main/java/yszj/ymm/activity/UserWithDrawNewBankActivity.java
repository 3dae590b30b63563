/*
 * Withdraws commission to a bank card entered on this screen. The bank name comes back from
 * UserSelectBankActivity through onActivityResult, while the branch, holder name and card number
 * are typed in. On submit, onClick checks those four fields and then hands off to the inherited
 * checkMoneyAndAskPsw, which checks the amount against the total shown and opens the password
 * dialog. Once six digits are typed, the parent calls withDraw here, which sends everything
 * through the presenter built in intdate.
 */
package yszj.ymm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import yszj.ymm.R;
import yszj.ymm.presenter.WithDrawNextPresenterImpl;
import yszj.ymm.utils.StringUtil;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.utils.util;

/**
 * 提现到银行卡: withdraws to a card entered here. The bank is picked from the bank list, the
 * amount is capped by the stored commission, and the payment password is asked before sending.
 */
public class UserWithDrawNewBankActivity extends WithDrawPayPswActivity implements View.OnClickListener {
    private ImageView btnLeft;
    private TextView btnRight;
    private TextView tvTitle;
    private TextView tv_status;
    private TextView tvBankName;
    private LinearLayout layoutSelectBank;
    private EditText edBankAddress;
    private EditText edAccountName;
    private EditText edAccountNo;
    private TextView tvTotalMoney;
    private TextView btnSubmit;
    private EditText edMoney;
    /**
     * Request code of the bank list.
     */
    private final int REQUEST_BANK = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_with_draw_new_bank);
        initViews();
        setListener();
        // The presenter is created last; withDraw, its only user here, runs only after a submit
        // tap and password entry, so it is in place by then.
        intdate();
    }

    private void intdate() {
        // withDrawNextPresenter is declared in WithDrawPayPswActivity; this activity is passed in
        // as the WithDrawNextView, whose success and fail methods the parent implements.
        withDrawNextPresenter = new WithDrawNextPresenterImpl(this);
    }

    private void initViews() {
        btnLeft = (ImageView) findViewById(R.id.img_back);
        btnRight = (TextView) findViewById(R.id.btn_next);
        btnRight.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("提现到银行卡");
        tv_status = (TextView) findViewById(R.id.tv_status);
        initStatusBar(tv_status);

        btnSubmit = (TextView) findViewById(R.id.btn_submit);
        tvBankName = (TextView) findViewById(R.id.tv_bank_name);
        layoutSelectBank = (LinearLayout) findViewById(R.id.layout_select_bank);
        edBankAddress = (EditText) findViewById(R.id.ed_bank_address);
        edAccountName = (EditText) findViewById(R.id.ed_account_name);
        edAccountNo = (EditText) findViewById(R.id.ed_account_no);
        edMoney = (EditText) findViewById(R.id.ed_money);
        tvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
        // The text shown here is also the cap: checkMoneyAndAskPsw parses tvTotalMoney's text back
        // to a number and rejects any amount above it.
        tvTotalMoney.setText(util.getCommission());
        // Keeps the amount to two decimals, e.g. typing "5.678" leaves "5.67", and turns a lone
        // "." into "0.".
        limitDecimals(edMoney);
    }

    private void setListener() {
        btnLeft.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        layoutSelectBank.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.layout_select_bank:
                // The chosen bank comes back in onActivityResult under this request code.
                startActivityForResult(new Intent(this, UserSelectBankActivity.class), REQUEST_BANK);
                break;
            case R.id.btn_submit:
                // The checks run in order, and only the first failing one shows a toast.
                if (StringUtil.isEmpty(tvBankName.getText().toString().trim())) {
                    ToastUtils.ToastShortMessage(this, "请选择银行!");
                } else if (StringUtil.isEmpty(edBankAddress.getText().toString().trim())) {
                    ToastUtils.ToastShortMessage(this, "开户支行不能为空!");
                } else if (StringUtil.isEmpty(edAccountName.getText().toString().trim())) {
                    ToastUtils.ToastShortMessage(this, "持卡人姓名不能为空!");
                } else if (StringUtil.isEmpty(edAccountNo.getText().toString().trim())) {
                    ToastUtils.ToastShortMessage(this, "银行卡号不能为空!");
                } else {
                    // Amount checks and the password prompt are in the parent; withDraw below runs
                    // only after six password digits are entered.
                    checkMoneyAndAskPsw(edMoney, tvTotalMoney);
                }
                break;
        }
    }

    /**
     * Called by the parent's password watcher; money still holds the amount parsed in
     * checkMoneyAndAskPsw, so 12.5 goes as "12.50". The bank fields are passed in the order name,
     * branch, holder, card number.
     */
    @Override
    protected void withDraw(String encryptedPsw) {
        // The amount goes as "0.00" text.
        withDrawNextPresenter.postWithDrawNewAlipay(
                tvBankName.getText().toString().trim(),
                edBankAddress.getText().toString().trim(),
                edAccountName.getText().toString().trim(),
                edAccountNo.getText().toString().trim(),
                encryptedPsw,
                df.format(money),
                "提现到银行卡"
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick that carries data updates the bank name; cancelling keeps any
        // earlier choice.
        if (requestCode == REQUEST_BANK && resultCode == RESULT_OK && data != null) {
            tvBankName.setText(data.getStringExtra("bank_name"));
        }
    }
}
