/*
 * Offers two ways to cooperate. The seller entry opens a centred dialog where the user picks
 * personal or company registration; each choice starts SellerRegisterOnLineActivity with an int
 * extra "type" of 1 or 2. The agent entry only shows a toast. onCreate runs initViews before
 * setListener because the listeners are attached to the views that initViews looks up. Page clicks
 * go through this activity's onClick, while the dialog's views get their own anonymous listeners.
 */
package yszj.ymm.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import yszj.ymm.utils.ToastUtils;

public class ApplyRejectedActivity extends BaseActivity implements View.OnClickListener{

    private ImageView btnLeft;
    private TextView btnRight;
    private TextView tvTitle;
    private TextView tv_status;
    private LinearLayout layoutSeller;
    private LinearLayout layoutAgent;

    private Dialog mDialog;
    private View mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_cooperate);
        initViews();
        setListener();
        intdate();
    }

    private void intdate() {

    }

    private void initViews() {
        btnLeft = (ImageView) findViewById(R.id.img_back);
        btnRight = (TextView) findViewById(R.id.btn_next);
        btnRight.setText("反馈");
        // The right-hand button is given text but stays hidden, so only the back arrow is active
        // in the title bar.
        btnRight.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("我要合作");

        //获取状态栏信息
        tv_status = (TextView) findViewById(R.id.tv_status);
        // Before KitKat the status bar is not made translucent, so the spacer view is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }else {
            tv_status.setVisibility(View.GONE);
        }
        // A STATUS_HEIGHT other than 23 is applied directly in pixels. Otherwise the platform's
        // status_bar_height dimension is read through reflection.
        if(Constant.STATUS_HEIGHT != 23){
            Log.d("AA","此时的ConStant.STATUS_HEIGHT为："+Constant.STATUS_HEIGHT);
            ViewGroup.LayoutParams layoutParams1 = tv_status.getLayoutParams();
            layoutParams1.height = Constant.STATUS_HEIGHT;
            tv_status.setLayoutParams(layoutParams1);
        }else {
            //获取status_bar_height资源的ID
            int statusHeight = -1;
            try {
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                // The field holds a resource id, which getDimensionPixelSize converts to pixels.
                // If any step throws, statusHeight stays -1 and the spacer receives it.
                int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
                statusHeight = getResources().getDimensionPixelSize(height);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = statusHeight;
            tv_status.setLayoutParams(layoutParams);
        }

        //卖家入驻
        layoutSeller = (LinearLayout) findViewById(R.id.layout_seller);
        //分销合伙人
        layoutAgent = (LinearLayout) findViewById(R.id.layout_agent);
    }

    private void setListener() {
        // All three views route to onClick below, which chooses the action by view id.
        btnLeft.setOnClickListener(this);
        layoutSeller.setOnClickListener(this);
        layoutAgent.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from views with any other id fall through with no action.
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.layout_seller:
                shoeSelectDialog();
                break;
            case R.id.layout_agent:
                ToastUtils.ToastShortMessage(this,"暂未开通,敬请期待");
                break;
        }
    }

    /**
     * Each seller click builds a new Dialog and inflates a new content view, and stores both in
     * mDialog and mView. The listeners set below close the dialog through mDialog.
     */
    private void shoeSelectDialog() {
        mDialog = new Dialog(this, R.style.Translucent_NoTitle);
        mView = LayoutInflater.from(this).inflate(R.layout.dialog_open_shop_style, null);
        ImageView imgClose = (ImageView) mView.findViewById(R.id.img_close);
        LinearLayout layoutPersonal = (LinearLayout) mView.findViewById(R.id.layout_personal);
        LinearLayout layoutCompany = (LinearLayout) mView.findViewById(R.id.layout_company);

        mDialog.setContentView(mView);
        // Touching outside the dialog does not close it. The close icon or one of the two choices
        // dismisses it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        // The window is sized after show(): full width, content height, centred. The decor view's
        // padding is cleared so the content can reach the screen edges.
        Window win = mDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setGravity(Gravity.CENTER);
        win.setAttributes(lp);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        layoutPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Personal registration passes type 1. The dialog is dismissed after the new
                // screen is started.
                startActivity(new Intent(ApplyRejectedActivity.this, SellerRegisterOnLineActivity.class).putExtra("type",1));
                mDialog.dismiss();
            }
        });

        layoutCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Company registration passes type 2 to the same registration screen, and then the
                // dialog is dismissed.
                startActivity(new Intent(ApplyRejectedActivity.this, SellerRegisterOnLineActivity.class).putExtra("type",2));
                mDialog.dismiss();
            }
        });
    }
}
