/*
 * Shows a paged list of rejected and after-sale records that RejectedAndAfterSaleListPresenterImpl
 * loads and RefundAfterSaleListAdapter renders from the shared dataList. onCreate builds the views
 * and the presenter, then requests page 1 if the network is up. Pull-to-refresh resets nowPage and
 * clears the list, and load-more steps nowPage up to the page count held in page. The presenter
 * answers through the v_ callbacks, which end the refresh or load animation, append rows and
 * switch between the list and the empty view. Row buttons report a position, and selectPos keeps
 * it until a delete result arrives.
 */
package yszj.ymm.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import yszj.ymm.adapter.RefundAfterSaleListAdapter;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.presenter.RejectedAndAfterSaleListPresenterImpl;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.utils.util;
import yszj.ymm.values.Page;
import yszj.ymm.values.RefundValues;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.RejectedAndAfterSaleListView;
import yszj.ymm.widget.svprogress.SVProgressHUD;

public class RejectedAndAfterSaleListActivity extends BaseActivity
        implements View.OnClickListener,
        RejectedAndAfterSaleListView,
        AdapterView.OnItemClickListener,
        RefundAfterSaleListAdapter.RefundAfterSaleListAdapterDelegate {
    private ImageView btnLeft;
    private TextView btnRight;
    private TextView tvTitle;
    private TextView tv_status;
    private LinearLayout gdlist_linenodata;
    private SmartRefreshLayout refreshLayout;
    private ClassicsHeader refreshHeard;
    private ClassicsFooter loadMore;
    private ListView mListView;
    private SVProgressHUD mSVProgressHUD;

    private FragmentManager fm;
    private FragmentTransaction ft;

    /**
     * Rows given to the adapter at construction; code here changes this same list in place and
     * then calls notifyDataSetChanged instead of handing the adapter a new list.
     */
    private List<RefundValues> dataList = new ArrayList<RefundValues>();
    private RefundAfterSaleListAdapter refundAfterSaleListAdapter;
    /**
     * Paging info from the latest successful response; it is null until the first one arrives,
     * which is why the load-more listener checks it before calling getPageCount.
     */
    private Page page;
    /**
     * Number of the page last requested, starting at 1. Refresh sets it back to 1, load-more adds
     * 1, and a failed load-more subtracts 1 again.
     */
    private int nowPage = 1;
    private RejectedAndAfterSaleListPresenterImpl rejectedAndAfterSaleListPresenter;
    /**
     * Row the last adapter callback acted on; v_deleteRejectedAndAfterSaleSuccess removes this
     * index, so it has to name the deleted record when the reply comes back.
     */
    private int selectPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reject_after_sale_list);
        mSVProgressHUD = new SVProgressHUD(RejectedAndAfterSaleListActivity.this);
        initViews();
        setListener();
        // The presenter must exist before requestData, which calls it directly; the refresh
        // listeners set in initViews use it only later, when the user pulls.
        intdate();
        // Without a network nothing is requested and only a toast is shown; a later
        // pull-to-refresh retries the load.
        if (util.isNetWorkConnected(this)) {
            requestData();
        } else {
            ToastUtils.ToastShortMessage(this, "无法连接网络，请检查网络设置");
        }
    }

    private void requestData() {
        // The progress dialog is dismissed in both v_ list callbacks, so each request started here
        // expects one of them to answer.
        mSVProgressHUD.showWithStatus("加载中...");
        rejectedAndAfterSaleListPresenter.getRejectedAndAfterSaleList(nowPage);
    }

    private void intdate() {
        rejectedAndAfterSaleListPresenter = new RejectedAndAfterSaleListPresenterImpl(this);
    }

    private void initViews() {
        btnLeft = (ImageView) findViewById(R.id.img_back);
        btnRight = (TextView) findViewById(R.id.btn_next);
        btnRight.setText("确定");
        btnRight.setVisibility(View.GONE);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("售后服务");

        tv_status = (TextView) findViewById(R.id.tv_status);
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
            // Starts from STATUS_HEIGHT so that if the reflective lookup throws, the spacer still
            // gets that value.
            int statusBarHeight = Constant.STATUS_HEIGHT;
            try {
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                // The reflected field holds a resource id, not a size; getDimensionPixelSize on
                // the next line turns that id into pixels.
                int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
                statusBarHeight = getResources().getDimensionPixelSize(height);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = statusBarHeight;
            tv_status.setLayoutParams(layoutParams);
        }
        gdlist_linenodata = (LinearLayout) findViewById(R.id.gdlist_linenodata);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshHeard = (ClassicsHeader) findViewById(R.id.refreshLayout_Heard);
        loadMore = (ClassicsFooter) findViewById(R.id.loadLayout_Footer);
        // Load-more runs only when the user pulls up, not on its own when the list reaches its
        // end.
        refreshLayout.setEnableAutoLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (!util.isNetWorkConnected(RejectedAndAfterSaleListActivity.this)) {
                    ToastUtils.ToastShortMessage(RejectedAndAfterSaleListActivity.this, "无法连接网络，请检查网络设置");
                    refreshlayout.finishRefresh();
                } else {
                    nowPage = 1;
                    // Clearing before the request lets the success callback's addAll rebuild the
                    // list from page 1 instead of appending those rows to the old ones.
                    dataList.clear();
                    refundAfterSaleListAdapter.notifyDataSetChanged();
                    requestData();
                }
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (!util.isNetWorkConnected(RejectedAndAfterSaleListActivity.this)) {
                    ToastUtils.ToastShortMessage(RejectedAndAfterSaleListActivity.this, "无法连接网络，请检查网络设置");
                    refreshlayout.finishLoadmore();
                } else if (page == null) {
                    // No list has arrived yet, so there is no next page to ask for.
                    refreshlayout.finishLoadmore();
                } else {
                    // Example: with nowPage 2 and a page count of 2 this gives 3, which is past
                    // the count, so no request is sent and the footer closes with a "no more data"
                    // toast.
                    nowPage = nowPage + 1;
                    if (nowPage > page.getPageCount()) {
                        if (refreshLayout.isLoading()) {
                            refreshLayout.finishLoadmore(true);
                            ToastUtils.ToastShortMessage(RejectedAndAfterSaleListActivity.this, "没有更多数据了");
                        }
                    } else {
                        requestData();
                    }
                }
            }
        });
        mListView = (ListView) findViewById(R.id.list_after_sale);
        // The adapter reports taps on row buttons back through the delegate methods below
        // (checkProgress, rejectedAbout, deleteOrder, goToOrderDetails).
        refundAfterSaleListAdapter = new RefundAfterSaleListAdapter(this, dataList);
        refundAfterSaleListAdapter.setRefundAfterSaleListAdapterDelegate(this);
        mListView.setAdapter(refundAfterSaleListAdapter);
        mListView.setOnItemClickListener(this);
    }

    private void setListener() {
        btnLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Glide requests are paused only on the main thread and only when the activity is not
        // finishing. Glide refuses an activity that is already destroyed, as it is here from
        // API 17 on.
        if (com.bumptech.glide.util.Util.isOnMainThread()) {
            if (!isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
                Glide.with(this).pauseRequests();
            }
        }
    }

    /**
     *拒收售后列表请求成功
     * @param result
     * @param page
     */
    @Override
    public void v_getRejectedAndAfterSaleListSuccess(ArrayList<RefundValues> result, Page page) {
        // Stored first so the next load-more compares against the newest page count.
        this.page = page;

        // Which animation ends depends on the gesture that started the request; the first load
        // from onCreate ends neither.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(true);
            refreshHeard.setLastUpdateTime(new Date());
        } else if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore(true);
        }
        // A non-empty page is appended after the rows already held; a null or empty result leaves
        // dataList unchanged.
        if (result != null && result.size() > 0) {
            gdlist_linenodata.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            this.dataList.addAll(result);
            refundAfterSaleListAdapter.notifyDataSetChanged();
        }
        // Visibility follows the whole list, not just this page. An empty later page keeps earlier
        // rows visible, and the empty view shows only when no rows are held at all.
        if (dataList.size() > 0) {
            gdlist_linenodata.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.GONE);
            gdlist_linenodata.setVisibility(View.VISIBLE);
        }
        mSVProgressHUD.dismiss();
    }

    @Override
    public void v_getRejectedAndAfterSaleListFail(StatusValues statusValues) {
        mSVProgressHUD.dismiss();
        // A failed load-more gives its page back, so the next pull asks for it again.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(false);
        } else if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore(false);
            nowPage = nowPage - 1;
        }
        ToastUtils.ToastShortMessage(RejectedAndAfterSaleListActivity.this, statusValues.getError_message());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 查看进度
     * @param position
     */
    @Override
    public void checkProgress(int position) {
        selectPos = position;
        // Passes the tapped record's id under the extra key id.
        startActivity(new Intent(RejectedAndAfterSaleListActivity.this, RejecteCheckReturnProgressActivity.class)
                .putExtra("id", dataList.get(selectPos).getId()));
    }

    /**
     * 拒收关于
     * @param position
     */
    @Override
    public void rejectedAbout(int position) {
        selectPos = position;
        // Also passes the record's shop id as sid, so getShop() must return a shop for this row.
        startActivity(new Intent(RejectedAndAfterSaleListActivity.this, RejectedAboutActivity.class)
                .putExtra("id", dataList.get(selectPos).getId())
        .putExtra("sid",dataList.get(selectPos).getShop().getId()));
    }

    /**
     * 删除订单
     * @param position
     */
    @Override
    public void deleteOrder(int position) {
        selectPos = position;
        // The row leaves the list only in v_deleteRejectedAndAfterSaleSuccess, after the presenter
        // confirms; on failure the list stays as it is and the error message is shown.
        rejectedAndAfterSaleListPresenter.deleteRejectedAndAfterSale(dataList.get(selectPos).getId());
    }

    @Override
    public void v_deleteRejectedAndAfterSaleSuccess() {
        // Removes by index, so it depends on selectPos still naming the same row as when
        // deleteOrder ran.
        dataList.remove(selectPos);
        refundAfterSaleListAdapter.notifyDataSetChanged();
        ToastUtils.ToastShortMessage(RejectedAndAfterSaleListActivity.this, "删除成功");
    }

    @Override
    public void v_deleteRejectedAndAfterSaleFail(StatusValues statusValues) {
        ToastUtils.ToastShortMessage(RejectedAndAfterSaleListActivity.this, statusValues.getError_message());
    }

    @Override
    public void goToOrderDetails(int position) {
        selectPos=position;
    }
}
