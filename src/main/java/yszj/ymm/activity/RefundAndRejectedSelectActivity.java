/*
 * Shows the after-sale choices for one order, using a Serializable RefundAndRejectValues that the
 * caller passes under "refundAndRejectValues". Contact seller opens ChatActivity with the shop id.
 * Apply for return and apply for refund both open RefundAndRejectInputInfoActivity with the same
 * values, differing only in the static Constant.AFTER_SALE_TYPE written just before, 2 or 1. Each
 * row finishes this screen after starting the next one, so going back from the next screen does
 * not return here.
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
import yszj.ymm.values.RefundAndRejectValues;

public class RefundAndRejectedSelectActivity extends BaseActivity implements View.OnClickListener{


    //顶部返回按钮
    private ImageView btnLeft;
    //顶部标题
    private TextView tvTitle;
    //顶部右侧按钮
    private TextView btnRight;
    //状态栏
    private TextView tv_status;

    //联系卖家
    private LinearLayout layoutContactSeller;
    //申请退货
    private LinearLayout layoutApplyReject;
    //申请退款
    private LinearLayout layoutApplyRefund;

    /**
     * Null if the caller sent no extras or nothing under that key. The contact-seller branch
     * dereferences it and its shop, so that path needs both to be set.
     */
    private RefundAndRejectValues refundAndRejectValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rejected_after_sale);

        //获取传过来的值
        Intent intent = getIntent();
        if (intent != null){
            Bundle bundle = intent.getExtras();
            if (bundle != null){

                refundAndRejectValues = (RefundAndRejectValues) bundle.getSerializable("refundAndRejectValues");
            }
        }

        initViews();
        setListener();

    }

    private void initViews() {
        btnLeft = (ImageView) findViewById(R.id.img_back);
        btnRight = (TextView) findViewById(R.id.btn_next);
        btnRight.setText("反馈");
        btnRight.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("退换售后");
        tv_status = (TextView) findViewById(R.id.tv_status);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Translucent status bar   // 透明状态栏
            window.addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            tv_status.setVisibility(View.GONE);
        }
        // A stored height other than 23 is used as is. At exactly 23 the height is read through
        // reflection from the internal dimen resource.
        if (Constant.STATUS_HEIGHT != 23) {
            Log.d("AA", "此时的ConStant.STATUS_HEIGHT为：" + Constant.STATUS_HEIGHT);
            // 状态栏高度
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            // 重设View的高度
            layoutParams.height = Constant.STATUS_HEIGHT;
            // 设置View的布局参数
            tv_status.setLayoutParams(layoutParams);
        } else {
            // Starts at -1 and keeps that value if the reflective lookup throws. -1 equals
            // ViewGroup.LayoutParams.MATCH_PARENT, so the placeholder then takes that sizing.
            int statusBarHeight = -1;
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

        //联系卖家
        layoutContactSeller = (LinearLayout) findViewById(R.id.layout_contact_seller);
        //申请退货
        layoutApplyReject = (LinearLayout) findViewById(R.id.layout_apply_rejected);
        //申请退款
        layoutApplyRefund = (LinearLayout) findViewById(R.id.layout_apply_refund);


    }

    private void setListener() {

        btnLeft.setOnClickListener(this);
        layoutContactSeller.setOnClickListener(this);
        layoutApplyReject.setOnClickListener(this);
        layoutApplyRefund.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;

            case R.id.layout_contact_seller:
                // The shop id is turned into a String with + "" and sent under the "sid" extra as
                // text.
                startActivity(new Intent(RefundAndRejectedSelectActivity.this, ChatActivity.class)
                        .putExtra("sid",refundAndRejectValues.getRefundRejectShop().getId() + ""));
                finish();
                break;

            case R.id.layout_apply_rejected:
                // The type is not put in the bundle. This path records it only in the static
                // field, 2 here and 1 in the refund case, before starting the shared input screen.
                Constant.AFTER_SALE_TYPE = 2;
                Intent intent = new Intent(this,RefundAndRejectInputInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("refundAndRejectValues",refundAndRejectValues);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;

            case R.id.layout_apply_refund:

                // This path differs from the return path above only in this value, 1, since it
                // passes the same bundle to the same activity.
                Constant.AFTER_SALE_TYPE = 1;
                Intent intents = new Intent(this,RefundAndRejectInputInfoActivity.class);
                Bundle bundles = new Bundle();
                bundles.putSerializable("refundAndRejectValues",refundAndRejectValues);
                intents.putExtras(bundles);
                startActivity(intents);
                finish();
        }
    }
}
