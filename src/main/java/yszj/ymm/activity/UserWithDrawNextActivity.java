/*
 * Withdraws commission to a payout account already on file, which arrives as a serialized
 * WithDrawData in the launching Intent's extras. onCreate reads that object before initViews,
 * because the views show its bank name, masked account and holder name. Submit goes straight to
 * the inherited checkMoneyAndAskPsw. After the password dialog collects six digits, the parent
 * calls withDraw, which sends the account id, the encrypted password, the formatted amount and a
 * note.
 */
package yszj.ymm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import yszj.ymm.R;
import yszj.ymm.presenter.WithDrawNextPresenterImpl;
import yszj.ymm.utils.util;
import yszj.ymm.values.WithDrawData;

/**
 * 提现到已有账户: withdraws to the payout account passed as Bundle "withDrawData". The amount is
 * capped by the stored commission, and the payment password is asked before sending.
 */
public class UserWithDrawNextActivity extends WithDrawPayPswActivity implements View.OnClickListener {
    private ImageView btnLeft;
    private TextView btnRight;
    private TextView tvTitle;
    private TextView tv_status;
    private TextView tvAccount;
    private TextView tvAccountName;
    private TextView tvTotalMoney;
    private TextView btnSubmit;
    private EditText edMoney;
    private WithDrawData withDrawData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_with_draw_next);
        // Precondition: the launching Intent must carry extras holding "withDrawData", since
        // initViews reads its fields right after this line.
        withDrawData = (WithDrawData) getIntent().getExtras().getSerializable("withDrawData");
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
        btnRight.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("提现");
        tv_status = (TextView) findViewById(R.id.tv_status);
        initStatusBar(tv_status);

        btnSubmit = (TextView) findViewById(R.id.btn_submit);
        tvAccount = (TextView) findViewById(R.id.tv_account);
        tvAccountName = (TextView) findViewById(R.id.tv_account_name);
        edMoney = (EditText) findViewById(R.id.ed_money);
        tvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
        // E.g. an account_no of "6222020200112233" is shown as the bank name followed by
        // "(尾号2233)".
        tvAccount.setText(withDrawData.getBank_name() + "(尾号" + tail(withDrawData.getAccount_no()) + ")");
        tvAccountName.setText(withDrawData.getAccount_name());
        tvTotalMoney.setText(util.getCommission());
        limitDecimals(edMoney);
    }

    /**
     * Last four characters of the account; for a mail-style account the four before "@".
     */
    private String tail(String accountNo) {
        // For an account "abcdef" followed by "@" and a domain, s becomes "abcdef" and the result
        // is "cdef"; four characters or fewer are returned whole.
        String s = accountNo.contains("@") ? accountNo.substring(0, accountNo.indexOf("@")) : accountNo;
        return s.length() > 4 ? s.substring(s.length() - 4) : s;
    }

    private void setListener() {
        btnLeft.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_submit:
                checkMoneyAndAskPsw(edMoney, tvTotalMoney);
                break;
        }
    }

    /**
     * Called from the parent once six password digits are in; the note names the bank taken from
     * withDrawData.
     */
    @Override
    protected void withDraw(String encryptedPsw) {
        // The amount goes as "0.00" text.
        withDrawNextPresenter.postWithDrawNext(withDrawData.getId(), encryptedPsw, df.format(money),
                "提现到" + withDrawData.getBank_name());
    }
}
