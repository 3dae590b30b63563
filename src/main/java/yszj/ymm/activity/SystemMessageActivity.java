/*
 * Lists system messages in pages, with pull-to-refresh and pull-to-load-more. onCreate wires the
 * views and list adapter, creates the presenter and asks it for page nowPage. The presenter
 * answers through onGetMsgSuccess or onGetMsgFailed, which close the refresh or load spinner,
 * append the messages to dataList and report unread ones as read. nowPage and page are shared
 * between the listeners and these callbacks. The listeners move nowPage before a request; the
 * callbacks record the paging info or undo the move on failure.
 */
package yszj.ymm.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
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
import yszj.ymm.adapter.SystemMessageAdapter;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.presenter.MsgCenterPresenterImpl;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.values.Page;
import yszj.ymm.values.StatusValues;
import yszj.ymm.values.UserMessageValues;
import yszj.ymm.view.MsgCenterView;
import yszj.ymm.widget.NotScrollListview;

public class SystemMessageActivity extends BaseActivity implements View.OnClickListener , MsgCenterView{

    private ImageView btnLeft;
    private TextView btnRight;
    private TextView tvTitle,tv_status;
    private NotScrollListview mListView;
    private SystemMessageAdapter adapter;
    private List<UserMessageValues> dataList = new ArrayList<>();
    private MsgCenterPresenterImpl msgCenterPresenter;
    private SmartRefreshLayout refreshLayout;
    private ClassicsHeader refreshHeard;
    private ClassicsFooter loadMore;
    /**
     * 1-based number of the page to request next; a refresh resets it to 1.
     */
    private int nowPage = 1;
    /**
     * Paging info from the latest successful reply. It stays null until the first reply, which the
     * load-more listener checks for.
     */
    private Page page;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);

        initViews();
        // The presenter must exist before requestData, which uses it at once.
        intdate();

        requestData();

    }




 private void intdate(){
        msgCenterPresenter = new MsgCenterPresenterImpl(this);
 }

    private void initViews() {
        btnLeft = (ImageView) findViewById(R.id.img_back);
        btnLeft.setOnClickListener(this);
        btnRight = (TextView) findViewById(R.id.btn_next);
        btnRight.setText("保存");
        // The right button is hidden on this screen, so its "保存" text is not seen.
        btnRight.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("系统消息");
        tv_status = (TextView)findViewById(R.id.tv_status) ;

        // 设置沉浸模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // With a translucent status bar the content starts underneath it, so tv_status is
            // sized below to the bar's height as a spacer.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }else{
            tv_status.setVisibility(View.GONE);
        }


        // A stored height other than 23 is applied directly; only the value 23 triggers the lookup
        // below.
        if (Constant.STATUS_HEIGHT!=23){
            Log.d("AA","此时的ConStant.STATUS_HEIGHT为："+Constant.STATUS_HEIGHT);
            ViewGroup.LayoutParams layoutParams =tv_status.getLayoutParams();
            layoutParams.height = Constant.STATUS_HEIGHT;
            tv_status.setLayoutParams(layoutParams);
        }else {
            // If reflection fails the height stays the stored STATUS_HEIGHT.
            int statusBar=Constant.STATUS_HEIGHT;
            try {
                // Reads the framework's hidden status_bar_height resource id by reflection and
                // converts it to pixels. Any failure on the way lands in the catch.
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object o = clazz.newInstance();
                int height = Integer.parseInt(clazz.getField("status_bar_height").get(o).toString());
                statusBar = getResources().getDimensionPixelSize(height);

            } catch (Exception e1) {
                e1.printStackTrace();
            }
            ViewGroup.LayoutParams layoutParams =tv_status.getLayoutParams();
            layoutParams.height = statusBar;
            tv_status.setLayoutParams(layoutParams);
        }



        mListView = (NotScrollListview) findViewById(R.id.list_msg);
        adapter = new SystemMessageAdapter(this, dataList);
        // The adapter holds dataList itself, so later adds and clears only need
        // notifyDataSetChanged.
        mListView.setAdapter(adapter);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshHeard = (ClassicsHeader) findViewById(R.id.refreshLayout_Heard);
        loadMore = (ClassicsFooter) findViewById(R.id.loadLayout_Footer);


        // More is loaded only on an explicit pull, not when the end of the list is reached.
        refreshLayout.setEnableAutoLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The list is cleared before the request, so it stays empty until the reply
                // arrives, and stays empty if the request fails.
                nowPage=1;
                dataList.clear();
                adapter.notifyDataSetChanged();
                requestData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                nowPage++;
                // Past the last page no request is sent; the footer is closed and a toast is
                // shown. For example, with pageCount 3 a pull at page 4 only toasts. Every further
                // pull raises nowPage again until a refresh resets it. Before the first page has
                // come back there is nothing to load after it, and nowPage goes back.
                if (page == null) {
                    nowPage--;
                    refreshLayout.finishLoadmore(false);
                } else if (nowPage>page.getPageCount()){
                    if (refreshLayout.isLoading()) {
                        refreshLayout.finishLoadmore(true);
                        ToastUtils.ToastShortMessage(SystemMessageActivity.this,"没有更多数据了");
                    }
                }else {
                    requestData();
                }

            }
        });
    }

    public void requestData() {

        msgCenterPresenter.getMsgCenter(nowPage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back :
                finish();
                break;
        }
    }

    @Override
    public void onGetMsgSuccess(List<UserMessageValues> mList, Page page) {

        this.page=page;
        // Whichever spinner is running is closed before the empty check, so an empty page still
        // ends the gesture.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(true);
            refreshHeard.setLastUpdateTime(new Date());
        }else if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore(true);
        }



        // A null or empty page leaves dataList unchanged, though page has already been stored.
        if (mList==null||mList.size()==0){
            return;
        }
        dataList.addAll(mList);
        for (int i = 0; i < mList.size(); i++){
            UserMessageValues userMsg = mList.get(i);
            // Each message with status 1 gets its own presenter call. The local item is not
            // updated here, so the adapter shows its old status until a reload.
            if (userMsg.getStatus()==1){
                msgCenterPresenter.setMessageRead(userMsg.getId());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetMsgFailed(StatusValues statusValues) {
        // A failed load-more puts nowPage back, so the next pull asks for the same page again.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(false);
        } else if (refreshLayout.isLoading()) {
            nowPage--;
            refreshLayout.finishLoadmore(false);
        }
    }
}
