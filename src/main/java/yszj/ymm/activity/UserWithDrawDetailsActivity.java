/*
 * Shows one withdrawal record. onCreate reads the "withdraw_id" extra, sets up the title bar and
 * the status-bar spacer, then creates the presenter and asks it for that record. The presenter
 * answers through getWithDrawDetailsSuccess or getWithDrawDetailsFail. The success path reads the
 * "withdraw" object of the response and fills the timeline (start time, end icon, end status and
 * time), the masked destination account, and the gross and net amounts.
 */
package yszj.ymm.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.presenter.WithDrawDetailsPresenterImpl;
import yszj.ymm.utils.StringUtil;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.utils.util;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.WithDrawDetailsView;

/**
 * 提现详情界面
 */

public class UserWithDrawDetailsActivity extends BaseActivity implements View.OnClickListener,
        WithDrawDetailsView {
    /**
     * Created in intdate with this activity as its view, so its callbacks below drive everything
     * shown after the layout is built.
     */
    private WithDrawDetailsPresenterImpl withDrawDetailsPresenter;
    private ImageView btnLeft;
    private TextView btnRight;
    private TextView tvTitle;
    private TextView tv_status;

    private TextView tvStartTime;
    private TextView tvEndStatus;
    private TextView tvEndTime;
    private TextView tvTo;
    private TextView tvWithDrawMoney;
    private TextView tvEndMoney;
    private TextView tvLine;
    private ImageView imgEnd;
    /**
     * Formats amounts with exactly two decimals and no grouping, e.g. 97.5 becomes "97.50" and 0
     * becomes "0.00".
     */
    private DecimalFormat df = new DecimalFormat("######0.00");

    /**
     * Stays null when the intent carries no extras, and becomes "" when the bundle lacks the key,
     * because getString falls back to the given default.
     */
    private String withdraw_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_with_draw_details);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                withdraw_id = bundle.getString("withdraw_id", "");
            }
        }
        // The order matters: views must be bound before listeners are attached, and the request
        // goes out last so its callback finds every view ready.
        initViews();
        setListener();
        intdate();
    }


    private void intdate() {
        withDrawDetailsPresenter = new WithDrawDetailsPresenterImpl(this);
        // The id is parsed to an int here, so the extra must hold plain decimal digits; parseInt
        // throws NumberFormatException for null, "" or any other text.
        withDrawDetailsPresenter.getWithDrawDetails(Integer.parseInt(withdraw_id));
    }


    private void initViews() {
        btnLeft = (ImageView) findViewById(R.id.img_back);
        btnRight = (TextView) findViewById(R.id.btn_next);
        btnRight.setText("取消");
        btnRight.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("提现详情");
        tv_status = (TextView) findViewById(R.id.tv_status);
        //如果系统版本19即4.4以上
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            //否则隐藏自己定义一个状态栏
            tv_status.setVisibility(View.GONE);
        }

        // Any value other than 23 in Constant.STATUS_HEIGHT is used directly as the spacer height;
        // otherwise the height is read by reflection from the platform's internal dimension
        // resource.
        if (Constant.STATUS_HEIGHT != 23) {
            Log.d("AA", "此时的ConStant.STATUS_HEIGHT为：" + Constant.STATUS_HEIGHT);
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = Constant.STATUS_HEIGHT;
            tv_status.setLayoutParams(layoutParams);
        } else {
            //获取状态栏高度
            int statusBarHeight = -1;
            // If any reflection step throws, the exception is printed and the spacer height stays
            // at the initial -1.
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

        imgEnd = (ImageView) findViewById(R.id.img_end);
        tvLine = (TextView) findViewById(R.id.tv_line);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvEndStatus = (TextView) findViewById(R.id.tv_end_status);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        tvTo = (TextView) findViewById(R.id.tv_to);
        tvWithDrawMoney = (TextView) findViewById(R.id.tv_withdraw_money);
        tvEndMoney = (TextView) findViewById(R.id.tv_end_money);
    }

    private void setListener() {
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Only the back icon is handled; clicks on the hidden right button match no case and do
        // nothing.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void getWithDrawDetailsSuccess(JSONObject jsonObject) {
        //如果这个里面有withdraw这个字段就添加值
        if (jsonObject.has("withdraw")) {
            JSONObject withDrawInfo = null;
            try {
                withDrawInfo = jsonObject.getJSONObject("withdraw");
                // Statuses 2 and 9 both colour the connecting line with with_draw and show
                // apply_time as the end time, differing only in icon and text; any other status
                // gets a gray line and leaves the end time as it is.
                if (withDrawInfo.getInt("status") == 2) {
                    tvLine.setBackgroundColor(getResources().getColor(R.color.with_draw));
                    imgEnd.setImageResource(R.mipmap.icon_success_select);
                    tvEndStatus.setText("到账成功");
                    if (!StringUtil.isEmpty(withDrawInfo.getString("apply_time"))) {
                        tvEndTime.setText(util.stringToTimes(withDrawInfo.getString("apply_time")));
                    }
                } else if (withDrawInfo.getInt("status") == 9) {
                    tvLine.setBackgroundColor(getResources().getColor(R.color.with_draw));
                    imgEnd.setImageResource(R.mipmap.icon_bohui);
                    tvEndStatus.setText("被驳回");
                    if (!StringUtil.isEmpty(withDrawInfo.getString("apply_time"))) {
                        tvEndTime.setText(util.stringToTimes(withDrawInfo.getString("apply_time")));
                    }
                } else {
                    tvEndStatus.setText("到账成功");
                    tvLine.setBackgroundColor(getResources().getColor(R.color.gray));
                    imgEnd.setImageResource(R.mipmap.icon_success);
                }
                if (!StringUtil.isEmpty(withDrawInfo.getString("create_time"))) {
                    tvStartTime.setText(util.stringToTimes(withDrawInfo.getString("create_time")));
                }
                if (withDrawInfo.getString("account_no").contains("@")) {
                    int index = withDrawInfo.getString("account_no").indexOf("@");
                    if (index > 4) {
                        tvTo.setText(withDrawInfo.getString("bank_name") + "(尾号"
                                + withDrawInfo.getString("account_no").substring(index - 4, withDrawInfo.getString("account_no").length())
                                + ")");
                    } else {
                        tvTo.setText(withDrawInfo.getString("bank_name") + "(尾号"
                                + withDrawInfo.getString("account_no").substring(0, withDrawInfo.getString("account_no").length())
                                + ")");
                    }
                } else if (withDrawInfo.getString("account_no").length() > 4) {
                    tvTo.setText(withDrawInfo.getString("bank_name") + "(尾号"
                            + withDrawInfo.getString("account_no").substring(withDrawInfo.getString("account_no").length() - 4,
                            withDrawInfo.getString("account_no").length())
                            + ")");
                } else {
                    tvTo.setText(withDrawInfo.getString("bank_name") + "(尾号"
                            + withDrawInfo.getString("account_no") + ")");
                }

                tvWithDrawMoney.setText("¥" + df.format(Double.parseDouble(withDrawInfo.getString("money"))));
                // The net amount is money minus tax, formatted after subtracting, e.g. money "100"
                // and tax "2.5" give "¥97.50".
                tvEndMoney.setText("¥" + df.format(Double.parseDouble(withDrawInfo.getString("money"))
                        - Double.parseDouble(withDrawInfo.getString("tax")))
                );
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }


    @Override
    public void getWithDrawDetailsFail(StatusValues statusValues) {
        ToastUtils.ToastShortMessage(this, statusValues.getError_message());
    }
}
