/*
 * Collects the carrier name, tracking number and contact phone for returning one rejected record,
 * and submits them through RejectedSubmitInfoPresenterImpl. The record id comes from the id extra
 * of the intent that started this screen. The presenter's reply either shows a success toast and
 * finishes the screen, or keeps it open and shows the error message.
 */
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
import android.widget.TextView;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.presenter.RejectedSubmitInfoPresenterImpl;
import yszj.ymm.utils.StringUtil;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.RejectedSubmitInfoView;

/**
 * Description:拒收填写物流
 */

public class RejectedInputDeliveryActivity extends BaseActivity implements View.OnClickListener, RejectedSubmitInfoView {
    private ImageView btnLeft;
    private TextView btnRight;
    private TextView tvTitle;
    private TextView tv_status;
    private EditText edExpressName;
    private EditText edExpressNo;
    private EditText edMobile;
    private TextView btnSubmit;
    private RejectedSubmitInfoPresenterImpl rejectedSubmitInfoPresenter;
    /**
     * Record id read from the id extra. It stays 0 when the intent carries no extras, and becomes
     * -1 when extras exist but lack that key.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rejected_input_delivery);
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null)
                id = bundle.getInt("id", -1);
        }
        initViews();
        setListener();
        // The presenter is created last, but only the submit click uses it, and that click cannot
        // fire before onCreate returns.
        intdate();
    }

    private void intdate() {
        rejectedSubmitInfoPresenter = new RejectedSubmitInfoPresenterImpl(this);
    }

    private void initViews() {
        btnLeft = (ImageView) findViewById(R.id.img_back);
        btnRight = (TextView) findViewById(R.id.btn_next);
        btnRight.setText("确定");
        btnRight.setVisibility(View.GONE);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("填写退货物流");
        tv_status = (TextView) findViewById(R.id.tv_status);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            tv_status.setVisibility(View.GONE);
        }

        /*对状态栏的处理*/
        if (Constant.STATUS_HEIGHT != 23) {
            Log.d("AA", "此时的ConStant.STATUS_HEIGHT为：" + Constant.STATUS_HEIGHT);
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = Constant.STATUS_HEIGHT;
            tv_status.setLayoutParams(layoutParams);
        } else {
            int statusBarHeight = -1;
            try {
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                // The reflected field is a resource id, which getDimensionPixelSize on the next
                // line converts to pixels.
                int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
                statusBarHeight = getResources().getDimensionPixelSize(height);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = statusBarHeight;
            tv_status.setLayoutParams(layoutParams);
        }

        edExpressName = ((EditText) findViewById(R.id.ed_express_name));
        edExpressNo = ((EditText) findViewById(R.id.ed_express_no));
        edMobile = ((EditText) findViewById(R.id.ed_mobile));
        btnSubmit = ((TextView) findViewById(R.id.btn_submit));
    }

    private void setListener() {
        btnLeft.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_submit:
                // Fields are checked in screen order and only the first empty one is reported. The
                // text is trimmed first, so input made only of spaces counts as empty.
                if (StringUtil.isEmpty(edExpressName.getText().toString().trim())) {
                    ToastUtils.ToastShortMessage(RejectedInputDeliveryActivity.this, "物流公司不能为空");
                } else if (StringUtil.isEmpty(edExpressNo.getText().toString().trim())) {
                    ToastUtils.ToastShortMessage(RejectedInputDeliveryActivity.this, "物流单号不能为空");
                } else if (StringUtil.isEmpty(edMobile.getText().toString().trim())) {
                    ToastUtils.ToastShortMessage(RejectedInputDeliveryActivity.this, "联系电话不能为空");
                } else {
                    // The same trimmed values that passed the checks are sent with the record id
                    // taken from the intent.
                    rejectedSubmitInfoPresenter.postRejectedSubmitInfo(id,
                            edExpressName.getText().toString().trim(),
                            edExpressNo.getText().toString().trim(),
                            edMobile.getText().toString().trim());
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void v_postRejectedSubmitInfoSuccess() {
        ToastUtils.ToastShortMessage(RejectedInputDeliveryActivity.this,"提交成功");
        // Finishing goes back to the previous screen without setting a result for it.
        finish();
    }

    @Override
    public void v_postRejectedSubmitInfoFail(StatusValues statusValues) {
        // The screen stays open, so the user can correct the fields and submit again.
        ToastUtils.ToastShortMessage(RejectedInputDeliveryActivity.this, statusValues.getError_message());
    }
}
