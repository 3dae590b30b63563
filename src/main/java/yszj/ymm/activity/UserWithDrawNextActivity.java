package yszj.ymm.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import yszj.ymm.Constant;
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
        //如果系统版本19即4.4以上
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // From KitKat on, content draws under the translucent status bar and tv_status serves
            // as a spacer.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            //否则隐藏自己定义一个状态栏
            tv_status.setVisibility(View.GONE);
        }

        // Any stored height other than 23 is used directly; 23 reads the system dimension instead.
        if (Constant.STATUS_HEIGHT != 23) {
            Log.d("AA", "此时的ConStant.STATUS_HEIGHT为：" + Constant.STATUS_HEIGHT);
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = Constant.STATUS_HEIGHT;
            tv_status.setLayoutParams(layoutParams);
        } else {
            //获取状态栏高度
            int statusBarHeight2 = -1;
            try {
                // If the reflection lookup throws, the height stays -1, the same value as
                // MATCH_PARENT.
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                int height = Integer.parseInt(clazz.getField("status_bar_height")
                        .get(object).toString());
                statusBarHeight2 = getResources().getDimensionPixelSize(height);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = statusBarHeight2;
            tv_status.setLayoutParams(layoutParams);
        }

        btnSubmit = (TextView) findViewById(R.id.btn_submit);
        tvAccount = (TextView) findViewById(R.id.tv_account);
        tvAccountName = (TextView) findViewById(R.id.tv_account_name);
        edMoney = (EditText) findViewById(R.id.ed_money);
        tvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
        tvAccount.setText(withDrawData.getBank_name() + "(尾号" + tail(withDrawData.getAccount_no()) + ")");
        tvAccountName.setText(withDrawData.getAccount_name());
        tvTotalMoney.setText(util.getCommission());
        limitDecimals(edMoney);
    }

    /**
     * Last four characters of the account; for a mail-style account the four before "@".
     */
    private String tail(String accountNo) {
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

    @Override
    protected void withDraw(String encryptedPsw) {
        // The amount goes as "0.00" text.
        withDrawNextPresenter.postWithDrawNext(withDrawData.getId(), encryptedPsw, df.format(money),
                "提现到" + withDrawData.getBank_name());
    }
}
