/*
 * Shows the progress of one refund or return request, looked up by the integer "id" in the
 * launching intent's extras. onCreate reads the id, binds the views, sizes a status-bar spacer,
 * then asks RejectedProgressPresenterImpl for the record. The presenter answers through
 * v_getRejectedProgressSuccess, which fills amount and status text and shows a chain of step rows
 * up to the current status, or through v_getRejectedProgressFail, which only shows a toast.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.presenter.RejectedProgressPresenterImpl;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.values.RefundProgress;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.RejectedProgressView;

public class RejecteCheckReturnProgressActivity extends BaseActivity implements View.OnClickListener, RejectedProgressView {

    private ImageView btnLeft;//返回

    private TextView btnRight;//右侧

    private TextView tvTitle;//标题

    private TextView tv_status;

    private TextView tvMoney;//退款金额

    private TextView tv_in_where;

    private TextView tv_progress;

    private LinearLayout layoutProgress1;
    private LinearLayout layoutProgress2;
    private LinearLayout layoutProgress3;
    private LinearLayout layoutProgress4;
    private LinearLayout layoutProgress5;
    private LinearLayout layoutProgress9;

    private TextView tvStatus1;
    private TextView tvStatus2;
    private TextView tvStatus3;
    private TextView tvStatus4;
    private TextView tvStatus5;
    private TextView tvStatus9;

    private RejectedProgressPresenterImpl rejectedProgressPresenter;

    /**
     * Request id from the extras key "id"; stays 0 when the intent has no extras or no such key.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rejected_progress);

        Intent intent = getIntent();
        if (intent!=null){
            Bundle bundle = intent.getExtras();
            if (bundle!=null){
                id = bundle.getInt("id",0);
            }
        }

        initViews();
        setListener();

        // Called after initViews because the success callback writes into the bound views.
        intdate();

    }

    private void intdate() {

        rejectedProgressPresenter = new RejectedProgressPresenterImpl(this);
        rejectedProgressPresenter.getRejectedProgressInfo(id);


    }
    private void initViews() {
        btnLeft = (ImageView) findViewById(R.id.img_back);
        btnRight = (TextView) findViewById(R.id.btn_next);
        // The right-hand button gets a label but is hidden at once and has no listener.
        btnRight.setText("确定");
        btnRight.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("查看进度");

        tv_status = (TextView) findViewById(R.id.tv_status);

        // On KitKat and later the status bar is made translucent so tv_status can fill the space
        // beneath it; older versions hide that spacer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        else{
            tv_status.setVisibility(View.GONE);
        }

        // Any Constant.STATUS_HEIGHT value other than 23 is used as the spacer height directly;
        // only when it equals 23 is the height looked up by reflection below.
        if (Constant.STATUS_HEIGHT != 23) {
            Log.d("AA", "此时的" + "ConStant.STATUS_HEIGHT" + "为：" + Constant.STATUS_HEIGHT);
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = Constant.STATUS_HEIGHT;
            tv_status.setLayoutParams(layoutParams);
        } else {
            // 通过反射机制获取StatusBar高度
            int StatusBarHeight = -1;
            // Reads the platform dimen id status_bar_height from com.android.internal.R$dimen and
            // turns it into pixels; any exception is printed and leaves StatusBarHeight at -1.
            try {
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object obj = clazz.newInstance();
                Field field = clazz.getField("status_bar_height");
                int height = Integer.parseInt(field.get(obj).toString());
                StatusBarHeight = this.getResources().getDimensionPixelSize(height);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A height of -1 equals ViewGroup.LayoutParams.MATCH_PARENT, which is what the spacer
            // gets when the lookup failed.
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = StatusBarHeight;
            tv_status.setLayoutParams(layoutParams);
        }

        tvMoney = (TextView) findViewById(R.id.tv_money);

        tv_in_where = (TextView) findViewById(R.id.tv_in_where);

        tv_progress = (TextView) findViewById(R.id.tv_progress);

        // Rows 1 to 5 are the steps of a normal return; row 9 is the seller refusal, shown after
        // row 1.
        layoutProgress1 = (LinearLayout) findViewById(R.id.layout_progress_1);
        layoutProgress2 = (LinearLayout) findViewById(R.id.layout_progress_2);
        layoutProgress3 = (LinearLayout) findViewById(R.id.layout_progress_3);
        layoutProgress4 = (LinearLayout) findViewById(R.id.layout_progress_4);
        layoutProgress5 = (LinearLayout) findViewById(R.id.layout_progress_5);
        layoutProgress9 = (LinearLayout) findViewById(R.id.layout_progress_9);

        tvStatus1 = (TextView) findViewById(R.id.tv_progress_1);
        tvStatus2 = (TextView) findViewById(R.id.tv_progress_2);
        tvStatus3 = (TextView) findViewById(R.id.tv_progress_3);
        tvStatus4 = (TextView) findViewById(R.id.tv_progress_4);
        tvStatus5 = (TextView) findViewById(R.id.tv_progress_5);
        tvStatus9 = (TextView) findViewById(R.id.tv_progress_9);

    }

    private void setListener() {
        btnLeft.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Fills the screen from one RefundProgress: money and status_str are shown as given, the
     * destination is always the fixed text "原支付账户", and the numeric status picks which rows
     * appear.
     */
    @Override
    public void v_getRejectedProgressSuccess(RefundProgress refundProgress) {

        int status = refundProgress.getStatus();

        tvMoney.setText(refundProgress.getMoney());
        tv_in_where.setText("原支付账户");
        tv_progress.setText(refundProgress.getStatus_str());

        // The rows build up: status N shows rows 1 to N and sets their fixed texts, e.g. 3 shows
        // rows 1 to 3 and hides 4, 5 and 9. Any status other than 1 to 5 and 9 leaves every row as
        // the layout file defines it.
        switch (status){
            case 1:
                layoutProgress1.setVisibility(View.VISIBLE);
                layoutProgress2.setVisibility(View.GONE);
                layoutProgress3.setVisibility(View.GONE);
                layoutProgress4.setVisibility(View.GONE);
                layoutProgress5.setVisibility(View.GONE);
                layoutProgress9.setVisibility(View.GONE);

                tvStatus1.setText("买家申请等待卖家同意");

                break;
            case 2:
                layoutProgress1.setVisibility(View.VISIBLE);
                layoutProgress2.setVisibility(View.VISIBLE);
                layoutProgress3.setVisibility(View.GONE);
                layoutProgress4.setVisibility(View.GONE);
                layoutProgress5.setVisibility(View.GONE);
                layoutProgress9.setVisibility(View.GONE);

                tvStatus1.setText("买家申请等待卖家同意");
                tvStatus2.setText("卖家同意等待买家发货");

                break;
            case 3:
                layoutProgress1.setVisibility(View.VISIBLE);
                layoutProgress2.setVisibility(View.VISIBLE);
                layoutProgress3.setVisibility(View.VISIBLE);
                layoutProgress4.setVisibility(View.GONE);
                layoutProgress5.setVisibility(View.GONE);
                layoutProgress9.setVisibility(View.GONE);

                tvStatus1.setText("买家申请等待卖家同意");
                tvStatus2.setText("卖家同意等待买家发货");
                tvStatus3.setText("买家已发货等待卖家收货");

                break;
            case 4:
                layoutProgress1.setVisibility(View.VISIBLE);
                layoutProgress2.setVisibility(View.VISIBLE);
                layoutProgress3.setVisibility(View.VISIBLE);
                layoutProgress4.setVisibility(View.VISIBLE);
                layoutProgress5.setVisibility(View.GONE);
                layoutProgress9.setVisibility(View.GONE);

                tvStatus1.setText("买家申请等待卖家同意");
                tvStatus2.setText("卖家同意等待买家发货");
                tvStatus3.setText("买家已发货等待卖家收货");
                tvStatus4.setText("卖家已收货等待退款");

                break;
            case 5:
                layoutProgress1.setVisibility(View.VISIBLE);
                layoutProgress2.setVisibility(View.VISIBLE);
                layoutProgress3.setVisibility(View.VISIBLE);
                layoutProgress4.setVisibility(View.VISIBLE);
                layoutProgress5.setVisibility(View.VISIBLE);
                layoutProgress9.setVisibility(View.GONE);

                tvStatus1.setText("买家申请等待卖家同意");
                tvStatus2.setText("卖家同意等待买家发货");
                tvStatus3.setText("买家已发货等待卖家收货");
                tvStatus4.setText("卖家已收货等待退款");
                tvStatus5.setText("退款成功售后完成");

                break;
            // Refusal: only row 1 and row 9 are visible, so steps 2 to 5 never show after a
            // refusal.
            case 9:
                layoutProgress1.setVisibility(View.VISIBLE);
                layoutProgress2.setVisibility(View.GONE);
                layoutProgress3.setVisibility(View.GONE);
                layoutProgress4.setVisibility(View.GONE);
                layoutProgress5.setVisibility(View.GONE);
                layoutProgress9.setVisibility(View.VISIBLE);

                tvStatus1.setText("买家申请等待卖家同意");
                tvStatus9.setText("卖家拒绝");

                break;
        }



    }

    @Override
    public void v_getRejectedProgressFail(StatusValues statusValues) {
        // Only error_message is shown here; unlike the register screen, error_values is not
        // consulted.
        ToastUtils.toastError(this,statusValues.getError_message());
    }




}
