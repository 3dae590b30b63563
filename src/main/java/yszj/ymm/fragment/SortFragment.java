/*
 * Shows a two-pane category screen: a left list of primary categories and a right list of the
 * selected primary's second-level entries, under a title bar where only the search icon is
 * visible. onViewCreated wires the views and listeners, then creates a SortPresenterImpl and asks
 * it for the category page. setSort, the SortView method this fragment implements, receives the
 * category list and fills dataList and both lists. Taps on the left list read dataList to swap the
 * right list's adapter, so they depend on setSort having run. A placeholder view is sized to the
 * status bar so content sits below a translucent status bar.
 */
package yszj.ymm.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;

import java.util.ArrayList;
import java.util.List;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.activity.UserSearchActivity;
import yszj.ymm.adapter.SortPrimaryAdapter;
import yszj.ymm.adapter.SortSecondAdapter;
import yszj.ymm.base.BaseFragment;
import yszj.ymm.presenter.SortPresenterImpl;
import yszj.ymm.values.SortPrimary;
import yszj.ymm.values.SortProduct;
import yszj.ymm.values.SortSecond;
import yszj.ymm.view.SortView;

public class SortFragment extends BaseFragment implements View.OnClickListener
        , SortView {

    private ImageView btnLeft; // 返回
    private TextView btnRight; // 保存
    private ImageView imgRight; // 搜索
    private TextView tvTitle; // 标题

    private ListView mListView1; // 一级分类
    private ListView mListView2; // 二级分类
    private SortPrimaryAdapter sortPrimaryAdapter;
    private SortSecondAdapter sortSecondAdapter;
    /**
     * Holds a copy of the list passed to setSort; left-list clicks index into it by position, so
     * its order must match the left adapter's list.
     */
    private List<SortPrimary> dataList; // 总分类数据

    private List<SortSecond> sortSecondDataList;
    private List<SortProduct> sortProductDataList;
    private SortPrimary sortPrimary;
    private SortSecond sortSecond;
    private SortProduct sortProduct;
    private SortPresenterImpl sortPresenter;

    private SharedPreferences sharedPreferences;
    private TextView tv_status; // 占位

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sort, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up before listeners are attached to them, and both happen before the
        // presenter is asked for data, because setSort writes to mListView1 and mListView2.
        initView(view);
        initListener();
        sortPresenter = new SortPresenterImpl(this);
        sortPresenter.getSortPage();
    }

    private void initView(View view) {
        btnLeft = (ImageView) view.findViewById(R.id.img_back);
        btnLeft.setVisibility(View.GONE);
        btnRight = (TextView) view.findViewById(R.id.btn_next);
        btnRight.setText("保存");
        btnRight.setVisibility(View.GONE);
        imgRight = (ImageView) view.findViewById(R.id.img_right);
        imgRight.setVisibility(View.VISIBLE);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText("分类");
        tv_status = (TextView) view.findViewById(R.id.tv_status);
        // On KitKat and later the status bar is made translucent so the layout draws beneath it,
        // and tv_status stands in for its height; older versions hide the placeholder, though the
        // height assignment below still runs either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            tv_status.setVisibility(View.GONE);
        }

        // Any STATUS_HEIGHT other than 23 is used as the placeholder height directly; exactly 23
        // triggers a lookup of the system status_bar_height dimension instead.
        if (Constant.STATUS_HEIGHT != 23) {
            Log.d("AA", "此时的ConStant.STATUS_HEIGHT为：" + Constant.STATUS_HEIGHT);
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = Constant.STATUS_HEIGHT;
            tv_status.setLayoutParams(layoutParams);
        } else {
            int statusBarHeight = Constant.STATUS_HEIGHT;
            // If the lookup throws, the height stays the stored STATUS_HEIGHT.
            try {
                // Reflection on the internal R$dimen class reads the static field
                // status_bar_height, which holds a resource id; getDimensionPixelSize then turns
                // that id into pixels for the current display.
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                int height = Integer.parseInt(clazz.getField("status_bar_height")
                        .get(object).toString());
                statusBarHeight = getResources().getDimensionPixelSize(height);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = statusBarHeight;
            tv_status.setLayoutParams(layoutParams);
        }

        mListView1 = (ListView) view.findViewById(R.id.list_sort_1);
        mListView2 = (ListView) view.findViewById(R.id.list_sort_2);
        // Only the left list's divider height is set here, to 1 pixel.
        mListView1.setDividerHeight(1);
    }

    private void initListener() {
        // btnLeft is registered even though it is hidden, and onClick has no case for its id, so
        // its taps would do nothing.
        btnLeft.setOnClickListener(this);
        imgRight.setOnClickListener(this);
        mListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row is highlighted first and then the right list is swapped. A
                // primary with no second-level entries empties the right list.
                sortPrimaryAdapter.setSelectedPosition(position);
                // Invalidating the left adapter redraws its rows so the highlight moves to the
                // tapped position.
                sortPrimaryAdapter.notifyDataSetInvalidated();
                if (dataList.get(position).getSortSecondsDataList() != null && dataList.get(position).getSortSecondsDataList().size() > 0) {
                    // A new SortSecondAdapter is built on every tap that finds a non-empty
                    // second-level list.
                    sortSecondAdapter = new SortSecondAdapter(getActivity(), dataList.get(position).getSortSecondsDataList());
                    mListView2.setAdapter(sortSecondAdapter);
                } else {
                    mListView2.setAdapter(null);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the search icon is handled; it opens UserSearchActivity.
            case R.id.img_right: // 搜索
                startActivity(new Intent(getActivity(), UserSearchActivity.class));
                break;
        }
    }

    @Override
    public void setSort(ArrayList<SortPrimary> list) {

        // dataList is reset on every call, so a null or empty list leaves it empty and returns
        // before either ListView is touched, keeping whatever adapters they had.
        dataList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
            // The adapter gets the caller's list while dataList is a separate list of the same
            // elements in the same order, so click positions agree between them.
            sortPrimaryAdapter = new SortPrimaryAdapter(getActivity(), list);
            mListView1.setAdapter(sortPrimaryAdapter);
        } else {
            return;
        }
        // Row 0 is preselected; the right list is filled only when that primary has at least one
        // second-level entry, and is otherwise left as it was.
        sortPrimaryAdapter.setSelectedPosition(0);
        if (dataList.get(0).getSortSecondsDataList() != null && dataList.get(0).getSortSecondsDataList().size() > 0) {
            sortSecondAdapter = new SortSecondAdapter(getActivity(), dataList.get(0).getSortSecondsDataList());
            mListView2.setAdapter(sortSecondAdapter);
        }
    }

    private List<SortPrimary> getData() {

        dataList = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            sortPrimary = new SortPrimary();
            sortPrimary.setId(String.valueOf(i + 1));
            sortPrimary.setName("主分类名" + i);
            sortSecondDataList = new ArrayList<>();
            for (int j = 0; j < 8; j++) {
                sortSecond = new SortSecond();
                sortSecond.setId(String.valueOf(i + j));
                sortSecond.setName("次分类名" + j);
                sortProductDataList = new ArrayList<>();
                for (int k = 0; k < 4; k++) {
                    sortProduct = new SortProduct();
                    sortProduct.setId(String.valueOf(k + 1));
                    sortProduct.setName("商品名" + k);
                    sortProductDataList.add(sortProduct);
                }
                sortSecond.setProductsDataList(sortProductDataList);
                sortSecondDataList.add(sortSecond);
            }
            sortPrimary.setSortSecondsDataList(sortSecondDataList);
            dataList.add(sortPrimary);
        }

        return dataList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //在onDestroy()回调中调用
        if (Util.isOnMainThread() && !getActivity().isFinishing()) {
            Glide.with(this).pauseRequests();
        }
    }
}
