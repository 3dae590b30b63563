/*
 * Shows a cooperation screen whose seller entry opens a dialog to pick personal or company
 * settlement, while the agent entry only shows a toast. On creation the presenter requests the
 * current settlement status, and v_getStatusSuccess stores status, is_person and manager_url in
 * fields that isJump reads later, when a type is picked. Depending on those fields, isJump either
 * lets the picker start Webview_CooperateActivity with the chosen type, or swaps the main content
 * for one of three status panels, or shows a SelectHintDialog. Until a status reply arrives,
 * status_status stays 0 and is_person stays -1, so any pick opens the web page.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.presenter.ApplyCooperationPresenterImpl;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.ApplyCooperationView;
import yszj.ymm.widget.SelectHintDialog;

public class CooperateActivity extends BaseActivity implements View.OnClickListener, ApplyCooperationView{

    /**
     * Assigned in onCreate, so it holds the most recently created instance of this activity.
     */
    public static  CooperateActivity instance = null;
    private ImageView btnLeft;
    private TextView btnRight,tvTitle;
    private LinearLayout layoutSeller,layoutAgent;

    private Dialog mDialog;
    private View mView;
    /**选择类型 -- 入驻状态*/
    private int type, status_status = 0;
    /**0企业，1：个人*/
    private int is_person = -1;
    /**
     * Main content container. In every branch of isJump and in confirmBT, exactly one of this view
     * and the three status panels ends up visible.
     */
    private LinearLayout linearlayout_content;

    /**
     * Which panel shows depends on the stored status: status_1 for status 1, status_2 for status 2
     * or 4, and status_4 for status 3, 5 or 6. A panel appears only when the picked type equals
     * the stored is_person.
     */
    private LinearLayout status_1,status_2,status_4;
    private TextView tv_status;
    private ApplyCooperationPresenterImpl presenter;
    /**
     * Value of manager_url from the status reply, spliced into the prompt text of the status_4
     * panel.
     */
    private String statusUrl = "";

    private TextView prompt_tv;
    private Button confirm_bt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_cooperate);
        instance = this;
        // initViews has to run before setListener, because the listeners attach to views found
        // there. The status request goes out last, and its answer comes back through
        // v_getStatusSuccess or v_getStatusFail.
        initViews();
        setListener();
        presenter = new ApplyCooperationPresenterImpl(this);
        // Nothing waits for this reply before the seller dialog can open, so a pick made before it
        // arrives falls into isJump's default branch.
        presenter.getStatus();
    }

    private void initViews(){


        prompt_tv = (TextView) findViewById(R.id.prompt_tv);
        status_1 = (LinearLayout) findViewById(R.id.status_1);
        status_2 = (LinearLayout) findViewById(R.id.status_2);
        status_4 = (LinearLayout) findViewById(R.id.status_4);
        //整个内容
        linearlayout_content = ((LinearLayout) findViewById(R.id.linearlayout_content));


        btnLeft = (ImageView) this.findViewById(R.id.img_back);
        btnRight = (TextView) this.findViewById(R.id.btn_next);
        btnRight.setText("反馈");
        btnRight.setVisibility(View.GONE);
        tvTitle = (TextView) this.findViewById(R.id.tv_title);
        tvTitle.setText("我要合作");

        tv_status = (TextView) this.findViewById(R.id.tv_status);
        // From KITKAT on, the status bar is made translucent and tv_status is sized below to the
        // status-bar height. On older versions tv_status is hidden instead.
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }else{
            tv_status.setVisibility(View.GONE);
        }
        // When Constant.STATUS_HEIGHT differs from 23, it is used directly as tv_status's height
        // in pixels; otherwise the height is looked up by reflection.
        if (Constant.STATUS_HEIGHT !=23){
            Log.d("AA","此时的ConStant.STATUS_HEIGHT为："+Constant.STATUS_HEIGHT);
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = Constant.STATUS_HEIGHT;
            tv_status.setLayoutParams(layoutParams);
        }else{
            //没获取到statusBar 通过反射的方法获取到status_bar_height
            int statusBarHeight= Constant.STATUS_HEIGHT;
            try {
                // Reads the platform's internal status_bar_height dimen id by reflection. If any
                // step throws, the height stays the stored STATUS_HEIGHT.
                Class<?> aClass = Class.forName("com.android.internal.R$dimen");
                Object dimenObject = aClass.newInstance();
                // The field's value is a resource id, and getDimensionPixelSize turns it into a
                // pixel height.
                int height = Integer.parseInt(aClass.getField("status_bar_height").get(dimenObject).toString());
                statusBarHeight = getResources().getDimensionPixelSize(height);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = statusBarHeight;
            tv_status.setLayoutParams(layoutParams);
        }

        layoutSeller = (LinearLayout) this.findViewById(R.id.layout_seller);
        layoutAgent = (LinearLayout) this.findViewById(R.id.layout_agent);
    }

    private void setListener(){
        btnLeft.setOnClickListener(this);
        layoutSeller.setOnClickListener(this);
        layoutAgent.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the three views registered in setListener reach this switch; btnRight is hidden and
        // has no listener.
        switch (view.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.layout_seller://商家入驻
                shoeSelectDialog();
                break;
            case R.id.layout_agent:
                ToastUtils.ToastShortMessage(CooperateActivity.this,"暂未开通,敬请期待");
                break;
            default:
                break;
        }
    }

    /**
     * 选择显示的dialog
     */
    private void shoeSelectDialog(){
        // A new dialog and view are built on every seller tap and stored in mDialog and mView,
        // which the close and type listeners below dismiss.
        mDialog = new Dialog(CooperateActivity.this, R.style.Translucent_NoTitle);
        mView = LayoutInflater.from(CooperateActivity.this).inflate(R.layout.dialog_open_shop_style, null);
        ImageView imgClose = (ImageView) mView.findViewById(R.id.img_close);
        LinearLayout layoutPersonal = (LinearLayout)mView.findViewById(R.id.layout_personal);
        LinearLayout layoutCompany = (LinearLayout)mView.findViewById(R.id.layout_company);
        mDialog.setContentView(mView);
        mDialog.setCanceledOnTouchOutside(false);
        // Window attributes are applied after show(). The dialog is set to full width, content
        // height and centered, and the decor padding is cleared so the layout reaches the screen
        // edges.
        mDialog.show();
        Window win = mDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setGravity(Gravity.CENTER);
        win.setAttributes(lp);
        //关闭dialog
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        //个人合作
        layoutPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type is stored in the field and also passed to isJump, whose parameter
                // shadows it. The picker dialog is dismissed whether or not the web page opens.
                type = 1;
                if (isJump(type)){
                    startActivity(new Intent(CooperateActivity.this, Webview_CooperateActivity.class).putExtra("type",type));
                }
                mDialog.dismiss();
            }
        });
        //企业营业
        layoutCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 0;
                if (isJump(type)){
                    startActivity(new Intent(CooperateActivity.this, Webview_CooperateActivity.class).putExtra("type",type));
                }
                mDialog.dismiss();
            }
        });

    }

    /**
     * 判断是否重复入驻
     */
    private boolean isJump(final int type){
        // Returns true only in the final branch, where status is 0 or any value outside 1 to 6;
        // for statuses 1 to 6 it returns false after showing a panel or a hint dialog. For
        // example, with status 2 and is_person 0, picking type 0 shows status_2, while picking
        // type 1 restores the content and shows SelectHintDialog.
        boolean flag = false;
        if (status_status == 1){
            //0企业，1：个人 判断是否为同一种类型,同一种类型就让其跳转到下一页
            if (type == is_person){
                linearlayout_content.setVisibility(View.GONE);
                status_1.setVisibility(View.VISIBLE);
                status_2.setVisibility(View.GONE);
                status_4.setVisibility(View.GONE);
                // confirm_bt1 opens the web page with the captured type parameter; its listener is
                // replaced each time this branch runs.
                findViewById(R.id.confirm_bt1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(CooperateActivity.this, Webview_CooperateActivity.class).putExtra("type",type));
                    }
                });
            }else{
                linearlayout_content.setVisibility(View.VISIBLE);
                status_1.setVisibility(View.GONE);
                status_2.setVisibility(View.GONE);
                status_4.setVisibility(View.GONE);

                SelectHintDialog selectHintDialog = new SelectHintDialog(this , R.style.CustomDialog);
                selectHintDialog.show();
            }

        }else if (status_status == 2 || status_status == 4){
            //0企业，1：个人 判断是否为同一种类型
            if (type == is_person){
                linearlayout_content.setVisibility(View.GONE);
                status_1.setVisibility(View.GONE);
                status_2.setVisibility(View.VISIBLE);
                status_4.setVisibility(View.GONE);
                // confirm_bt2, and confirm_bt4 below, only call confirmBT, which brings back the
                // main content without leaving the screen.
                findViewById(R.id.confirm_bt2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmBT();
                    }
                });
            }else{
                linearlayout_content.setVisibility(View.VISIBLE);
                status_1.setVisibility(View.GONE);
                status_2.setVisibility(View.GONE);
                status_4.setVisibility(View.GONE);
                SelectHintDialog selectHintDialog = new SelectHintDialog(this , R.style.CustomDialog);
                selectHintDialog.show();
            }

        }else if (status_status == 3 || status_status == 5 || status_status == 6){
            //0企业，1：个人 判断是否为同一种类型
            if (type == is_person){
                linearlayout_content.setVisibility(View.GONE);
                status_1.setVisibility(View.GONE);
                status_2.setVisibility(View.GONE);
                status_4.setVisibility(View.VISIBLE);

                // statusUrl is inserted into the prompt text exactly as received from the status
                // reply.
                prompt_tv.setText("请登录"+statusUrl+"登录查看");
                findViewById(R.id.confirm_bt4).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmBT();
                    }
                });
            }else{
                linearlayout_content.setVisibility(View.VISIBLE);
                status_1.setVisibility(View.GONE);
                status_2.setVisibility(View.GONE);
                status_4.setVisibility(View.GONE);
                SelectHintDialog selectHintDialog = new SelectHintDialog(this , R.style.CustomDialog);
                selectHintDialog.show();
            }

        }else{
            // With no recognised status, both types restore the main content and allow the jump,
            // so is_person has no effect here.
            if (type == is_person){
                linearlayout_content.setVisibility(View.VISIBLE);
                status_1.setVisibility(View.GONE);
                status_2.setVisibility(View.GONE);
                status_4.setVisibility(View.GONE);
                flag = true;
            }else{
                linearlayout_content.setVisibility(View.VISIBLE);
                status_1.setVisibility(View.GONE);
                status_2.setVisibility(View.GONE);
                status_4.setVisibility(View.GONE);
                flag = true;
            }
        }
        return flag;

    }
    
    /**
     * Returns the screen to the same view state as isJump's final branch: main content visible,
     * all status panels hidden.
     */
    private void confirmBT(){
        linearlayout_content.setVisibility(View.VISIBLE);
        status_1.setVisibility(View.GONE);
        status_2.setVisibility(View.GONE);
        status_4.setVisibility(View.GONE);
    }

    @Override
    public void v_getStatusSuccess(JSONObject jsonObject) {
        // optInt yields 0 for a missing or non-numeric value, so a reply without status lands in
        // isJump's final branch. A missing is_person also becomes 0, the same value as the company
        // type.
        status_status = jsonObject.optInt("status");
        statusUrl = jsonObject.optString("manager_url");
        is_person = jsonObject.optInt("is_person");
    }

    @Override
    public void v_getStatusFail(StatusValues statusValues) {
        // On failure the three fields keep their earlier values; on first load that means status
        // 0, so every pick opens the web page.
        ToastUtils.ToastShortMessage(this,statusValues.getError_message());
    }
}
