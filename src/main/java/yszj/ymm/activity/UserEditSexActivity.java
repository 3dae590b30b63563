/*
 * Lets the user pick one of three gender options and sends the choice through
 * EditSexPresenterImpl, which reports back through the EditSexView callbacks. The starting value
 * comes from the "gender" intent extra and decides which of three tick images is visible. Each row
 * tap moves the tick and calls onEditSex at once. A success callback returns RESULT_OK and closes
 * the screen, while a failure only shows the server's error message. The height of the status bar
 * spacer is set before any of this, either from Constant.STATUS_HEIGHT or from a system dimension.
 */
package yszj.ymm.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.presenter.EditSexPresenterImpl;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.EditSexView;

public class UserEditSexActivity extends BaseActivity
        implements View.OnClickListener, EditSexView{
    private ImageView btnLeft;

    private TextView tvTitle;
    private TextView btnRight;
    private TextView tv_status;

    private ImageView imgSelect1;
    private ImageView imgSelect2;
    private ImageView imgSelect3;

    private LinearLayout layoutMan;
    private LinearLayout layoutFemale;
    private LinearLayout layoutSecret;

    /**
     * Codes used throughout: 1 ticks imgSelect1 (row layout_man), 2 ticks imgSelect2 (row
     * layout_male, held in layoutFemale), and 0 ticks imgSelect3 (row layout_secret).
     */
    private int gender;

    private EditSexPresenterImpl editSexPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_sex_list);
        // initViews must run first because setListener attaches listeners to the views it binds.
        // The presenter is built last, which is still before any click can be delivered, since
        // clicks arrive only after onCreate returns.
        initViews();
        setListener();
        intdate();
    }

    private void intdate() {
        editSexPresenter = new EditSexPresenterImpl(this);
    }

    private void initViews() {
        btnLeft = (ImageView) findViewById(R.id.img_back);
        btnRight = (TextView) findViewById(R.id.btn_next);
        btnRight.setText("确定");
        btnRight.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("修改性别");
        tv_status = (TextView) findViewById(R.id.tv_status);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            tv_status.setVisibility(View.GONE);
        }
        // A value other than 23 is used as the spacer height as it is. Only when the value equals
        // 23 is the height looked up from the platform's status_bar_height dimension.
        if (Constant.STATUS_HEIGHT!=23){
            Log.d("AA","此时的ConStant.STATUS_HEIGHT为："+Constant.STATUS_HEIGHT);
            ViewGroup.LayoutParams layoutParams = tv_status
                    .getLayoutParams();
            layoutParams.height = Constant.STATUS_HEIGHT;
            tv_status.setLayoutParams(layoutParams);
        }else {
            int statusBarHeight = -1;

            try {
                // Reflection reads the resource id of the internal status_bar_height dimension,
                // and getDimensionPixelSize turns it into pixels. If any step throws,
                // statusBarHeight stays -1 and that is the height the spacer gets.
                Class clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                int height = Integer.parseInt(clazz
                        .getField("status_bar_height").get(object).toString());
                statusBarHeight = getResources().getDimensionPixelSize(height);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewGroup.LayoutParams layoutParams = tv_status
                    .getLayoutParams();
            layoutParams.height = statusBarHeight;
            tv_status.setLayoutParams(layoutParams);
        }

        imgSelect1 = (ImageView) findViewById(R.id.img_select1);
        imgSelect2 = (ImageView) findViewById(R.id.img_select2);
        imgSelect3 = (ImageView) findViewById(R.id.img_select3);

        layoutMan = (LinearLayout) findViewById(R.id.layout_man);
        layoutFemale = (LinearLayout) findViewById(R.id.layout_male);
        layoutSecret = (LinearLayout) findViewById(R.id.layout_secret);

        if (getIntent() != null){
            // A missing extra defaults to 0, the third option. Values other than 0, 1 or 2 leave
            // all three ticks as the layout declares them.
            gender = getIntent().getIntExtra("gender", 0);
            if (gender == 1) {
                imgSelect1.setVisibility(View.VISIBLE);
                imgSelect2.setVisibility(View.GONE);
                imgSelect3.setVisibility(View.GONE);
            }else if (gender == 2){
                imgSelect1.setVisibility(View.GONE);
                imgSelect2.setVisibility(View.VISIBLE);
                imgSelect3.setVisibility(View.GONE);
            }else if (gender == 0){
                imgSelect1.setVisibility(View.GONE);
                imgSelect2.setVisibility(View.GONE);
                imgSelect3.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setListener() {
        btnLeft.setOnClickListener(this);
        layoutMan.setOnClickListener(this);
        layoutFemale.setOnClickListener(this);
        layoutSecret.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                this.finish();
                break;
            // The tick moves before the server answers, and a later failure callback does not move
            // it back.
            case R.id.layout_male:
                gender = 2;
                imgSelect1.setVisibility(View.GONE);
                imgSelect2.setVisibility(View.VISIBLE);
                imgSelect3.setVisibility(View.GONE);
                editSexPresenter.onEditSex(gender);
                break;
            case R.id.layout_secret:
                gender = 0;
                imgSelect1.setVisibility(View.GONE);
                imgSelect2.setVisibility(View.GONE);
                imgSelect3.setVisibility(View.VISIBLE);
                editSexPresenter.onEditSex(gender);
                break;
            case R.id.layout_man:
                gender = 1;
                imgSelect1.setVisibility(View.VISIBLE);
                imgSelect2.setVisibility(View.GONE);
                imgSelect3.setVisibility(View.GONE);
                editSexPresenter.onEditSex(gender);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void v_onEditSexSuccess() {
        // The result carries only RESULT_OK and no data, so the caller learns that the gender
        // changed but not what it changed to.
        setResult(RESULT_OK);
        this.finish();
        ToastUtils.ToastShortMessage(mContext,"修改成功");
    }

    @Override
    public void v_onEditSexFail(StatusValues status) {
        ToastUtils.ToastShortMessage(mContext, status.getError_message());
    }
}
