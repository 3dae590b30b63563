/*
 * Shows the user's total commission and a paged list of either withdrawals (type 0) or commissions
 * (type 1), chosen with a spinner. Data is fetched through UserIncomePresenterImpl and delivered
 * to the UserIncomeView callbacks. The presenter first loads the income summary. List pages come
 * from the spinner selection, pull-to-refresh and load-more, and all three share type, nowPage and
 * the last Page returned. Success callbacks append rows to the list for their type and rebuild its
 * adapter; failure callbacks close the refresh or load-more indicator and, for load-more, roll
 * nowPage back. Tapping a withdrawal row opens its details.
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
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

import org.json.JSONException;
import org.json.JSONObject;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.adapter.CommissionAdapter;
import yszj.ymm.adapter.UserIncomeAdapter;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.presenter.UserIncomePresenterImpl;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.utils.util;
import yszj.ymm.values.CommissionValues;
import yszj.ymm.values.Page;
import yszj.ymm.values.StatusValues;
import yszj.ymm.values.UserIncome;
import yszj.ymm.values.WithDrawValues;
import yszj.ymm.view.UserIncomeView;
import yszj.ymm.widget.NotScrollListview;

public class UserIncomeActivity extends BaseActivity implements View.OnClickListener, UserIncomeView ,AdapterView.OnItemClickListener{
    private SmartRefreshLayout refreshLayout;
    private ClassicsHeader refreshHeard;
    private ClassicsFooter loadMore;
    private ImageView btnLeft;

    private TextView tvTitle;
    private TextView btnRight;
    private TextView tv_status;
    private TextView tvTotalMoney;

    private TextView btnWithDraw;

    private List<UserIncome> dataList = new ArrayList<>();
    private UserIncome userIncome;

    private NotScrollListview mListView;
    private UserIncomeAdapter userIncomeAdapter;
    private UserIncomePresenterImpl userIncomePresenter;

    private CommissionAdapter commissionAdapter;

    private int type;
    /**
     * Paging info from the most recent list success callback, whichever list was loaded. It is
     * null until the first callback arrives.
     */
    private Page page;

    private List<CommissionValues> commissionDataList = new ArrayList<>();
    private List<WithDrawValues> withDrawDataList = new ArrayList<>();
    /**
     * One-based number of the page last requested. Each list keeps its own rows in
     * commissionDataList or withDrawDataList, but both lists share this counter.
     */
    private int nowPage = 1;

    private TextView tvType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_income);
        initViews();
        setListener();
        intdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void intdate() {
        userIncomePresenter = new UserIncomePresenterImpl(this);
        userIncomePresenter.getUserIncomeInfo();
    }

    /**
     * Asks for page nowPage of the list chosen by type. A type other than 0 or 1 requests nothing.
     */
    private void requestData(){
        if(type == 0){
            userIncomePresenter.getUserWithDrawList(nowPage);
        }else if(type == 1){
            userIncomePresenter.getUserCommissionList(nowPage);
        }
    }

    private void initViews() {
        btnLeft = (ImageView) findViewById(R.id.img_back);
        btnRight = (TextView) findViewById(R.id.btn_next);
        btnRight.setText("保存");
        btnRight.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("我的收入");


        tv_status = (TextView) findViewById(R.id.tv_status);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            tv_status.setVisibility(View.GONE);
        }
        // Same spacer rule as in the other screens: a value other than 23 is used directly.
        // Otherwise the platform status_bar_height dimension is read by reflection, and if that
        // throws, the height stays at Constant.STATUS_HEIGHT.
        if (Constant.STATUS_HEIGHT!=23){
            Log.d("AA","此时的ConStant.STATUS_HEIGHT为："+Constant.STATUS_HEIGHT);
            ViewGroup.LayoutParams layoutParams = tv_status
                    .getLayoutParams();
            layoutParams.height = Constant.STATUS_HEIGHT;
            tv_status.setLayoutParams(layoutParams);
        }else {
            int statusBarHeight = Constant.STATUS_HEIGHT;

            try {
                Class clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                int height = Integer.parseInt(clazz
                        .getField("status_bar_height").get(object).toString());
                statusBarHeight = getResources().getDimensionPixelSize(height);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewGroup.LayoutParams layoutParams = tv_status
                    .getLayoutParams();
            layoutParams.height = statusBarHeight;
            tv_status.setLayoutParams(layoutParams);
        }

        tvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
        btnWithDraw = (TextView) findViewById(R.id.btn_with_draw);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshHeard = (ClassicsHeader) findViewById(R.id.refreshLayout_Heard);
        loadMore = (ClassicsFooter) findViewById(R.id.loadLayout_Footer);
        // With auto load-more on, reaching the end of the list calls onLoadmore without the user
        // having to pull.
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts at page 1 and empties only the current type's rows. It notifies
                // the adapter so the old rows disappear before the reply arrives, and the success
                // callback then appends page 1 to the empty list.
                nowPage = 1;
                if(type == 0){
                    withDrawDataList.clear();
                    if (userIncomeAdapter != null) {
                        userIncomeAdapter.notifyDataSetChanged();
                    }
                }else if(type == 1){
                    commissionDataList.clear();
                    if (commissionAdapter != null) {
                        commissionAdapter.notifyDataSetChanged();
                    }
                }
                requestData();

            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // page is set only by the list success callbacks; until one has arrived there is
                // no next page to ask for.
                if (page == null) {
                    refreshLayout.finishLoadmore();
                    return;
                }
                // Trace with a page count of 3: from nowPage 3 this becomes 4, which exceeds 3, so
                // no request is made and the indicator closes with a toast. nowPage stays above
                // the count until a refresh or a spinner change resets it to 1.
                nowPage++;
                if(nowPage > page.getPageCount()){
                    if (refreshLayout.isLoading()) {
                        refreshLayout.finishLoadmore(true);
                        ToastUtils.ToastShortMessage(UserIncomeActivity.this, "没有更多数据了");
                    }
                }else {
                    requestData();
                }
            }
        });
        mListView = (NotScrollListview) findViewById(R.id.list_income);
        mListView.setDividerHeight(1);
        mListView.setOnItemClickListener(this);
        Spinner spinner = (Spinner) findViewById(R.id.spinner1);
        String[] mItems = getResources().getStringArray(R.array.select);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,  android.R.layout.simple_spinner_dropdown_item, mItems);
        //设置样式
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // This listener calls userIncomePresenter, which intdate creates only after initViews
        // returns, so it relies on the selection being reported after onCreate.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // switching lists starts paging from the first page again
                if (pos == 0) {
                    type = 0;
                    nowPage = 1;
                    withDrawDataList.clear();
                    userIncomePresenter.getUserWithDrawList(1);
                } else if (pos == 1){
                    type = 1;
                    nowPage = 1;
                    commissionDataList.clear();
                    userIncomePresenter.getUserCommissionList(1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    private void setListener() {
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        btnWithDraw.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                this.finish();
                break;
            case R.id.btn_with_draw:
                // The withdrawal screen opens only when util.isNetWorkConnected reports a
                // connection; otherwise a toast asks the user to check the network.
                if (!util.isNetWorkConnected(this)) {
                    ToastUtils.ToastShortMessage(this, "无法连接网络，请检查网络设置");
                } else {
                    startActivity(new Intent(this, UserWithDrawActivity.class));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Requests are paused only on the main thread and only when the activity is destroyed
        // without finishing, as on a configuration change. Glide refuses an activity that is
        // already destroyed, as it is here from API 17 on.
        if (Util.isOnMainThread()) {
            if(!isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
                Glide.with(this).pauseRequests();
            }
        }
    }

    private List<UserIncome> getData(){
        dataList = new ArrayList<>();
        for(int i=0; i<25; i++){
            userIncome = new UserIncome();
            userIncome.setId(String.valueOf(i+1));
            userIncome.setTitle("佣金结算"+i);
            userIncome.setCost("+"+i+".00");
            userIncome.setTime("2017-11-"+i);
            dataList.add(userIncome);
        }
        return dataList;
    }

    @Override
    public void getUserIncomeSuccess(JSONObject json) {
        try {
            // Without an "account" object nothing changes. A missing "commission" inside it makes
            // getString throw JSONException, which is caught and only logged, leaving the previous
            // total shown and stored.
            if(json.has("account")){
                JSONObject object = json.getJSONObject("account");
                tvTotalMoney.setText(object.getString("commission"));
                util.setCommission(object.getString("commission"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getUserIncomeFail(StatusValues status) {

    }

    @Override
    public void getUserCommissionListSuccess(ArrayList<CommissionValues> arrayList, Page page) {
        // The new Page replaces any earlier one even if it came from the other list, so load-more
        // limits follow whichever list answered last.
        this.page = page;
        // isRefreshing and isLoading tell which gesture started this request. A reply to a spinner
        // change has neither, so it only updates the list.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(true);
            refreshHeard.setLastUpdateTime(new Date());
        } else if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore(true);
        }

        // Rows are appended, so page 2 lands after the page 1 rows already held. An empty or null
        // page adds nothing, but the adapter is still rebuilt over the whole list.
        if (arrayList != null && arrayList.size() > 0) {
            this.commissionDataList.addAll(arrayList);
        }
        // A fresh adapter wrapping the same list is set on every reply, and this is also the
        // adapter that a later refresh notifies.
        commissionAdapter = new CommissionAdapter(this,commissionDataList);
        mListView.setAdapter(commissionAdapter);
    }

    @Override
    public void getUserCommissionListFail(StatusValues status) {
        // A failed load-more gives its page back, so the next one asks for it again.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(false);
        } else if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore(false);
            nowPage--;
        }
    }

    @Override
    public void getUserWithDrawListSuccess(ArrayList<WithDrawValues> arrayList, Page page) {
        this.page = page;
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(true);
            refreshHeard.setLastUpdateTime(new Date());
        } else if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore(true);
        }

        if (arrayList != null && arrayList.size() > 0) {
            this.withDrawDataList.addAll(arrayList);
        }
        userIncomeAdapter = new UserIncomeAdapter(this,withDrawDataList);
        mListView.setAdapter(userIncomeAdapter);
    }

    @Override
    public void getUserWithDrawListFail(StatusValues status) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(false);
        } else if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore(false);
            // Same rollback as the commission list: a failed load of page 3 puts nowPage back to
            // 2, so the next load-more asks for page 3 again.
            nowPage--;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i,
			long l) {
		// Only withdrawal rows open a detail screen. The position indexes withDrawDataList
		// directly and passes that row's id as "withdraw_id"; taps on commission rows do nothing.
		if(type == 0){
            startActivity(new Intent(this, UserWithDrawDetailsActivity.class)
                    .putExtra("withdraw_id", withDrawDataList.get(i).getId()));
        }

	}
}
