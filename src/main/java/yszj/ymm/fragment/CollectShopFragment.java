/*
 * Lists CollectShop entries with pull-to-refresh, pull-to-load-more and a swipe-out delete button
 * on each row, and opens ShopActivity2 on a tap. It runs the same flow as the product list above:
 * requestData passes nowpage to CollectShopListPresentImpl, whose v_ callbacks fill or trim
 * dataList and redraw the adapter made over it. nowpage and page together drive paging, with
 * refresh going back to 1 and load more stopping once nowpage passes the page count. Deletes are
 * sent by row position but applied by id when the success callback arrives.
 */
package yszj.ymm.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import yszj.ymm.R;
import yszj.ymm.activity.ShopActivity2;
import yszj.ymm.adapter.CollectShopAdapter;
import yszj.ymm.base.BaseFragment;
import yszj.ymm.presenter.CollectShopListPresentImpl;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.utils.util;
import yszj.ymm.values.CollectShop;
import yszj.ymm.values.Page;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.CollectShopView;
import yszj.ymm.widget.menuListView.SwipeMenu;
import yszj.ymm.widget.menuListView.SwipeMenuCreator;
import yszj.ymm.widget.menuListView.SwipeMenuItem;
import yszj.ymm.widget.menuListView.SwipeMenuListView;

public class CollectShopFragment extends BaseFragment implements SwipeMenuListView.IXListViewListener, AdapterView.OnItemClickListener, SwipeMenuListView.OnMenuItemClickListener, CollectShopView {
    /**
     * Rows shown by shopCollectAdapter, which receives this very list; edits here show up only
     * after notifyDataSetChanged.
     */
    private List<CollectShop> dataList = new ArrayList<>();
    /**
     * Next page to request: 1 after a refresh, one higher per load more, one lower after a failed
     * load.
     */
    private int nowpage = 1;
    /**
     * Paging data of the last successful reply, read only for getPageCount; null before the first
     * success.
     */
    private Page page;
    private SwipeMenuListView mListView;
    private LinearLayout ll_no_content;
    private Handler mHandler;
    private CollectShopAdapter shopCollectAdapter;
    private CollectShopListPresentImpl shopCollectListPresent;
    /**
     * Same red one-button menu as the product list, except that the label is size 17; the width is
     * 90 dp converted to pixels.
     */
    private SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem openItem = new SwipeMenuItem(
                    getActivity());
            openItem.setBackground(new ColorDrawable(Color.rgb(0xdd, 0x50,
                    0x50)));
            openItem.setWidth(dp2px(90));
            openItem.setTitle("删除");
            openItem.setTitleSize(17);
            openItem.setTitleColor(Color.WHITE);
            menu.addMenuItem(openItem);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view's layout_ attributes are not resolved
        // against container.
        return inflater.inflate(R.layout.activity_user_shop_collect_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //presenter
        shopCollectListPresent = new CollectShopListPresentImpl(this, sharedPreferences);

        // Runs the one-second delayed refresh and load-more work on the thread that ran
        // onViewCreated.
        mHandler = new Handler();
        ll_no_content = (LinearLayout) view.findViewById(R.id.ll_no_content);
        mListView = (SwipeMenuListView) view.findViewById(R.id.swipe_menu_listView);

        mListView.setDividerHeight(1);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(this);
        mListView.setOnItemClickListener(this);


        shopCollectAdapter = new CollectShopAdapter(getActivity(), dataList);
        mListView.setAdapter(shopCollectAdapter);
        // The first page is requested only when a network is up; otherwise the list stays empty
        // until a refresh runs online.
        if (util.isNetWorkConnected(getContext())) {
            requestData();
        }
    }


    /**
     * Converts dp to pixels for the screen's density and truncates; at density 3.0, 90 dp gives
     * 270 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }


    private void requestData() {
        shopCollectListPresent.getShopCollectList(nowpage);
    }

    @Override
    public void v_getShopCollectListSuccess(ArrayList<CollectShop> data_all, Page page_data) {
        page = page_data;
        // A reply for page 1 replaces the rows; a reply for any later page is added after them.
        if (nowpage == 1) {
            dataList.clear();
        }
        // No items in the batch shows the placeholder and hides the list instead of adding rows.
        if (data_all.size() < 1) {
            ll_no_content.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            dataList.addAll(data_all);
            ll_no_content.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        shopCollectAdapter.notifyDataSetChanged();
    }

    @Override
    public void v_getShopCollectListFail(StatusValues statusValues) {
        // A failed load-more steps nowpage back, so the next one asks for the same page again.
        if (nowpage > 1) {
            nowpage--;
        }

        ToastUtils.ToastShortMessage(getActivity(), statusValues.getError_message());

    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Sends only the delete request with the row's id; the row is removed later, in
        // v_deleteShopCollectSuccess.
        shopCollectListPresent.deleteCollectShop(dataList.get(position).getId());

        return false;
    }

    @Override
    public void v_deleteShopCollectSuccess(int id) {
        // The row is found by the deleted favourite's id, as other deletes or a refresh may have
        // changed the list since the request was sent.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getId() == id) {
                dataList.remove(i);
                break;
            }
        }
        shopCollectAdapter.notifyDataSetChanged();
        ToastUtils.ToastShortMessage(getActivity(), "删除成功");

    }

    @Override
    public void v_deleteShopCollectFail(StatusValues statusValues) {

        // On a failed delete dataList is not touched, so the row remains.
        ToastUtils.ToastShortMessage(getActivity(), statusValues.getError_message());

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The shop screen gets the shop's id as a string under "sid", taken from
        // getShopCollectValues and not from the row's own getId used for deleting.
        Intent intent = new Intent(getActivity(), ShopActivity2.class);
        Bundle bundle = new Bundle();
        // position counts the list header
        bundle.putString("sid", String.valueOf(dataList.get(position - 1).getShopCollectValues().getId()));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Ends both pull indicators and sets the refresh-time label; it runs right after requestData,
     * before any reply arrives.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        if (!util.isNetWorkConnected(getContext())) {
            ToastUtils.ToastShortMessage(getActivity(), "无法连接网络，请检查网络设置");
            mListView.stopRefresh();
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Page 1 makes the success callback clear the old rows before the fresh ones
                    // go in.
                    nowpage = 1;
                    requestData();
                    onLoad();
                }
            }, 1000);
        }

    }

    @Override
    public void onLoadMore() {
        if (!util.isNetWorkConnected(getContext())) {
            ToastUtils.ToastShortMessage(getActivity(), "无法连接网络，请检查网络设置");
            mListView.stopLoadMore();
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Incremented before comparing. With a page count of 2 and page 2 loaded, it
                    // becomes 3 and no request is sent, as it is (with the counter left as it is)
                    // while no page has arrived yet.
                    if (page != null) nowpage++;
                    if (page == null || nowpage > page.getPageCount()) {
                        ToastUtils.ToastShortMessage(getActivity(), "没有更多数据了");
                    } else {
                        // Requests the page nowpage now names; a failure there makes
                        // v_getShopCollectListFail step the counter back.
                        requestData();
                    }

                    onLoad();
                }
            }, 1000);
        }

    }
}
