/*
 * Lists one goods item's comments page by page under one of four filters. onCreate marks tab 0 and
 * requests page 1, pull-to-refresh goes back to page 1, and load-more moves to the next page while
 * the last Page reply says more exist. A tab tap switches the filter and starts again at page 1.
 * Every request goes through AllCommentPresenterImpl, which answers through v_onGetDataSuccess or
 * v_onGetFail, and both of these end the running refresh or load-more animation. A successful
 * reply also updates the score line and the counts on the four tabs.
 */
package yszj.ymm.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Date;

import yszj.ymm.R;
import yszj.ymm.adapter.GoodsDetails_CommentAdapter;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.presenter.AllCommentPresenterImpl;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.values.CommentInfoValues;
import yszj.ymm.values.GoodesDetailsComment;
import yszj.ymm.values.Page;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.AllCommentView;

/**
 * 全部评价: the comments of the goods in the "gid" extra, paged, with the filters all / with
 * pictures / newest / appended. Each filter tab shows its count from the comment info.
 */
public class AllCommentActivity extends BaseActivity implements View.OnClickListener, AllCommentView {
    private ImageView btnLeft;
    private TextView btnRight, tvTitle, tv_status;
    private TextView tvGoodsScore;
    private TextView[] tabs;
    private ListView mListView;
    private LinearLayout layoutNoData;
    private SmartRefreshLayout refreshLayout;
    private ClassicsHeader refreshHeard;
    private GoodsDetails_CommentAdapter adapter;
    private ArrayList<GoodesDetailsComment> dataList = new ArrayList<>();
    private AllCommentPresenterImpl allCommentPresenter;
    private String gid;
    /**
     * 0 all, 1 with pictures, 2 newest, 3 appended.
     */
    private int filter = 0;
    /**
     * Page being asked for, starting at 1. v_onGetDataSuccess reads it to decide whether to
     * replace the list or append to it.
     */
    private int nowPage = 1;
    /**
     * Paging info from the latest successful reply. It is null until a reply arrives, and
     * load-more treats null as no more pages.
     */
    private Page page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_comment);
        gid = getIntent().getStringExtra("gid");
        allCommentPresenter = new AllCommentPresenterImpl(this);
        initViews();
        // Setting the filter through selectTab before the first request makes that request use the
        // all filter, with the first tab highlighted.
        selectTab(0);
        requestData();
    }

    private void initViews() {
        btnLeft = (ImageView) findViewById(R.id.img_back);
        btnLeft.setOnClickListener(this);
        btnRight = (TextView) findViewById(R.id.btn_next);
        btnRight.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("全部评价");
        tv_status = (TextView) findViewById(R.id.tv_status);
        initStatusBar(tv_status);

        tvGoodsScore = (TextView) findViewById(R.id.tv_goods_score);
        tabs = new TextView[]{
                (TextView) findViewById(R.id.tv_comment_all),
                (TextView) findViewById(R.id.tv_comment_pic),
                (TextView) findViewById(R.id.tv_comment_new),
                (TextView) findViewById(R.id.tv_comment_append)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        layoutNoData = (LinearLayout) findViewById(R.id.gdlist_linenodata);
        mListView = (ListView) findViewById(R.id.list_comment);
        adapter = new GoodsDetails_CommentAdapter(this, dataList);
        mListView.setAdapter(adapter);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshHeard = (ClassicsHeader) findViewById(R.id.refreshLayout_Heard);
        // Load-more starts only when the user pulls, never on its own at the end of the list.
        refreshLayout.setEnableAutoLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                nowPage = 1;
                requestData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Stops at the last page. With a page count of 3 and nowPage at 3, the footer is
                // closed and a toast is shown instead of asking for page 4.
                if (page == null || nowPage >= page.getPageCount()) {
                    refreshLayout.finishLoadmore(true);
                    ToastUtils.ToastShortMessage(AllCommentActivity.this, "没有更多数据了");
                } else {
                    nowPage++;
                    requestData();
                }
            }
        });
    }

    /**
     * Asks for page nowPage of the current filter; a filter flag is sent as "1" when on.
     */
    private void requestData() {
        // Only the active filter's flag is set. Filter 2 sends null, "1", null for the three
        // flags; filter 0 sends all three as null.
        allCommentPresenter.getData(null, gid,
                filter == 1 ? "1" : null,
                filter == 2 ? "1" : null,
                filter == 3 ? "1" : null,
                String.valueOf(nowPage));
    }

    private void selectTab(int i) {
        filter = i;
        for (int j = 0; j < tabs.length; j++) {
            // The selected tab is red with white text; the others are light grey with dark text.
            tabs[j].setBackgroundColor(Color.parseColor(j == i ? "#E4393C" : "#F5F5F5"));
            tabs[j].setTextColor(Color.parseColor(j == i ? "#FFFFFF" : "#333333"));
        }
    }

    /**
     * Ends whichever animation is running. On the first load neither is running, so nothing
     * happens. Only a refresh stamps the header's last-update time.
     */
    private void finishLoading() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(true);
            refreshHeard.setLastUpdateTime(new Date());
        } else if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_comment_all:
                changeFilter(0);
                break;
            case R.id.tv_comment_pic:
                changeFilter(1);
                break;
            case R.id.tv_comment_new:
                changeFilter(2);
                break;
            case R.id.tv_comment_append:
                changeFilter(3);
                break;
        }
    }

    private void changeFilter(int i) {
        // Tapping the tab already shown does nothing, so its list is not fetched again.
        if (filter != i) {
            selectTab(i);
            // The page is reset before the request so that the reply replaces the previous
            // filter's list.
            nowPage = 1;
            requestData();
        }
    }

    @Override
    public void v_onGetDataSuccess(ArrayList<GoodesDetailsComment> contentValuesList, Page page, CommentInfoValues mCommentInfoValues) {
        this.page = page;
        finishLoading();
        // Page 1 (first load, refresh or a new filter) replaces the list; later pages append.
        if (nowPage == 1) {
            dataList.clear();
        }
        dataList.addAll(contentValuesList);
        adapter.notifyDataSetChanged();
        // The empty view shows only when the combined list has nothing, for example a filter with
        // no comments.
        layoutNoData.setVisibility(dataList.size() == 0 ? View.VISIBLE : View.GONE);

        tvGoodsScore.setText("商品评分 " + mCommentInfoValues.getGoods_score());
        // The counts come with every reply, so they follow the server's figures even while paging.
        tabs[0].setText("全部(" + mCommentInfoValues.getAmount_all() + ")");
        tabs[1].setText("有图(" + mCommentInfoValues.getAmount_pic() + ")");
        tabs[2].setText("最新(" + mCommentInfoValues.getAmount_new() + ")");
        tabs[3].setText("追评(" + mCommentInfoValues.getAmount_append() + ")");
    }

    @Override
    public void v_onGetFail(StatusValues mStatusValues) {
        finishLoading();
        // The list keeps what it was already showing; only the reply's error text is shown.
        ToastUtils.ToastShortMessage(this, mStatusValues.getError_message());
    }
}
