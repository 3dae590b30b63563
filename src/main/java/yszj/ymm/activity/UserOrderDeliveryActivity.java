/*
 * Shows the logistics details of the order whose number arrives in the "order_no" intent extra.
 * After the views are built, the presenter's checkDeliveryInfo is called, and a non-empty success
 * result replaces orderDeliveries and triggers initData. A header view above the trace list holds
 * the package counter, express name and number, a goods list and previous/next arrows.
 * selectPosition is a 1-based index into orderDeliveries; the arrows step it, and initData redraws
 * the header and the trace list for that package.
 */
package yszj.ymm.activity;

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
import com.bumptech.glide.util.Util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.adapter.OrderDeliveryAdapter;
import yszj.ymm.adapter.OrderDeliveryProductAdapter;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.presenter.OrderDeliveryPresenterImpl;
import yszj.ymm.utils.StringUtil;
import yszj.ymm.values.OrderDelivery;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.OrderDeliveryView;

public class UserOrderDeliveryActivity extends BaseActivity implements View.OnClickListener, OrderDeliveryView {

    //物流轨迹列表
    private ListView mListView;

    private ListView goodListView;
    //返回,上一个,下一个
    private ImageView btnLeft, imgLeft, imgRight;
    private TextView btnRight;
    //标题
    private TextView tvTitle, tvPosOfTotal, tvDeliveryNo, tvDeliveryName;
    //适配状态栏高度使用
    private TextView tv_status;

    /**
     * Overwritten in onCreate by the extra, which becomes null if the intent lacks it.
     */
    private String order_no = "";

    private OrderDeliveryPresenterImpl orderDeliveryPresenter;

    private OrderDeliveryAdapter orderDeliveryAdapter;

    private List<OrderDelivery> orderDeliveries = new ArrayList<>();

    /**
     * 1-based; initData reads element selectPosition - 1.
     */
    private int selectPosition = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_order_delivery);
        if (getIntent() != null) {
            order_no = getIntent().getStringExtra("order_no");
        }
        initViews();
        setListener();
        // Runs after initViews because the success callback writes into the header views.
        intdate();

    }

    private void intdate() {
        orderDeliveryPresenter = new OrderDeliveryPresenterImpl(this);
        orderDeliveryPresenter.checkDeliveryInfo(order_no);
    }

    private void initViews() {
        btnLeft = (ImageView) findViewById(R.id.img_back);
        btnRight = (TextView) findViewById(R.id.btn_next);
        btnRight.setText("确定");
        btnRight.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("物流详情");

        //适配状态栏高度
        tv_status = (TextView) findViewById(R.id.tv_status);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            tv_status.setVisibility(View.GONE);
        }
        // Same spacer sizing as the other screens: values other than 23 are used directly, and 23
        // triggers a reflective lookup of status_bar_height, kept as 23 if it throws.
        if (Constant.STATUS_HEIGHT != 23) {
            Log.d("AA", "此时的ConStant.STATUS_HEIGHT为：" + Constant.STATUS_HEIGHT);
            ViewGroup.LayoutParams params = tv_status.getLayoutParams();
            params.height = Constant.STATUS_HEIGHT;
            tv_status.setLayoutParams(params);

        } else {
            int statusBarHeight = Constant.STATUS_HEIGHT;
            try {
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object instance = clazz.newInstance();
                Field field = clazz.getField("status_bar_height");
                int resId = Integer.parseInt(field.get(instance).toString());
                statusBarHeight = getResources().getDimensionPixelSize(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewGroup.LayoutParams params = tv_status.getLayoutParams();
            params.height = statusBarHeight;
            tv_status.setLayoutParams(params);
        }

        //列表
        mListView = (ListView) findViewById(R.id.list_delivery);
        //设置分割线的高度，0为去除分割线
        mListView.setDividerHeight(0);

        // Inflated without a parent and added as a ListView header. It stays in place each time
        // initData sets a new adapter on mListView.
        View topView = LayoutInflater.from(this).inflate(R.layout.top_delivery_top, null);
        tvPosOfTotal = (TextView) topView.findViewById(R.id.tv_pos_total);
        goodListView = (ListView) topView.findViewById(R.id.list_goods);
        tvDeliveryNo = (TextView) topView.findViewById(R.id.tv_delivery_no);
        tvDeliveryName = (TextView) topView.findViewById(R.id.tv_delivery_name);
        imgLeft = (ImageView) topView.findViewById(R.id.img_left);
        imgRight = (ImageView) topView.findViewById(R.id.img_right);
        mListView.addHeaderView(topView);

    }

    private void setListener() {
        btnLeft.setOnClickListener(this);
        imgLeft.setOnClickListener(this);
        imgRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_right:
                // initData disables an arrow at either end, so these steps keep selectPosition
                // within 1..size.
                selectPosition++;
                initData();
                break;
            case R.id.img_left:
                selectPosition--;
                initData();

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // From API 17 Glide refuses a destroyed activity, as this one already is in onDestroy.
        if (Util.isOnMainThread() && !isFinishing()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
            Glide.with(this).pauseRequests();
        }
    }

    @Override
    public void getOrderDeliveryInfoSuccess(ArrayList<OrderDelivery> orderDeliveryList) {
        // A null or empty result leaves the screen and the list unchanged, showing the header's
        // layout defaults.
        if (null != orderDeliveryList && orderDeliveryList.size() != 0) {
            orderDeliveries = orderDeliveryList;
            initData();
        }

    }

    @Override
    public void getOrderDeliveryInfoFail(StatusValues statusValues) {

    }

    /**
     * The counter reads position/total, for example "2/3". With 3 packages, position 1 enables
     * only next, position 2 enables both arrows, and position 3 enables only previous. A single
     * package disables both.
     */
    private void initData() {
        tvPosOfTotal.setText(selectPosition + "/" + orderDeliveries.size());
        if (orderDeliveries.size() == 1) {
            imgLeft.setImageResource(R.mipmap.icon_preview_false);
            imgRight.setImageResource(R.mipmap.icon_next_false);
            imgLeft.setEnabled(false);
            imgRight.setEnabled(false);
        } else if (selectPosition == 1 && selectPosition < orderDeliveries.size()) {
            imgLeft.setImageResource(R.mipmap.icon_preview_false);
            imgRight.setImageResource(R.mipmap.icon_next_true);
            imgLeft.setEnabled(false);
            imgRight.setEnabled(true);
        } else if (selectPosition > 1 && selectPosition < orderDeliveries.size()) {
            imgLeft.setImageResource(R.mipmap.icon_preview_true);
            imgRight.setImageResource(R.mipmap.icon_next_true);
            imgLeft.setEnabled(true);
            imgRight.setEnabled(true);
        } else {
            imgLeft.setImageResource(R.mipmap.icon_preview_true);
            imgRight.setImageResource(R.mipmap.icon_next_false);
            imgLeft.setEnabled(true);
            imgRight.setEnabled(false);
        }
        tvDeliveryName.setText(orderDeliveries.get(selectPosition - 1).getOrderDeliveryInfo().getExpress_name());
        tvDeliveryNo.setText(orderDeliveries.get(selectPosition - 1).getOrderDeliveryInfo().getExpress_no());
        // A new adapter is built for the selected package's trace list on every call, replacing
        // the previous one.
        orderDeliveryAdapter = new OrderDeliveryAdapter(this, orderDeliveries.get(selectPosition - 1).getOrderDeliveryTraceList());
        mListView.setAdapter(orderDeliveryAdapter);
        OrderDeliveryProductAdapter orderDeliveryProductAdapter = new OrderDeliveryProductAdapter(this, orderDeliveries.get(selectPosition - 1).getOrderDeliveryGoodList());

        goodListView.setAdapter(orderDeliveryProductAdapter);
        // Resizes goodListView after its new adapter is set, since its row count changes with the
        // package.
        StringUtil.listAutoHeight(goodListView);

    }
}
