/*
 * Lists CollectProduct entries as a pull-to-refresh, pull-to-load-more list whose rows swipe open
 * one delete button, and opens GoodsDetailsActivity on a tap. The fragment is the view for
 * CollectProductListPresentImpl: requestData hands it nowpage, and the presenter answers through
 * the v_ callbacks, which change dataList and redraw the adapter built over it. Refresh sets
 * nowpage back to 1, load more raises it, and a failed load lowers it, while page keeps the last
 * reply's page count. A delete is sent for a row's id, and the row is removed only when the
 * success callback returns that id.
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
import yszj.ymm.activity.GoodsDetailsActivity;
import yszj.ymm.adapter.CollectProductAdapter;
import yszj.ymm.base.BaseFragment;
import yszj.ymm.presenter.CollectProductListPresentImpl;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.utils.util;
import yszj.ymm.values.CollectProduct;
import yszj.ymm.values.Page;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.CollectProductView;
import yszj.ymm.widget.menuListView.SwipeMenu;
import yszj.ymm.widget.menuListView.SwipeMenuCreator;
import yszj.ymm.widget.menuListView.SwipeMenuItem;
import yszj.ymm.widget.menuListView.SwipeMenuListView;

public class CollectProductFragment extends BaseFragment implements SwipeMenuListView.IXListViewListener, AdapterView.OnItemClickListener, SwipeMenuListView.OnMenuItemClickListener, CollectProductView {
    /**
     * Rows behind the list; the adapter is given this same list, so every change to it below is
     * followed by notifyDataSetChanged.
     */
    private List<CollectProduct> dataList = new ArrayList<>();
    /**
     * Page number the next request asks for; starts at 1, is set back to 1 by refresh, raised by
     * load more and lowered again when a load fails.
     */
    private int nowpage = 1;
    /**
     * Paging data from the last successful reply; null until one arrives, which onLoadMore treats
     * as having nothing more to load.
     */
    private Page page;
    private SwipeMenuListView mListView;
    private LinearLayout ll_no_content;
    /**
     * Delays refresh and load-more work by one second; it is created in onViewCreated, so its
     * runnables run on the thread that ran that callback.
     */
    private Handler mHandler;
    private CollectProductAdapter collectProductAdapter;
    private CollectProductListPresentImpl collectProductListPresent;
    /**
     * Every row gets the same one-button menu, with its width converted from dp so it keeps the
     * same physical size across screen densities.
     */
    private SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            // create "delete" item
            SwipeMenuItem openItem = new SwipeMenuItem(
                    getActivity());
            // set item background
            openItem.setBackground(new ColorDrawable(Color.rgb(0xdd, 0x50,
                    0x50)));
            // set item width
            openItem.setWidth(dp2px(90));
            // set item title
            openItem.setTitle("删除");
            // set item title fontsize
            openItem.setTitleSize(18);
            // set item title font color
            openItem.setTitleColor(Color.WHITE);
            // add to menu
            menu.addMenuItem(openItem);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout_ attributes on the layout's root view are not
        // applied against container.
        return inflater.inflate(R.layout.activity_user_goods_collect_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //presenter
        collectProductListPresent = new CollectProductListPresentImpl(this);

        mHandler = new Handler();
        ll_no_content = (LinearLayout) view.findViewById(R.id.ll_no_content);
        mListView = (SwipeMenuListView) view.findViewById(R.id.swipe_menu_goods_listView);

        mListView.setDividerHeight(1);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        // set creator
        mListView.setMenuCreator(creator);
        // listen for menu and item clicks
        mListView.setOnMenuItemClickListener(this);
        mListView.setOnItemClickListener(this);


        // The adapter is attached before the first request, so the success callback always has an
        // adapter to notify.
        collectProductAdapter = new CollectProductAdapter(getActivity(), dataList);
        mListView.setAdapter(collectProductAdapter);
        // Only the first page is fetched at start, and only with a network up; offline the list
        // stays empty until a refresh runs online.
        if (util.isNetWorkConnected(getContext())) {
            requestData();
        }
    }


    /**
     * Converts dp to pixels for the current density and truncates; at density 2.0, 90 dp gives 180
     * px, and at 1.5 it gives 135.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    private void requestData() {
        collectProductListPresent.getCollectProductList(nowpage);
    }

    @Override
    public void v_getCollectProductListSuccess(ArrayList<CollectProduct> data_all, Page page_data) {
        page = page_data;
        // A page-1 reply, from the first load or a refresh, replaces the rows; any later page is
        // appended to them.
        if (nowpage == 1) {
            dataList.clear();
        }
        // An empty batch shows the placeholder and hides the list; on page 1 this is the empty
        // state, since the rows were just cleared.
        if (data_all.size() < 1) {
            ll_no_content.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            dataList.addAll(data_all);
            ll_no_content.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        collectProductAdapter.notifyDataSetChanged();
    }

    @Override
    public void v_getCollectProductListFail(StatusValues statusValues) {
        // A failed load-more steps nowpage back, so the next one asks for the same page again.
        if (nowpage > 1) {
            nowpage--;
        }
        ToastUtils.ToastShortMessage(getActivity(), statusValues.getError_message());
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Only sends the delete request with the row's id; the row stays in dataList until
        // v_deleteCollectProductSuccess removes it.
        collectProductListPresent.deleteCollectProduct(dataList.get(position).getId());

        return false;
    }

    @Override
    public void v_deleteCollectProductSuccess(int id) {
        // The row is found by the deleted favourite's id, as other deletes or a refresh may have
        // changed the list since the request was sent.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getId() == id) {
                dataList.remove(i);
                break;
            }
        }
        collectProductAdapter.notifyDataSetChanged();
        ToastUtils.ToastShortMessage(getActivity(), "删除成功");
    }

    @Override
    public void v_deleteCollectProductFail(StatusValues statusValues) {
        // A failed delete leaves dataList as it is, so the row stays visible.
        ToastUtils.ToastShortMessage(getActivity(), statusValues.getError_message());
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The detail screen gets the product's id as a string under the key "id", taken from
        // getCollectProductValues rather than the row's own getId used for deleting.
        Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
        Bundle bundle = new Bundle();
        // position counts the list header
        bundle.putString("id", String.valueOf(dataList.get(position - 1).getCollectProductValues().getId()));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Stops both pull indicators and sets the refresh-time label; callers run it right after
     * requestData, without waiting for the reply.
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
                    // Back to page 1 so the success callback clears the old rows before adding the
                    // fresh ones.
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
                    // The counter moves before the check. With a page count of 3 and page 3 shown,
                    // it becomes 4 and only the no-more-data toast appears, as it does (with the
                    // counter left as it is) while no page has arrived yet.
                    if (page != null) nowpage++;
                    if (page == null || nowpage > page.getPageCount()) {
                        ToastUtils.ToastShortMessage(getActivity(), "没有更多数据了");
                    } else {
                        // Asks for the page nowpage now names; if that request fails,
                        // v_getCollectProductListFail lowers the counter again.
                        requestData();
                    }

                    onLoad();
                }
            }, 1000);
        }

    }
}
