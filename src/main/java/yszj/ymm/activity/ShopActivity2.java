/*
 * Shows one shop: a header with logo, name, score, favourite count and background image, then
 * decoration items and a paged list of goods. onCreate reads the "sid" extra, inflates the header,
 * and asks ShopPresenterImpl2 for the shop detail and the first page of goods. Results come back
 * through the ShopView2 callbacks: fillPage appends data and refreshes the adapter, and finishPage
 * handles a failed request. Pulling up requests the next page while nowPage is within the page
 * count of the last response. Scrolling fades the title bar in as the header scrolls away.
 */
package yszj.ymm.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import yszj.ymm.R;
import yszj.ymm.adapter.ShopAdapter;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.presenter.ShopPresenterImpl2;
import yszj.ymm.utils.CommonUtils;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.utils.util;
import yszj.ymm.values.Decoration;
import yszj.ymm.values.DecorationItemBean;
import yszj.ymm.values.GoodsValues;
import yszj.ymm.values.Page;
import yszj.ymm.values.ShopDetailValues;
import yszj.ymm.values.StoreInfo;
import yszj.ymm.view.ShopView2;
import yszj.ymm.widget.menuListView.SwipeMenuListView;
import yszj.ymm.widget.svprogress.SVProgressHUD;

public class ShopActivity2 extends BaseActivity implements ShopView2, View.OnClickListener {
    private String shopid;
    private SmartRefreshLayout refreshLayout;
    private ClassicsHeader refreshHeard;
    private ClassicsFooter loadMore;
    private ListView mListView;
    private View titleLayout;
    private View headerView;
    private TextView shopNameTv;
    private TextView shopScoreTv;
    private TextView collectionNumTv;
    private ImageView shopImg;
    private ImageView shopAvatarImg;
    private ShopAdapter mAdapter;
    /**
     * Goods from every loaded page, in order; fillPage appends to it and never clears it.
     */
    private List<GoodsValues> mGoodList = new ArrayList<>();
    /**
     * Decoration items, filled only when the first page's shop detail arrives.
     */
    private List<DecorationItemBean> mList = new ArrayList<>();//模板数据列表1
    private SVProgressHUD progressHUD;
    private ShopPresenterImpl2 presenter;
    /**
     * 1-based page of the latest goods request; onLoadmore advances it and finishPage steps it
     * back after a failed later page.
     */
    private int nowPage = 1;//当前页
    /**
     * Paging info from the last fillPage; null until then, which keeps onLoadmore from requesting
     * anything.
     */
    private Page page;
    /**
     * Null until the first shop detail arrives, so search, share, collect and category do nothing
     * before that.
     */
    private StoreInfo storeInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop2);
        getIntentData();
        initView();
        initHeaderView();
        initData();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            shopid = intent.getStringExtra("sid");
        }
    }

    private void initView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        loadMore = (ClassicsFooter) findViewById(R.id.loadLayout_Footer);
        // Turning auto-load off means a new page is only fetched through the footer's load-more
        // gesture.
        refreshLayout.setEnableAutoLoadmore(false);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the check, so the comparison uses the page about to
                // be requested. finishPage steps it back if that request fails. Before the first
                // page has come there is no page after it, and nowPage is left as it is.
                if (page != null) nowPage++;
                // Example: with a page count of 3 and page 3 loaded, nowPage becomes 4 and the
                // footer closes with the no-more message; with page 2 loaded it becomes 3 and
                // getMore requests page 3.
                if (page == null || nowPage > page.getPageCount()) {
                    //没有更多数据了
                    if (refreshLayout.isLoading()) {
                        refreshLayout.finishLoadmore(true);
                        ToastUtils.ToastShortMessage(ShopActivity2.this, "没有更多数据了");
                    }
                } else {
                    //开始获取下一页数据
                    getMore();
                }
            }
        });

        mListView = (ListView) findViewById(R.id.listview);
        findViewById(R.id.shop_arrorback).setOnClickListener(this);
        findViewById(R.id.shop_edittextsearch).setOnClickListener(this);
        findViewById(R.id.shop_catgary).setOnClickListener(this);
        findViewById(R.id.shop_rightshare).setOnClickListener(this);
        findViewById(R.id.shop_rightcollection).setOnClickListener(this);
        mListView.setOnScrollListener(new SwipeMenuListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The title alpha is recomputed on every scroll callback from the header's current
                // offset.
                changeTitle(getScrollY());
            }
        });
        titleLayout = (View) findViewById(R.id.layout_title);
    }

    /**
     * Returns how far the header has scrolled, in pixels, and 0 before the header exists.
     */
    public int getScrollY() {
        int scrollY = 0;
        if (headerView != null) {
            View child = mListView.getChildAt(0);
            // While the header is still the first visible child, its negative top is the scroll
            // offset. For example, top -150 at first position 0 gives 150.
            if (headerView == child) {
                if (child != null) {
                    int firstVisiblePosition = mListView.getFirstVisiblePosition();
                    int top = child.getTop();
                    scrollY = -top + firstVisiblePosition * child.getHeight();
                }
            } else {
                // Once the header has scrolled out of view, this returns exactly the span
                // changeTitle divides by, which gives an alpha of 1.
                scrollY = headerView.getHeight() - util.dip2px(this, 70);
            }
        }
        return scrollY;
    }

    public void changeTitle(int scrollY) {
        if (headerView != null) {
            // The fade spans the header height minus 70dp of title bar. For example, a 600px
            // header with 70dp as 200px gives a 400px span, so scrollY 200 sets the alpha to 0.5.
            float rate = 1 / (float) (headerView.getHeight() - util.dip2px(this, 70));
            float contentChangeRate = rate * scrollY;
            titleLayout.setAlpha(contentChangeRate);
        }


    }

    private void initHeaderView() {
        // Inflated without a parent, then attached to the list as a header view in initData.
        headerView = LayoutInflater.from(this).inflate(R.layout.item_shop_header, null);
        shopImg = (ImageView) headerView.findViewById(R.id.shop_bgtop);
        shopNameTv = (TextView) headerView.findViewById(R.id.shop_shopname);
        shopScoreTv = (TextView) headerView.findViewById(R.id.shop_pingfennum);
        shopAvatarImg = (ImageView) headerView.findViewById(R.id.shop_imgshop);
        collectionNumTv = (TextView) headerView.findViewById(R.id.shop_collectionnum);
    }

    private void initData() {
        progressHUD = new SVProgressHUD(this);
        progressHUD.show();
        mAdapter = new ShopAdapter(this, mList, mGoodList, shopid);
        // The header has to be added before setAdapter, which is why it is added here in front of
        // the adapter.
        mListView.addHeaderView(headerView);
        mListView.setAdapter(mAdapter);
        presenter = new ShopPresenterImpl2(this);
        // The "sid" extra must be a decimal integer string, or parseInt throws here before any
        // request is made.
        presenter.getShopDetail(Integer.parseInt(shopid));
        presenter.getGoods(Integer.parseInt(shopid), nowPage);

    }

    /**
     * A failed first page closes the screen. A failed later page closes the footer and undoes the
     * increment from onLoadmore, so the next pull asks for the same page again.
     */
    @Override
    public void finishPage() {
        if (nowPage == 1) {
            progressHUD.dismiss();
            finish();
        } else {
            refreshLayout.finishLoadmore(false);
            nowPage--;
        }
    }

    @Override
    public void fillPage(ShopDetailValues shopDetailValues, List<GoodsValues> goodsValues, Page page) {
        // Kept for the next onLoadmore check on the page count.
        this.page = page;
        progressHUD.dismiss();
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore(true);
        }
        // Header and decoration data are only taken on page 1, so later pages add goods alone.
        if (shopDetailValues != null && nowPage == 1) {
            storeInfo = shopDetailValues.getShop();
            fillHeader(shopDetailValues);
            if (shopDetailValues.getDecoration_item_list() != null && shopDetailValues.getDecoration_item_list().size() != 0) {
                mList.addAll(shopDetailValues.getDecoration_item_list());
            }
        }
        mGoodList.addAll(goodsValues);
        // Page 1 gets a new adapter over the same two lists; later pages only notify the adapter
        // that is already set.
        if (nowPage != 1) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new ShopAdapter(ShopActivity2.this, mList, mGoodList, shopid);
            mListView.setAdapter(mAdapter);
        }


    }

    private void fillHeader(ShopDetailValues shopDetailValues) {
        StoreInfo info = shopDetailValues.getShop();
        String imgpath = info.getLogo();
        if (!TextUtils.isEmpty(imgpath)) {
            Glide.with(ShopActivity2.this).load(imgpath).placeholder(R.mipmap.img_default_image).error(R.mipmap.img_default_image).into(shopAvatarImg);

        }
        String shopName = info.getName();
        shopNameTv.setText(shopName);

        shopScoreTv.setText(shopDetailValues.getShop_score() + "");
        collectionNumTv.setText(shopDetailValues.getFav_count() + "");

        Decoration decoration = shopDetailValues.getDecoration();

        // getDecoration is read without a null check, so the detail is expected to include a
        // decoration.
        String headerbg = decoration.getHeader_background_image();
        if (!TextUtils.isEmpty(headerbg)) {
            Glide.with(ShopActivity2.this).load(headerbg).placeholder(R.mipmap.image_shop_default).error(R.mipmap.image_shop_default).into(shopImg);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_arrorback:
                finish();
                break;
            case R.id.shop_edittextsearch:
                if (storeInfo != null) {
                    Intent intent = new Intent(this, UserSearchActivity.class);
                    intent.putExtra("sid", storeInfo.getId());
                    startActivity(intent);
                }

                break;
            case R.id.shop_rightshare:
                if (storeInfo != null) {
                    CommonUtils.showShare(this, "云买卖", storeInfo.getName(), storeInfo.getLogo(), storeInfo.getShare_url());
                }

                break;
            case R.id.shop_rightcollection:
                // A guest is sent to the login screen instead, and the shop is not collected.
                if (!util.isLogin()) {
                    //如果没有登录 那么要跳转到登录页面
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);

                } else {
                    if (storeInfo != null) {
                        // The store id has to parse as an integer here, while search passes it to
                        // the intent unchanged.
                        presenter.collectShop(
                                Integer.parseInt(storeInfo.getId()));
                    }

                }
                break;
            case R.id.shop_catgary:
                if (storeInfo != null) {
                    Intent intent = new Intent(this, ShopCategory.class);
                    intent.putExtra("sid", String.valueOf(storeInfo.getId()));
                    startActivity(intent);
                }
                break;
        }
    }

    private void getMore() {
        // Requests the page that onLoadmore has already advanced nowPage to.
        presenter.getGoods(Integer.parseInt(shopid), nowPage);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Each call resets the configuration to defaults, so font scale stays at the default
        // whatever the system setting is. It runs on every getResources call and updates the
        // shared Resources object in place.
        Configuration config = new Configuration();  //重新设置了字体大小 不随系统而改变
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

}
