/*
 * Shows a paged list of goods, either as a keyword search or as a category listing, and either can
 * be narrowed by sid. Tapping a row opens the goods detail screen. onCreate reads the launch
 * extras, builds the views and listeners, creates the presenter, and then requests page 1 sorted
 * by sales in descending order. Every request goes through requestData. Its reply arrives in
 * v_onGetGoodsListSuccess or v_onGetGoodsListFail, which close the running animation and append to
 * dataList, the list the adapter shows. Refresh and sort changes reset nowPage to 1, and load-more
 * advances it against the last Page received.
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
import com.bumptech.glide.util.Util;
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
import yszj.ymm.adapter.GoodsListAdapter;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.presenter.GoodsListPresenterImpl;
import yszj.ymm.utils.StringUtil;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.utils.util;
import yszj.ymm.values.Good;
import yszj.ymm.values.Page;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.GoodsListView;
import yszj.ymm.widget.SortView;
import yszj.ymm.widget.svprogress.SVProgressHUD;

/**
 * Acts as the GoodsListView that the presenter reports back to, so the two v_ callbacks are the
 * only places where received goods enter dataList.
 */
public class GoodsListActivity extends BaseActivity implements View.OnClickListener, GoodsListView, AdapterView.OnItemClickListener {

    private TextView tvTitle, btnRight, tv_status;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private ImageView btnLeft;
    private ClassicsHeader refreshHeard;
    private ClassicsFooter loadMore;
    /**
     * Backs the adapter directly and is only cleared or appended to, so it holds every page loaded
     * since the last refresh or sort change.
     */
    private List<Good> dataList = new ArrayList<>();
    private ListView mListView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Passed to Integer.parseInt whenever keywords is empty, so in that case it must hold a
     * decimal integer; the launch extras default it to "0".
     */
    private String category;
    /**
     * keywords and sid choose which presenter overload requestData calls; sort and order are set
     * in onCreate and later changed only by the sort listener.
     */
    private String categoryName = "", keywords = "", sort, order, sid;
    private SVProgressHUD mSVProgressHUD;
    private SortView sortView;
    private GoodsListAdapter goodsListAdapter;
    private GoodsListPresenterImpl goodsListPresenter;

    private LinearLayout gdlist_linenodata;
    /**
     * The 1-based page asked for next: reset to 1 on refresh and sort change, raised by load-more,
     * and lowered again when that load fails.
     */
    private int nowPage = 1;
    /**
     * Page info from the last successful reply; it stays null until the first one, which keeps
     * load-more from sending any request.
     */
    private Page page;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        mSVProgressHUD = new SVProgressHUD(this);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
           if (bundle!=null){
               category = bundle.getString("category","0");
               categoryName = bundle.getString("categoryName","");
               keywords = bundle.getString("keywords","");
               sid = bundle.getString("sid","");
           }
        }
        // intdate must run before requestData so that the presenter exists; the listeners set up
        // here only reach the presenter later, when the user acts.
        initViews();
        setListener();
        intdate();
        // The start values are set only now, after the views, so the first request asks for sales
        // in descending order, matching the sort bar's entry 0 chosen in initViews.
        sort = "sale";
        order = "DESC";
        if (util.isNetWorkConnected(this)){
            requestData();
        }else {
            ToastUtils.ToastShortMessage(this, "无法连接网络，请检查网络设置");
        }
    }

    /**
     * Shows the loading HUD, which both callbacks dismiss, then picks one of four presenter calls.
     * A non-empty keywords means a search, and otherwise the category number is used; a non-empty
     * sid is added as an extra argument. Example: keywords empty, sid empty and category "12" on
     * page 1 give getGoodsList(12, sort, order, 1).
     */
    private void requestData() {
        mSVProgressHUD.showWithStatus("加载中...");
        if (!StringUtil.isEmpty(keywords)){
            if (!StringUtil.isEmpty(sid)){
                goodsListPresenter.getGoodsList(keywords ,sid, sort, order, nowPage);
            }else {
                goodsListPresenter.getGoodsList(keywords, sort, order, nowPage);
            }
        }else {
            if (!StringUtil.isEmpty(sid)){
                goodsListPresenter.getGoodsList(Integer.parseInt(category),sid, sort, order, nowPage);
            }else {
                goodsListPresenter.getGoodsList(Integer.parseInt(category), sort, order, nowPage);
            }
        }
    }

    private void intdate() {
        goodsListPresenter = new GoodsListPresenterImpl(this);
    }

    private void initViews() {
        btnLeft = (ImageView) findViewById(R.id.img_back);
        btnRight = (TextView) findViewById(R.id.btn_next);
        btnRight.setText("确定");
        btnRight.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // The title depends on keywords, which onCreate reads before calling initViews.
        if (!StringUtil.isEmpty(keywords)){
            tvTitle.setText("搜索结果");
        }else {
            tvTitle.setText(categoryName);
        }
        tv_status = (TextView) findViewById(R.id.tv_status);
        // With a translucent status bar the content starts beneath it, so tv_status serves as a
        // spacer of status-bar height; below API 19 the spacer is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {        //4.4及以上的版本
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            tv_status.setVisibility(View.GONE);
        }
        // A stored height other than 23 is applied as it is; otherwise the height is read by
        // reflection from the platform's internal status_bar_height dimension.
        if (Constant.STATUS_HEIGHT != 23) {
            Log.d("AA", "此时的ConStant.STATUS_HEIGHT为：" + Constant.STATUS_HEIGHT);
            ViewGroup.LayoutParams params = tv_status.getLayoutParams();
            params.height = Constant.STATUS_HEIGHT;
            tv_status.setLayoutParams(params);
        } else {
            // If the reflection throws, the height stays the stored STATUS_HEIGHT.
            int statusBarHeight = Constant.STATUS_HEIGHT;
            try {
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                // The field holds a resource id, which getDimensionPixelSize turns into a pixel
                // size for this device.
                int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
                statusBarHeight = getResources().getDimensionPixelSize(height);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewGroup.LayoutParams params = tv_status.getLayoutParams();
            params.height = statusBarHeight;
            tv_status.setLayoutParams(params);
        }
        gdlist_linenodata = (LinearLayout) this.findViewById(R.id.gdlist_linenodata);
        refreshLayout = (SmartRefreshLayout) this.findViewById(R.id.refreshLayout);
        refreshHeard = (ClassicsHeader) this.findViewById(R.id.refreshLayout_Heard);
        loadMore = (ClassicsFooter) this.findViewById(R.id.loadLayout_Footer);
        refreshLayout.setEnableAutoLoadmore(false);//关闭自动加载功能
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Without a network the spinner is closed at once and the list keeps its current
                // rows.
                if (!util.isNetWorkConnected(GoodsListActivity.this)){
                    ToastUtils.ToastShortMessage(GoodsListActivity.this, "无法连接网络，请检查网络设置");
                    refreshLayout.finishRefresh();
                }else {
                    // Clearing and notifying before the request empties the screen, so the new
                    // page 1 replaces the old rows instead of being appended after them.
                    nowPage = 1;
                    dataList.clear();
                    goodsListAdapter.notifyDataSetChanged();
                    requestData();
                }
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
               if (! util.isNetWorkConnected(GoodsListActivity.this)){
                   ToastUtils.ToastShortMessage(GoodsListActivity.this, "无法连接网络，请检查网络设置");
                   refreshLayout.finishLoadmore();
               }else {
                   // nowPage is advanced before the bound check against the last received page.
                   // Example: with a page count of 3, pulling while on page 3 makes nowPage 4, so
                   // no request is sent and the footer is closed. The same holds, with nowPage left
                   // as it is, while no page has been received yet.
                   if (page != null) nowPage ++;
                   if (page == null || nowPage > page.getPageCount()){
                       // Only a load-more animation that is actually running gets closed and
                       // toasted.
                       if (refreshLayout.isLoading()) {
                           refreshLayout.finishLoadmore(true);
                           ToastUtils.ToastShortMessage(GoodsListActivity.this, "没有更多数据了");
                       }
                   }else {
                       requestData();
                   }
               }
            }
        });
        mListView = (ListView) this.findViewById(R.id.list_goods);
        mListView.setOnItemClickListener(this);
        // The adapter receives dataList itself, so changes to that list appear after
        // notifyDataSetChanged.
        goodsListAdapter = new GoodsListAdapter(this, dataList);
        mListView.setAdapter(goodsListAdapter);
        sortView = (SortView) this.findViewById(R.id.sortview);
        List<String> sortList = new ArrayList<>();
        sortList.add("销量");
        sortList.add("价格");
        sortList.add("上架时间");
        // The label order must match the sort_type values 0, 1 and 2 mapped in setListener; index
        // 0, sales, starts selected.
        sortView.setSortArr(sortList, 0);


    }

    private void setListener() {
        btnLeft.setOnClickListener(this);
        sortView.setOnSortChangeListener(new SortView.OnSortChangeListener() {
            @Override
            public void sort(int sort_type, String sort_order) {
                if (sort_type == 0) {
                    sort = "sale";
                }
                if (sort_type == 1) {
                    sort = "price";
                }
                if (sort_type == 2) {
                    sort = "create_time";
                }
                order = sort_order;
                // A new ordering restarts at page 1 with an empty list, as a refresh does.
                nowPage = 1;
                dataList.clear();
                goodsListAdapter.notifyDataSetChanged();
                requestData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        switch (v.getId()) {
            case R.id.img_back:
                this.finish();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Glide.with(Activity) ties requests to that activity's lifecycle. It is only called on
        // the main thread, only while the activity is not finishing, and only while Glide still
        // takes it (from API 17 Glide refuses a destroyed activity, as this one already is here).
        if (Util.isOnMainThread() && !isFinishing()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
            Glide.with(this).pauseRequests();
        }
    }


    @Override
    public void v_onGetGoodsListSuccess(ArrayList<Good> goods, Page pages) {
        this.page = pages;
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(true);
            refreshHeard.setLastUpdateTime(new Date());
        } else if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore(true);
        }
        dataList.addAll(goods);
        mSVProgressHUD.dismiss();
        if (dataList.size()>0){
            gdlist_linenodata.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }else {
            gdlist_linenodata.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
        goodsListAdapter.notifyDataSetChanged();
    }

    @Override
    public void v_onGetGoodsListFail(StatusValues values) {
        mSVProgressHUD.dismiss();
        // A failed load-more steps nowPage back, so the next pull asks for the same page again.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(false);
        } else if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore(false);
            nowPage--;
        }
        // 请求失败
        if (values.getError_values() != null) {
            ToastUtils.ToastShortMessage(this, values.getError_values().toString());
        } else {
            ToastUtils.ToastShortMessage(this, values.getError_message());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes dataList directly, which holds because no header views are added to the
        // list. The goods id travels as the "id" extra.
        startActivity(new Intent(this, GoodsDetailsActivity.class).putExtra("id", dataList.get(position).getId()));
    }
}
