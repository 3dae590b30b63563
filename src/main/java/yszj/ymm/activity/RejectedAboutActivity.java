/*
 * Shows the return-shipping receiver for one after-sale record. onCreate reads "sid" and "id" from
 * the launching intent, builds the views, sizes a status-bar spacer, then asks
 * RejectedAboutPresenterImpl for data keyed by sid. Success fills the receiver, mobile and address
 * views from the "info" object, and failure shows the error message as a toast. The "id" extra is
 * only forwarded, under the same key, to RejectedInputDeliveryActivity when the delivery input
 * button is tapped.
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

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.presenter.RejectedAboutPresenterImpl;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.RejectedAboutView;

/**
 * 退货相关信息页
 */

public class RejectedAboutActivity extends BaseActivity implements View.OnClickListener, RejectedAboutView {
    private TextView tvTitle, btnRight, btnInput;
    private TextView tvReceiver, tvMobile, tvAddress;
    private ImageView btnLeft;
    private TextView tv_status;
    /**
     * Request key for the presenter; -1 when the extra is absent, and the request is still sent
     * with -1.
     */
    private int sid;
    private RejectedAboutPresenterImpl rejectedAboutPresenter;
    /**
     * Carried unchanged to the delivery input page.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rejected_about);
        Intent intent = getIntent();
        // With a null intent or null extras both keys keep the field default 0, not the -1
        // fallback.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                sid = bundle.getInt("sid", -1);
                id = bundle.getInt("id", -1);
            }
        }
        // Views must be found before listeners are attached and before the presenter's result
        // callbacks write into the text views.
        initViews();
        setListener();
        intdate();

    }

    private void intdate() {
        // The activity itself is handed over as the RejectedAboutView.
        rejectedAboutPresenter = new RejectedAboutPresenterImpl(this);
        rejectedAboutPresenter.getRejectedAbout(sid);
    }

    private void initViews() {
        btnLeft = (ImageView) findViewById(R.id.img_back);
        btnRight = (TextView) findViewById(R.id.btn_next);
        // The right button is labelled but hidden and never gets a listener, so this page has no
        // confirm action.
        btnRight.setText("确定");
        btnRight.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("退货相关");

        //沉浸式跟随背景变化
        tv_status = (TextView) findViewById(R.id.tv_status);
        // android 4.4 以上才支持透明设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The translucent status bar lets content draw under it, so tv_status serves as a
            // spacer of status-bar height; below KITKAT the spacer is hidden instead.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            tv_status.setVisibility(View.GONE);
        }
        // When the stored height is 23, the height is read from the platform status_bar_height
        // dimension by reflection and converted to pixels; if that fails the stored value stays.
        // Otherwise the stored value is used as is.
        if (Constant.STATUS_HEIGHT == 23) {
            int status_h = Constant.STATUS_HEIGHT;
            // 获取status_bar_height资源的ID
            try {
                // Any exception here, such as the internal class or field being absent, leaves
                // status_h at 23.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int resourceId = Integer.parseInt(field.get(obj).toString());
                status_h = getResources().getDimensionPixelSize(resourceId);

            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewGroup.LayoutParams params = tv_status.getLayoutParams();
            params.height = status_h;
            tv_status.setLayoutParams(params);

        } else {
            Log.d("AA", "此时的ConStant.STATUS_HEIGHT为：" + Constant.STATUS_HEIGHT);
            ViewGroup.LayoutParams params = tv_status.getLayoutParams();
            params.height = Constant.STATUS_HEIGHT;
            tv_status.setLayoutParams(params);
        }

        tvReceiver = (TextView) findViewById(R.id.tv_receiver);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        tvAddress = (TextView) findViewById(R.id.tv_address);

        btnInput = (TextView) findViewById(R.id.btn_input_delivery);
    }

    private void setListener() {
        btnLeft.setOnClickListener(this);
        btnInput.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_input_delivery:
                // Forwards id, not sid.
                startActivity(new Intent(this, RejectedInputDeliveryActivity.class).putExtra("id", id));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void v_getRejectedAboutSuccess(JSONObject jsonObject) {
        try {
            // Without "info" the views keep their old text. A missing key makes getString throw,
            // so for example a missing mobile leaves the receiver set but mobile and address
            // unchanged.
            if (jsonObject.has("info")) {
                JSONObject infoObject = jsonObject.getJSONObject("info");
                tvReceiver.setText(infoObject.getString("refund_deliver_user"));
                tvMobile.setText(infoObject.getString("refund_deliver_mobile"));
                tvAddress.setText(infoObject.getString("refund_deliver_address"));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void v_getRejectedAboutFail(StatusValues values) {
        // Shows the failure's error message as a short toast.
        ToastUtils.ToastShortMessage(this, values.getError_message());
    }
}
