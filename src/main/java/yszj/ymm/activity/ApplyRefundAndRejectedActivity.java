/*
 * Shows the refund or return records for one order. The order number comes from the launching
 * intent. A presenter fetches the list each time the screen resumes, and the activity, acting as
 * the presenter's view, receives the result in v_onGetRefundAndRejectedListSuccess. That callback
 * fills a shop header and the list. The title, the status-bar spacer and the header view are set
 * up once in initViews, before any data arrives.
 */
package yszj.ymm.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.adapter.RefundAndRejectedAdapter;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.presenter.RefundAndRejectPresenterImpl;
import yszj.ymm.values.RefundAndRejectValues;
import yszj.ymm.values.RefundRejectShop;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.RefundAndRejectedView;

public class ApplyRefundAndRejectedActivity extends BaseActivity implements View.OnClickListener,RefundAndRejectedView {

    private ImageView btnLeft;
    private TextView btnRight;
    private TextView tvTitle;
    private TextView tv_status;
    private ListView mListView;

    private ImageView imgShop;
    private TextView tvShopName;

    private List<RefundAndRejectValues> dataList = new ArrayList<>();
    private RefundRejectShop refundRejectShop;
    private RefundAndRejectPresenterImpl refundAndRejectPresenter;
    private RefundAndRejectedAdapter refundAndRejectedAdapter;

    //传递过来的
    private String order_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_refund_reject);
        //初始化传递过来的参数
        Intent intent = getIntent();
        // If there are no extras, order_no stays null. If there are extras without the key, it
        // falls back to an empty string.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                order_no = bundle.getString("order_no","");
            }
        }
        //初始化完参数后执行下面的方法
        refundAndRejectPresenter = new RefundAndRejectPresenterImpl(this);
        //控件
        initViews();
        //设置控件监听
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is requested on every resume, not only on creation, so coming back from another
        // screen reloads it. The success callback clears the old rows first, so repeated loads do
        // not duplicate them.
        requestData();
    }

    private void requestData() {
        refundAndRejectPresenter.getRefundAndRejectList(order_no);
    }

    private void initViews() {
        mListView = (ListView) findViewById(R.id.list_data);
        btnLeft = (ImageView) findViewById(R.id.img_back);
        btnRight = (TextView) findViewById(R.id.btn_next);
        btnRight.setText("反馈");
        btnRight.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // When AFTER_SALE_TYPE is neither 1 nor 2, the title keeps whatever text the layout gives
        // it.
        if(Constant.AFTER_SALE_TYPE == 1){
            tvTitle.setText("申请退款");
        }else if(Constant.AFTER_SALE_TYPE == 2){
            tvTitle.setText("申请退货");
        }

        //获取状态栏信息
        tv_status = (TextView) findViewById(R.id.tv_status);
        // Before KitKat the status bar is not made translucent, so the spacer view is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }else {
            tv_status.setVisibility(View.GONE);
        }
        // Any value other than 23 is used directly as the spacer height in pixels. Otherwise the
        // height is looked up from the platform's status_bar_height dimension through reflection.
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
                // The field holds a resource id, which getDimensionPixelSize turns into pixels. If
                // any step throws, statusHeight stays -1 and the spacer is given that value.
                int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
                statusHeight = getResources().getDimensionPixelSize(height);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = statusHeight;
            tv_status.setLayoutParams(layoutParams);
        }
        //ListView
        mListView.setDividerHeight(0);
        View topView = LayoutInflater.from(this).inflate(R.layout.top_refund_reject_top,null);
        imgShop = (ImageView) topView.findViewById(R.id.img_shop);
        tvShopName = (TextView) topView.findViewById(R.id.tv_shop_name);
        // The header is added here, before setAdapter runs in the success callback. On older
        // platforms, calling addHeaderView after setAdapter throws.
        mListView.addHeaderView(topView);
    }

    private void setListener() {
        btnLeft.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public void v_onGetRefundAndRejectedListSuccess(ArrayList<RefundAndRejectValues> result) {
        // dataList is emptied and refilled in place. A null or empty result leaves it empty, so
        // only the header shows.
        dataList.clear();
        if(result != null && result.size() > 0){
            dataList.addAll(result);
        }
        // The logo and name come from the first record only. If there are no records, or the first
        // has no shop, the header is left as it was.
        if(!dataList.isEmpty() && dataList.get(0).getRefundRejectShop() != null){
            //shop
            Glide.with(this).load(dataList.get(0).getRefundRejectShop().getLogo()).asBitmap()
                    .placeholder(R.mipmap.img_shop)
                    .error(R.mipmap.img_shop)
                    .into(imgShop);
            tvShopName.setText(dataList.get(0).getRefundRejectShop().getName());
        }
        //adapter
        refundAndRejectedAdapter = new RefundAndRejectedAdapter(this,dataList);
        mListView.setAdapter(refundAndRejectedAdapter);
    }

    @Override
    public void v_onGetRefundAndRejectedListFail(StatusValues statusValues) {

    }
}
