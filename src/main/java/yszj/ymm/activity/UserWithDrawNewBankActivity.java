package yszj.ymm.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import yszj.ymm.Constant;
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
        tvTitle.setText("提现到银行卡");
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
        tvBankName = (TextView) findViewById(R.id.tv_bank_name);
        layoutSelectBank = (LinearLayout) findViewById(R.id.layout_select_bank);
        edBankAddress = (EditText) findViewById(R.id.ed_bank_address);
        edAccountName = (EditText) findViewById(R.id.ed_account_name);
        edAccountNo = (EditText) findViewById(R.id.ed_account_no);
        edMoney = (EditText) findViewById(R.id.ed_money);
        tvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
        tvTotalMoney.setText(util.getCommission());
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
                    checkMoneyAndAskPsw(edMoney, tvTotalMoney);
                }
                break;
        }
    }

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
        if (requestCode == REQUEST_BANK && resultCode == RESULT_OK && data != null) {
            tvBankName.setText(data.getStringExtra("bank_name"));
        }
    }
}
