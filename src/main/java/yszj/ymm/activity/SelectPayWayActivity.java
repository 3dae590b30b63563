/*
 * Lets the user pick one of four payment options and returns the choice to the caller as a payType
 * string code. The incoming payType extra preselects the matching checkbox. Tapping a row checks
 * only that option, sets RESULT_OK with its code and closes the screen. Leaving through img_back
 * sets no result, so the caller gets the default canceled result.
 */
package yszj.ymm.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.base.BaseActivity;

/**
 * Description:用户订单付款选择支付方式
 */

public class SelectPayWayActivity extends BaseActivity implements View.OnClickListener{
    private ImageView btnLeft;
    private TextView btnRight;
    private TextView tvTitle;
    private TextView tv_status;
    private LinearLayout layoutAlipay;
    private LinearLayout layoutCash;
    private LinearLayout layoutTongLian;
    private LinearLayout layoutWx;
    private CheckBox cbCash;
    private CheckBox cbTongLian;
    private CheckBox cbAlipay;
    private CheckBox cbWx;
    /**
     * Code of the current choice. getStringExtra returns null when the extra is absent, which
     * replaces this empty default; the TextUtils.isEmpty checks below accept null.
     */
    private String payType="";
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_select_pay_way);
        if(getIntent()!=null)
        payType=getIntent().getStringExtra("payType");
        initViews();
        setListener();
    }

    private void initViews() {
        btnLeft = (ImageView) findViewById(R.id.img_back);
        btnRight = (TextView) findViewById(R.id.btn_next);
        btnRight.setText("");
        btnRight.setVisibility(View.GONE);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("支付方式");

        tv_status = (TextView) findViewById(R.id.tv_status);
        /***将布局内容顶到状态栏的部分***/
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
                int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
                // The reflected value is a resource id, and getDimensionPixelSize resolves it to
                // pixels.
                statusBarHeight = getResources().getDimensionPixelSize(height);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = statusBarHeight;
            tv_status.setLayoutParams(layoutParams);
        }
        layoutAlipay = (LinearLayout) findViewById(R.id.layout_alipay);
        layoutWx = (LinearLayout) findViewById(R.id.layout_wx);
        layoutTongLian = (LinearLayout) findViewById(R.id.layout_tong_lian);
        layoutCash = (LinearLayout) findViewById(R.id.layout_cash);
        cbAlipay = (CheckBox) findViewById(R.id.cb_alipay);
        cbTongLian = (CheckBox) findViewById(R.id.cb_tonglian);
        cbWx = (CheckBox) findViewById(R.id.cb_wx);
        cbCash = (CheckBox) findViewById(R.id.cb_cash);

        // Each recognised code checks exactly one of the four boxes and clears the other three; an
        // empty, null or unknown code leaves the boxes as the layout sets them.
        if(!TextUtils.isEmpty(payType)&&payType.equals("43")){
            cbAlipay.setChecked(true);
            cbTongLian.setChecked(false);
            cbWx.setChecked(false);
            cbCash.setChecked(false);
        }else if(!TextUtils.isEmpty(payType)&&TextUtils.equals(payType, "41")){
            cbAlipay.setChecked(false);
            cbWx.setChecked(false);
            cbTongLian.setChecked(true);
            cbCash.setChecked(false);
        }else if(!TextUtils.isEmpty(payType)&&TextUtils.equals(payType, "22")){
            cbAlipay.setChecked(false);
            cbTongLian.setChecked(false);
            cbWx.setChecked(true);
            cbCash.setChecked(false);
        }else if(!TextUtils.isEmpty(payType)&&TextUtils.equals(payType, "91")){
            cbAlipay.setChecked(false);
            cbTongLian.setChecked(false);
            cbWx.setChecked(false);
            cbCash.setChecked(true);
        }
    }

    private void setListener() {
        // Listeners go on the whole row layouts, and none go on the checkboxes here, so onClick
        // decides which box ends up checked.
        btnLeft.setOnClickListener(this);
        layoutAlipay.setOnClickListener(this);
        layoutTongLian.setOnClickListener(this);
        layoutWx.setOnClickListener(this);
        layoutCash.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.layout_alipay:
                // Each row returns the same code that initViews matches, so reopening the screen
                // with the returned payType preselects this row again.
                cbAlipay.setChecked(true);
                cbTongLian.setChecked(false);
                cbWx.setChecked(false);
                cbCash.setChecked(false);
                // setResult before finish hands this intent, carrying only payType, back to the
                // caller as the screen's result.
                intent=new Intent();
                intent.putExtra("payType","43");
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.layout_wx:
                cbTongLian.setChecked(false);
                cbAlipay.setChecked(false);
                cbCash.setChecked(false);
                cbWx.setChecked(true);
                intent=new Intent();
                // Example: tapping this row returns payType 22, which initViews maps back to cbWx
                // on the next launch.
                intent.putExtra("payType","22");
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.layout_tong_lian:
                cbTongLian.setChecked(true);
                cbAlipay.setChecked(false);
                cbWx.setChecked(false);
                cbCash.setChecked(false);
                intent=new Intent();
                intent.putExtra("payType","41");
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.layout_cash:
                cbTongLian.setChecked(false);
                cbAlipay.setChecked(false);
                cbWx.setChecked(false);
                cbCash.setChecked(true);
                intent=new Intent();
                intent.putExtra("payType","91");
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }
}
