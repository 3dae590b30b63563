/*
 * A search screen: it shows the user's past searches and a list of hot searches, and turns a typed
 * keyword or a tapped entry into a goods, shop or web screen. Each onResume builds a
 * UserSearchPresenterImpl and asks it for the history (only when logged in) and the hot list, and
 * the presenter answers through the UserSearchView callbacks, which store the lists and build the
 * grid adapters. Grid clicks read the same lists by position, so each list must be the one its
 * adapter was built from. The clear button asks the presenter to delete the history, and its
 * success callback empties the list in place.
 */
package yszj.ymm.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.adapter.SearchHistoryAdapter;
import yszj.ymm.adapter.SearchHotAdapter;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.presenter.UserSearchPresenterImpl;
import yszj.ymm.utils.StringUtil;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.utils.util;
import yszj.ymm.values.SearchValues;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.UserSearchView;
import yszj.ymm.widget.NotScrollGridView;

public class UserSearchActivity extends BaseActivity implements View.OnClickListener, UserSearchView {

    /**
     * Replaced by each history callback. Positions in the history grid index into it, and the
     * clear button checks it for emptiness before calling the presenter.
     */
    private List<String> historyDataList = new ArrayList<>();
    /**
     * Replaced on each hot-list success, so a tap at position i reads the URL of the record the
     * hot adapter shows at i.
     */
    private List<SearchValues> hotDataList = new ArrayList<>();
    private SearchHistoryAdapter searchHistoryAdapter;

    private ImageView btnLeft;
    private EditText edContent;
    private TextView tvEmptyHistory;
    private LinearLayout layout_history;
    private NotScrollGridView gvHistory;
    private NotScrollGridView gvHot;
    private TextView btnClear, btnSearch;
    private UserSearchPresenterImpl userSearchPresenter;
    private TextView tv_status;
    //商家在搜索商品时的ID
    private String sid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // An intent with no extras leaves sid null, and a bundle without "sid" gives an empty
        // string; both count as empty in onClick, so the search runs over all goods.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                sid = bundle.getString("sid", "");
            }
        }

        initViews();
        setListener();
    }

    /**
     * Runs after onCreate and on every return to the screen, so history and hot lists are fetched
     * again each time, not only once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        intdate();
    }

    private void intdate() {
        // A new presenter is built on each resume; it must exist before the clear button is
        // pressed, since onClick calls it directly.
        userSearchPresenter = new UserSearchPresenterImpl(this);
        if (util.isLogin()) {
            userSearchPresenter.getUserSearchHistoryList();
        }
        // The hot list is always requested from page 1, whatever the login state.
        userSearchPresenter.getUserSearchHotList(1);
    }

    private void initViews() {
        tv_status = (TextView) findViewById(R.id.tv_status);
        btnLeft = (ImageView) findViewById(R.id.img_back);
        edContent = (EditText) findViewById(R.id.ed_content);
        btnSearch = (TextView) findViewById(R.id.btn_search);
        btnClear = (TextView) findViewById(R.id.btn_clear);
        layout_history = (LinearLayout) findViewById(R.id.layout_history);
        tvEmptyHistory = (TextView) findViewById(R.id.tv_empty_history);
        gvHistory = (NotScrollGridView) findViewById(R.id.gv_history);
        gvHot = (NotScrollGridView) findViewById(R.id.gv_hot);

        // The history block is shown only to logged-in users, matching intdate, which fetches
        // history only then.
        if (util.isLogin()) {
            layout_history.setVisibility(View.VISIBLE);
        } else {
            layout_history.setVisibility(View.GONE);
        }

        // On KitKat and later the status bar turns translucent and tv_status acts as a spacer
        // under it; earlier versions hide the spacer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            tv_status.setVisibility(View.GONE);
        }
        // Any value other than 23 is used as the spacer height directly; at 23 the height is read
        // from the platform instead.
        if (Constant.STATUS_HEIGHT != 23) {
            Log.d("AA", "此时的ConStant.STATUS_HEIGHT为：" + Constant.STATUS_HEIGHT);
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = Constant.STATUS_HEIGHT;
            tv_status.setLayoutParams(layoutParams);
        } else {
            int statusHeight = -1;
            // Looks up the platform's status_bar_height dimension id by reflection and converts it
            // to pixels; if any step throws, the height stays -1.
            try {
                @SuppressWarnings("rawtypes")
                Class clazz = Class.forName("com.android.internal.R$dimen");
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

        gvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The history adapter was built from historyDataList, so the tapped position names
                // the same keyword here.
                startActivity(new Intent(UserSearchActivity.this, GoodsListActivity.class)
                        .putExtra("keywords", historyDataList.get(i)));
            }
        });

        gvHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String url = hotDataList.get(i).getUrl();
                // Routes by URL path: goods view opens goods details, shop view opens the shop,
                // default search opens the goods list, and anything else opens a web view.
                // contains and matches with leading and trailing (.*) both test for a substring.
                if (url.contains("/h5/goods/view")) {
                    // Keeps the digits after the last "id=" that starts a word:
                    // ".../h5/goods/view?id=42&x=1" gives "42". With no match, replaceAll returns
                    // the whole URL unchanged.
                    String id = url.replaceAll(".*\\bid=(\\d+).*", "$1");
                    startActivity(new Intent(UserSearchActivity.this, GoodsDetailsActivity.class).putExtra("id", id));
                } else if (url.matches("(.*)/h5/shop/view(.*)")) {
                    String id = url.replaceAll(".*\\bid=(\\d+).*", "$1");
                    startActivity(new Intent(UserSearchActivity.this, ShopActivity2.class).putExtra("sid", id));
                } else if (url.matches("(.*)/h5/default/search(.*)")) {
                    // Takes everything after "keywords=" up to the next "&", then URL-decodes it:
                    // "keywords=red%20tea&page=1" gives "red tea". If the decode throws, the raw
                    // text is used.
                    String keywords = url.replaceAll(".*keywords=([^&]*).*", "$1");
                    try {
                        keywords = URLDecoder.decode(keywords, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    startActivity(new Intent(UserSearchActivity.this, GoodsListActivity.class).putExtra("keywords", keywords));
                } else {
                    startActivity(new Intent(UserSearchActivity.this, WebViewActivity.class).putExtra("url", url));
                }

            }
        });
    }

    private void setListener() {
        btnLeft.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        btnSearch.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Read on every click, though only the search case uses it; trim means an input of spaces
        // counts as empty.
        String keywords = edContent.getText().toString().trim();
        switch (view.getId()) {
            case R.id.img_back:
                util.hideKeyBord(this);
                finish();
                break;
            case R.id.btn_search:
                // The network check comes first, so with no connection an empty keyword gets the
                // network toast, not the empty-keyword one.
                if (!util.isNetWorkConnected(this)) {
                    ToastUtils.ToastShortMessage(this, "无法连接网络，请检查网络设置");
                    return;
                }
                if (StringUtil.isEmpty(keywords)) {
                    ToastUtils.ToastShortMessage(this, "关键词不能为空");
                } else {
                    // A non-empty sid narrows the goods list to that shop, with the same keyword.
                    if (!TextUtils.isEmpty(sid)) {
                        startActivity(new Intent(this, GoodsListActivity.class).putExtra("keywords", keywords).putExtra("sid", sid));
                    } else {
                        startActivity(new Intent(this, GoodsListActivity.class).putExtra("keywords", keywords));
                    }
                }
                break;
            case R.id.btn_clear:
                // Delete is requested only when logged in and history is non-empty; the list is
                // emptied only later, in getDeleteSearchHistorySuccess.
                if (util.isLogin()) {
                    if (historyDataList == null || historyDataList.size() == 0) {
                        ToastUtils.ToastShortMessage(this, "没有可清除的内容");
                    } else {
                        userSearchPresenter.getDeleteSearchHistoryList();
                    }
                } else {
                    ToastUtils.ToastShortMessage(this, "请登录...");
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void getSearchHistorySuccess(ArrayList<String> list) {
        historyDataList = list;
        // A null or empty list shows the empty-history text and keeps the old adapter; only a
        // non-empty list builds a new adapter over historyDataList.
        if (list == null || list.size() == 0) {
            tvEmptyHistory.setVisibility(View.VISIBLE);
        } else {
            tvEmptyHistory.setVisibility(View.GONE);
            searchHistoryAdapter = new SearchHistoryAdapter(this, historyDataList);
            gvHistory.setAdapter(searchHistoryAdapter);
        }
    }

    @Override
    public void getSearchHistoryFail(StatusValues statusValues) {
        // Only a toast with the server message; the history grid keeps whatever it showed before.
        ToastUtils.ToastShortMessage(this, statusValues.getError_message());
    }

    @Override
    public void getSearchHotSuccess(ArrayList<SearchValues> list) {
        hotDataList = list;
        // A fresh adapter on each success, built over the same list that item clicks read.
        SearchHotAdapter searchHotAdapter = new SearchHotAdapter(this, hotDataList);
        gvHot.setAdapter(searchHotAdapter);
    }

    @Override
    public void getSearchHotFail(StatusValues statusValues) {
        ToastUtils.ToastShortMessage(this, statusValues.getError_message());
    }

    @Override
    public void getDeleteSearchHistorySuccess() {
        // Clears the very list handed to the history adapter, then notifies it, so the grid
        // empties without a new adapter.
        historyDataList.clear();
        searchHistoryAdapter.notifyDataSetChanged();
        tvEmptyHistory.setVisibility(View.VISIBLE);
        ToastUtils.ToastShortMessage(this, "清除成功");
    }

    @Override
    public void getDeleteSearchHistoryFail(StatusValues statusValues) {
        ToastUtils.ToastShortMessage(this, statusValues.getError_message());
    }
}
