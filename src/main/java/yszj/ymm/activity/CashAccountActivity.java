/*
 * Shows the cash account: a header with the balance above a paged list of records, with
 * pull-to-refresh and pull-to-load-more. The presenter answers through four callbacks. style tells
 * requestData whether the current request is a refresh (0, which also refetches the balance) or a
 * load-more (1). nowPage is the page being asked for, and page keeps the paging data from the last
 * successful list load. dataList is shared with the adapter, so the callbacks change it in place
 * and then notify. The progress HUD shown at start is dismissed by whichever callback arrives
 * first.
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
import yszj.ymm.adapter.CashAccountAdapter;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.presenter.CashAccountPresenterImpl;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.utils.util;
import yszj.ymm.values.CashAccount;
import yszj.ymm.values.CashAccountDetails;
import yszj.ymm.values.Page;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.CashAccountView;
import yszj.ymm.widget.svprogress.SVProgressHUD;

public class CashAccountActivity extends BaseActivity implements View.OnClickListener,CashAccountView{

    private ImageView btnLeft;
    private TextView btnRight;
    private TextView tvTitle;
    private TextView tv_status;

    //a_refresh_list
    private SmartRefreshLayout refreshLayout;
    private ClassicsHeader refreshHeard;
    private ClassicsFooter loadMore;
    private ListView mListView;
    private TextView tvUseMoney;//账户余额

    /**
     * list数据
     */
    private List<CashAccountDetails> dataList = new ArrayList<>();
    /**
     * This presenter is created in onCreate after the views exist, and it reports results back
     * through the CashAccountView callbacks below.
     */
    private CashAccountPresenterImpl cashAccountPresenter;
    private SVProgressHUD mSVProgressHUD;
    private CashAccountAdapter cashAccountAdapter;
    private View topView;

    private String type = "money";//现金账户是money
    /**
     * Starts at 1. A refresh resets it to 1, each load-more pull raises it by one, and a failed
     * load-more lowers it again.
     */
    private int nowPage = 1;
    /**
     * 0 means a refresh and 1 means a load-more. requestData reads it to decide whether the
     * balance is fetched as well.
     */
    private int style = 0;
    /**
     * Stays null until the first successful list load. The load-more handler checks it before
     * paging.
     */
    private Page page;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_cash_account);
        mSVProgressHUD = new SVProgressHUD(this);
        //初始化控件
        initViews();
        //设置控件监听
        setListener();
        // The HUD is shown before the first request. Because style starts at 0, two requests go
        // out, and whichever callback returns first dismisses it.
        mSVProgressHUD.showWithStatus("加载中...");
        // The presenter is created after initViews, so the adapter and refresh layout already
        // exist when its callbacks use them.
        cashAccountPresenter = new CashAccountPresenterImpl(this);
        requestData();
    }

    /**
     * 访问网络
     */
    private void requestData() {
        //判断是否为刷新模式
        if(style == 0){
            //刷新账户的余额
            cashAccountPresenter.getCashAccount();
        }
        cashAccountPresenter.getCashAccountList(nowPage);
    }


    private void initViews() {
        btnLeft = (ImageView) findViewById(R.id.img_back);
        btnRight = (TextView) findViewById(R.id.btn_next);
        btnRight.setText("现金账户");
        btnRight.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("现金账户");

        //获取状态栏信息
        tv_status = (TextView) findViewById(R.id.tv_status);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }else {
            tv_status.setVisibility(View.GONE);
        }
        // A STATUS_HEIGHT other than 23 is applied directly as the spacer height in pixels.
        // Otherwise it is read from the platform dimension by reflection.
        if(Constant.STATUS_HEIGHT != 23){
            Log.d("AA","此时的ConStant.STATUS_HEIGHT为："+Constant.STATUS_HEIGHT);
            ViewGroup.LayoutParams layoutParams1 = tv_status.getLayoutParams();
            layoutParams1.height = Constant.STATUS_HEIGHT;
            tv_status.setLayoutParams(layoutParams1);
        }else {
            //获取status_bar_height资源的ID
            int statusHeight = Constant.STATUS_HEIGHT;
            try {
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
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
        //a_refresh_list
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshHeard = (ClassicsHeader) findViewById(R.id.refreshLayout_Heard);
        loadMore = (ClassicsFooter) findViewById(R.id.loadLayout_Footer);
        refreshLayout.setEnableAutoLoadmore(false);
        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                style = 0;
                // With no network, the refresh animation is stopped at once, and nowPage and the
                // list are left untouched.
                if(!util.isNetWorkConnected(CashAccountActivity.this)){
                    ToastUtils.ToastShortMessage(CashAccountActivity.this,"无法连接网络，请检查网络设置");
                    refreshLayout.finishRefresh();//失败传参数false
                    return;
                }
                // The refresh goes back to page 1 and empties the list before asking. The success
                // callback appends, so this rebuilds the list from scratch. Notifying now shows
                // the empty list while the request runs.
                nowPage = 1;
                dataList.clear();
                cashAccountAdapter.notifyDataSetChanged();
                requestData();
            }
        });
        //加载
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                style = 1;
                if(!util.isNetWorkConnected(CashAccountActivity.this)){
                    ToastUtils.ToastShortMessage(CashAccountActivity.this,"无法连接网络，请检查网络设置");
                    refreshLayout.finishLoadmore();//失败传参数false
                    return;
                }
                // Until a list success has set page there is no next page to ask for. With
                // pageCount 3 and nowPage 3, the next pull gives 4 > 3, so no request is made
                // and the "no more data" toast appears.
                if(page == null){
                    refreshLayout.finishLoadmore();
                    return;
                }
                nowPage = nowPage + 1;
                if(nowPage > page.getPageCount()){
                    // The toast appears only while a load-more is in progress. nowPage is not
                    // rolled back, so with pageCount 3 further pulls take it to 5, 6 and so on,
                    // still with no request, until a refresh resets it to 1.
                    if(refreshLayout.isLoading()){
                        refreshLayout.finishLoadmore(true);//成功传参数true,false就为显示上次加载更多的内容
                        ToastUtils.ToastShortMessage(CashAccountActivity.this,"没有更多数据了");
                    }
                }else {
                    requestData();
                }
            }
        });

        //ListView
        mListView = (ListView) findViewById(R.id.list_data);
        // The header is inflated and added before setAdapter is called just below. This order
        // matters because older platforms throw on addHeaderView after setAdapter.
        topView = LayoutInflater.from(this).inflate(R.layout.top_cash_account_top,null);
        tvUseMoney = (TextView) topView.findViewById(R.id.tv_use_money);
        mListView.addHeaderView(topView);
        // The adapter is given dataList itself, so the callbacks' clear and addAll calls show up
        // after notifyDataSetChanged.
        cashAccountAdapter = new CashAccountAdapter(this,dataList);
        mListView.setAdapter(cashAccountAdapter);
    }

    private void setListener() {
        btnLeft.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
        }
    }

    //获取账户的余额 成功
    @Override
    public void v_getCashAccountSuccess(CashAccount values) {
        mSVProgressHUD.dismiss();
        try {
            if(values != null){
                // The balance is shown only when values is non-null. Any exception while setting
                // it is printed and otherwise ignored.
                tvUseMoney.setText(values.getMoney());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void v_getCashAccountFail(StatusValues statusValues) {
        mSVProgressHUD.dismiss();
        try {
            // error_values is preferred and shown through toString(). error_message is used when
            // it is null. If statusValues itself is null, the call throws inside the try and the
            // exception is only printed.
            if (statusValues.getError_values() != null) {
                ToastUtils.ToastShortMessage(this, statusValues.getError_values().toString());
            } else {
                ToastUtils.ToastShortMessage(this, statusValues.getError_message());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取现金账户记录列表成功
     * @param values
     * @param result
     */
    @Override
    public void v_getCashAccountListSuccess(Page values, ArrayList<CashAccountDetails> result) {
        mSVProgressHUD.dismiss();
        try {
            // page is replaced on every success, so the load-more check always uses the pageCount
            // from the latest response.
            page = values;
            // Whichever pull animation is running is finished as a success. A refresh also stamps
            // the header's last update time.
            if (refreshLayout.isRefreshing()) {//刷新
                refreshLayout.finishRefresh(true);//成功传参数true
                refreshHeard.setLastUpdateTime(new Date());
            } else {
                if(refreshLayout.isLoading()){
                    refreshLayout.finishLoadmore(true);//成功传参数true
                }
            }
            //刷新或加载都要加入这个数据，一起放在适配器
            if (result != null && result.size() > 0) {
                //添加数据
                dataList.addAll(result);
                //刷新适配器
                cashAccountAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void v_getCashAccountListFail(StatusValues statusValues) {
        mSVProgressHUD.dismiss();
        // A failed load-more gives its page back, so the next pull asks for it again.
        if (refreshLayout.isRefreshing()) {
            // A failed refresh keeps nowPage at 1. The list stays empty, because it was cleared
            // when the refresh began.
            refreshLayout.finishRefresh(false);
        } else if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore(false);
            nowPage = nowPage - 1;
        }
        try {
            // Same message choice as the balance failure: error_values if present, otherwise
            // error_message.
            if (statusValues.getError_values() != null) {
                ToastUtils.ToastShortMessage(this, statusValues.getError_values().toString());
            } else {
                ToastUtils.ToastShortMessage(this, statusValues.getError_message());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
