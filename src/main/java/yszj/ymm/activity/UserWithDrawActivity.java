/*
 * A withdrawal screen: it lists withdrawal records page by page and links to bank and Alipay
 * withdrawal forms. A WithDrawPresenterImpl fetches a page given nowPage and replies through
 * getWithDrawListSuccess or getWithDrawListFail, which end the refresh or load-more spinner.
 * Success stores the Page, appends the rows to dataList and rebuilds the adapter; a failed
 * load-more moves nowPage back. onResume and pull-to-refresh both start again from page 1 with an
 * empty list, and load-more steps nowPage forward up to the page count from the last success.
 * Tapping a record opens its detail screen with the record passed along.
 */
package yszj.ymm.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.adapter.WithDrawAdapter;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.presenter.WithDrawPresenterImpl;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.values.Page;
import yszj.ymm.values.StatusValues;
import yszj.ymm.values.WithDrawData;
import yszj.ymm.view.WithDrawView;
import yszj.ymm.widget.NotScrollListview;

public class UserWithDrawActivity extends BaseActivity implements View.OnClickListener, WithDrawView, AdapterView.OnItemClickListener {

    private ImageView btnLeft;
    private TextView btnRight;
    private TextView tvTitle;
    private LinearLayout layoutToBank, layoutToAlipay;
    private WithDrawPresenterImpl withDrawPresenter;
    /**
     * The page most recently requested; a refresh or resume resets it to 1, load-more adds one,
     * and a failed load-more takes one off.
     */
    private int nowPage = 1;

    private SmartRefreshLayout refreshLayout;
    private ClassicsHeader refreshHeard;
    private ClassicsFooter loadMore;
    private NotScrollListview mListView;
    private WithDrawAdapter withDrawAdapter;
    /**
     * Created in onResume, so it exists before any callback or refresh adds to it; the list and
     * item clicks both read it.
     */
    private List<WithDrawData> dataList;
    /**
     * Set by each success callback; load-more compares nowPage with its page count.
     */
    private Page page;
    private TextView tv_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_with_draw);
        initViews();
        setListener();
        // The presenter is built here in onCreate, which runs before onResume, so requestData
        // always has a presenter.
        intdate();
    }

    private void intdate() {
        withDrawPresenter = new WithDrawPresenterImpl(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh list on each resume makes the request fill it from empty, from the first page.
        dataList = new ArrayList<>();
        nowPage = 1;
        requestData();
    }

    private void requestData() {
        // Only asks; rows arrive later through getWithDrawListSuccess or getWithDrawListFail.
        withDrawPresenter.getWithDrawList(nowPage);
    }

    private void initViews() {
        btnLeft = (ImageView) findViewById(R.id.img_back);
        btnRight = (TextView) findViewById(R.id.btn_next);
        btnRight.setText("取消");
        btnRight.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("提现");
        tv_status = (TextView) findViewById(R.id.tv_status);
        // On KitKat and later the status bar turns translucent and tv_status fills the space under
        // it; earlier versions hide it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            tv_status.setVisibility(View.GONE);
        }
        // Values other than 23 are used directly; at 23 the platform's status_bar_height is read
        // by reflection, and Constant.STATUS_HEIGHT remains if that throws.
        if (Constant.STATUS_HEIGHT != 23) {
            Log.d("AA", "此时的ConStant.STATUS_HEIGHT为：" + Constant.STATUS_HEIGHT);
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = Constant.STATUS_HEIGHT;
            tv_status.setLayoutParams(layoutParams);
        } else {
            int statusHeight = Constant.STATUS_HEIGHT;
            try {
                @SuppressWarnings("rawtypes")
                Class clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
                statusHeight = getResources().getDimensionPixelSize(height);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = statusHeight;
            tv_status.setLayoutParams(layoutParams);
        }
        layoutToBank = (LinearLayout) findViewById(R.id.layout_to_bank);
        layoutToAlipay = (LinearLayout) findViewById(R.id.layout_to_alipay);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshHeard = (ClassicsHeader) findViewById(R.id.refreshLayout_Heard);
        loadMore = (ClassicsFooter) findViewById(R.id.loadLayout_Footer);
        // Load-more then starts only when the user pulls up, not on reaching the end of the list.
        refreshLayout.setEnableAutoLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clears and notifies first, so old rows disappear while page 1 loads, then
                // appends into the same list.
                nowPage = 1;
                dataList.clear();
                if (withDrawAdapter != null) {
                    withDrawAdapter.notifyDataSetChanged();
                }
                requestData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // page is set by the last success callback; until one has arrived there is no next
                // page to ask for. For example, with pageCount 3 and nowPage 3, nowPage becomes 4,
                // which is greater than 3. The spinner stops with the "no more" toast and nowPage
                // stays at 4.
                if (page == null) {
                    refreshLayout.finishLoadmore();
                    return;
                }
                nowPage++;
                // When nowPage passes the count, the toast shows only if a load is still running.
                if (nowPage > page.getPageCount()) {
                    if (refreshLayout.isLoading()) {
                        refreshLayout.finishLoadmore(true);
                        ToastUtils.ToastShortMessage(UserWithDrawActivity.this, "没有更多数据了");
                    }
                    return;
                } else {
                    requestData();
                }
            }
        });
        mListView = (NotScrollListview) findViewById(R.id.list_data);
        // One pixel between rows.
        mListView.setDividerHeight(1);
        mListView.setOnItemClickListener(this);
    }

    private void setListener() {
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        layoutToAlipay.setOnClickListener(this);
        layoutToBank.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.layout_to_bank:
                startActivity(new Intent(UserWithDrawActivity.this, UserWithDrawNewBankActivity.class));
                break;
            case R.id.layout_to_alipay:
                startActivity(new Intent(UserWithDrawActivity.this, UserWithDrawNewAlipayActivity.class));
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void getWithDrawListSuccess(ArrayList<WithDrawData> list, Page page) {
        this.page = page;
        // Ends whichever spinner is running; a refresh also stamps the header's last-update time.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(true);
            refreshHeard.setLastUpdateTime(new Date());
        } else if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore(true);
        }
        // Rows are appended, so after pages 1 and 2 of ten rows each the list holds 20; an empty
        // page adds nothing but still rebuilds the adapter.
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        withDrawAdapter = new WithDrawAdapter(UserWithDrawActivity.this, dataList);
        mListView.setAdapter(withDrawAdapter);
    }

    @Override
    public void getWithDrawListFail(StatusValues statusValues) {
        // A failed load-more gives its page back, so the next pull asks for it again.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(false);
        } else if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore(false);
            nowPage--;
        }
        ToastUtils.ToastShortMessage(this, statusValues.getError_message());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(UserWithDrawActivity.this, UserWithDrawNextActivity.class);
        Bundle bundle = new Bundle();
        // The record is passed whole through putSerializable, so WithDrawData must be
        // Serializable; position i matches the adapter built over dataList.
        bundle.putSerializable("withDrawData", dataList.get(i));
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
