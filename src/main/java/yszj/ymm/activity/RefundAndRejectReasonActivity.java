/*
 * Shows a list of seven fixed return reasons, puts a check image on the one the caller passed
 * under the "reason" extra, and sends the chosen reason back to the caller. onCreate reads that
 * extra into the reason field before calling initViews, because initViews uses it to pick which
 * check image to show. initViews also sizes the status-bar placeholder and finds every view that
 * setListener then wires up. Tapping a row returns RESULT_OK with that row's reason string under
 * "reason" and closes the screen, while the back button closes it without setting a result.
 */
package yszj.ymm.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.base.BaseActivity;

public class RefundAndRejectReasonActivity extends BaseActivity implements View.OnClickListener {
    //顶部返回按钮
    private ImageView btnLeft;
    //顶部标题
    private TextView tvTitle;
    //顶部右侧按钮
    private TextView btnRight;
    //状态栏
    private TextView tv_status;
    //七个选择条目
    private LinearLayout layoutReason1;
    private LinearLayout layoutReason2;
    private LinearLayout layoutReason3;
    private LinearLayout layoutReason4;
    private LinearLayout layoutReason5;
    private LinearLayout layoutReason6;
    private LinearLayout layoutReason7;
    //七个选择条目的选择ImageView
    private ImageView imgSelect1;
    private ImageView imgSelect2;
    private ImageView imgSelect3;
    private ImageView imgSelect4;
    private ImageView imgSelect5;
    private ImageView imgSelect6;
    private ImageView imgSelect7;

    /**
     * Caller's current reason. It stays empty when there are no extras or no bundle, and then the
     * switch in initViews shows no check image.
     */
    private String reason = "";

    /**
     * Holds the result Intent built in onClick. The local named intent in onCreate is a separate
     * variable and does not set this field.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_reject_reason_list);


        //获取传过来的数据
        Intent intent = getIntent();
        // getExtras returns null when the Intent carries no extras, so both checks guard the
        // lookup. The "" default keeps reason non-null, which the string switch in initViews
        // needs, since switching on a null String throws.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null){
                reason = bundle.getString("reason", "");
            }
        }

        initViews();
        setListener();

        intdate();

    }


    private void intdate() {
    }

    private void initViews() {
        btnLeft = (ImageView) findViewById(R.id.img_back);
        btnRight = (TextView) findViewById(R.id.btn_next);
        btnRight.setText("确定");
        btnRight.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("选择退货原因");
        tv_status = (TextView) findViewById(R.id.tv_status);
        // FLAG_TRANSLUCENT_STATUS exists from KitKat on. On older versions the placeholder view is
        // hidden, but its height is still set below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Translucent status bar   // 透明状态栏
            window.addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            tv_status.setVisibility(View.GONE);
        }
        // Any stored height other than 23 is written straight to the placeholder. Only at exactly
        // 23 is the height read from the platform's internal dimen resource.
        if (Constant.STATUS_HEIGHT != 23) {
            Log.d("AA", "此时的ConStant.STATUS_HEIGHT为：" + Constant.STATUS_HEIGHT);
            // 状态栏高度
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            // 重设View的高度
            layoutParams.height = Constant.STATUS_HEIGHT;
            // 设置View的布局参数
            tv_status.setLayoutParams(layoutParams);
        } else {
            // Stays the stored height if the reflective lookup below throws, and that is then
            // written as the placeholder height.
            int statusBarHeight = Constant.STATUS_HEIGHT;
            try {
                // 状态栏高度
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                int resourceId = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 状态栏高度
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            // 重设View的高度
            layoutParams.height = statusBarHeight;
            // 设置View的布局参数
            tv_status.setLayoutParams(layoutParams);
        }

        //获取七个选择的ImageView
        imgSelect1 = (ImageView) findViewById(R.id.img_select1);
        imgSelect2 = (ImageView) findViewById(R.id.img_select2);
        imgSelect3 = (ImageView) findViewById(R.id.img_select3);
        imgSelect4 = (ImageView) findViewById(R.id.img_select4);
        imgSelect5 = (ImageView) findViewById(R.id.img_select5);
        imgSelect6 = (ImageView) findViewById(R.id.img_select6);
        imgSelect7 = (ImageView) findViewById(R.id.img_select7);

        //获取七个选择条目layout
        layoutReason1 = (LinearLayout) findViewById(R.id.layout_reason_1);
        layoutReason2 = (LinearLayout) findViewById(R.id.layout_reason_2);
        layoutReason3 = (LinearLayout) findViewById(R.id.layout_reason_3);
        layoutReason4 = (LinearLayout) findViewById(R.id.layout_reason_4);
        layoutReason5 = (LinearLayout) findViewById(R.id.layout_reason_5);
        layoutReason6 = (LinearLayout) findViewById(R.id.layout_reason_6);
        layoutReason7 = (LinearLayout) findViewById(R.id.layout_reason_7);

        // Exact match against the same seven strings that onClick sends back, so a reason this
        // screen returned earlier shows as checked when it is passed in again. Any other text,
        // including "", leaves every check image as the layout defines it.
        switch (reason){
            case "收到商品破损":
                imgSelect1.setVisibility(View.VISIBLE);
                break;
            case "与商品描述不符":
                imgSelect2.setVisibility(View.VISIBLE);
                break;
            case "商品错发、漏发":
                imgSelect3.setVisibility(View.VISIBLE);
                break;
            case "商品质量问题":
                imgSelect4.setVisibility(View.VISIBLE);
                break;
            case "未按约定时间发货":
                imgSelect5.setVisibility(View.VISIBLE);
                break;
            case "不喜欢":
                imgSelect6.setVisibility(View.VISIBLE);
                break;
            case "其他":
                imgSelect7.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }



    }

    /**
     * The back button and all seven rows share this activity as their listener, and onClick tells
     * them apart by view id.
     */
    private void setListener() {
        btnLeft.setOnClickListener(this);
        layoutReason1.setOnClickListener(this);
        layoutReason2.setOnClickListener(this);
        layoutReason3.setOnClickListener(this);
        layoutReason4.setOnClickListener(this);
        layoutReason5.setOnClickListener(this);
        layoutReason6.setOnClickListener(this);
        layoutReason7.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回上一页
            case R.id.img_back:
                // Finishes without calling setResult, so the caller's onActivityResult receives
                // RESULT_CANCELED.
                finish();
                break;
            //七个选择引索条目布局点击
            case R.id.layout_reason_1:
                imgSelect1.setVisibility(View.VISIBLE);
                imgSelect2.setVisibility(View.GONE);
                imgSelect3.setVisibility(View.GONE);
                imgSelect4.setVisibility(View.GONE);
                imgSelect5.setVisibility(View.GONE);
                imgSelect6.setVisibility(View.GONE);
                imgSelect7.setVisibility(View.GONE);

                intent = new Intent();
                intent.putExtra("reason","收到商品破损");

                // setResult has to come before finish so that the caller receives RESULT_OK
                // together with this Intent.
                setResult(RESULT_OK, intent);
                finish();


                break;
            case R.id.layout_reason_2:
                imgSelect1.setVisibility(View.GONE);
                imgSelect2.setVisibility(View.VISIBLE);
                imgSelect3.setVisibility(View.GONE);
                imgSelect4.setVisibility(View.GONE);
                imgSelect5.setVisibility(View.GONE);
                imgSelect6.setVisibility(View.GONE);
                imgSelect7.setVisibility(View.GONE);

                intent = new Intent();
                intent.putExtra("reason","与商品描述不符");

                setResult(RESULT_OK, intent);
                finish();
                break;

            case R.id.layout_reason_3:
                imgSelect1.setVisibility(View.GONE);
                imgSelect2.setVisibility(View.GONE);
                imgSelect3.setVisibility(View.VISIBLE);
                imgSelect4.setVisibility(View.GONE);
                imgSelect5.setVisibility(View.GONE);
                imgSelect6.setVisibility(View.GONE);
                imgSelect7.setVisibility(View.GONE);

                intent = new Intent();
                intent.putExtra("reason","商品错发、漏发");

                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.layout_reason_4:
                imgSelect1.setVisibility(View.GONE);
                imgSelect2.setVisibility(View.GONE);
                imgSelect3.setVisibility(View.GONE);
                imgSelect4.setVisibility(View.VISIBLE);
                imgSelect5.setVisibility(View.GONE);
                imgSelect6.setVisibility(View.GONE);
                imgSelect7.setVisibility(View.GONE);

                intent = new Intent();
                intent.putExtra("reason","商品质量问题");

                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.layout_reason_5:
                imgSelect1.setVisibility(View.GONE);
                imgSelect2.setVisibility(View.GONE);
                imgSelect3.setVisibility(View.GONE);
                imgSelect4.setVisibility(View.GONE);
                imgSelect5.setVisibility(View.VISIBLE);
                imgSelect6.setVisibility(View.GONE);
                imgSelect7.setVisibility(View.GONE);

                intent = new Intent();
                intent.putExtra("reason","未按约定时间发货");

                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.layout_reason_6:
                imgSelect1.setVisibility(View.GONE);
                imgSelect2.setVisibility(View.GONE);
                imgSelect3.setVisibility(View.GONE);
                imgSelect4.setVisibility(View.GONE);
                imgSelect5.setVisibility(View.GONE);
                imgSelect6.setVisibility(View.VISIBLE);
                imgSelect7.setVisibility(View.GONE);

                intent = new Intent();
                intent.putExtra("reason","不喜欢");

                setResult(RESULT_OK, intent);
                finish();
                break;

            case R.id.layout_reason_7:
                imgSelect1.setVisibility(View.GONE);
                imgSelect2.setVisibility(View.GONE);
                imgSelect3.setVisibility(View.GONE);
                imgSelect4.setVisibility(View.GONE);
                imgSelect5.setVisibility(View.GONE);
                imgSelect6.setVisibility(View.GONE);
                imgSelect7.setVisibility(View.VISIBLE);

                intent = new Intent();
                intent.putExtra("reason","其他");

                setResult(RESULT_OK, intent);
                finish();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
