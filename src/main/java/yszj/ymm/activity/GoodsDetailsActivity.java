/*
 * Shows one product's details page and handles the actions taken from it. onCreate reads the "id"
 * extra, builds the presenter and, when a network is connected, asks it for the details. The
 * presenter answers through v_onGetDetailsSuccess or v_onGetDetailsFail; on success the reply is
 * kept in goodsDetailsValues, which the click handlers, the bottom popup and onAdd read later.
 * Most clicks first need a network and, for many actions, a logged-in user. While the quantity,
 * cart or buy popup is open, two worker threads step a shared volatile alpha and post each value
 * to mHandler, which applies it to the window on the main thread; scrolling separately fades in
 * the title bar.
 */
package yszj.ymm.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.adapter.GoodsDetails_CommentAdapter;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.presenter.GoodsDetailsPresenterImpl;
import yszj.ymm.utils.CommonUtils;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.utils.util;
import yszj.ymm.values.ExpressValues;
import yszj.ymm.values.GoodesDetailsComment;
import yszj.ymm.values.GoodsDetailsValues;
import yszj.ymm.values.SkuValues;
import yszj.ymm.values.StatusValues;
import yszj.ymm.values.UserAddress;
import yszj.ymm.view.GoodsDetailsFragmentView;
import yszj.ymm.widget.ErrorCode;
import yszj.ymm.widget.MyScrollView;
import yszj.ymm.widget.NotScrollListview;
import yszj.ymm.widget.Popu_From_Buttom;
import yszj.ymm.widget.banner.Banner;
import yszj.ymm.widget.banner.GlideImageLoader;
import yszj.ymm.widget.svprogress.SVProgressHUD;

/**
 * Acts as the presenter's view, the click listener for most controls, the popup's add-to-cart
 * callback and the scroll view's listener, so all of these callbacks arrive here.
 */
public class GoodsDetailsActivity extends BaseActivity
        implements GoodsDetailsFragmentView, View.OnClickListener, Popu_From_Buttom.onAddShopCartInter, MyScrollView.OnScrollChanged {
    private ImageView img_back, img_collection, img_shopcurt, img_share,inshop_col;
    private RelativeLayout gds_rel_gochat, gds_rel_goshop, gds_relselectnum, gds_relselectaddress
            , gds_rel_collection, gds_relselectcomm;
    private TextView gds_textaddtoshopcart, gds_textbuynow, gds_setaddress;
    private Popu_From_Buttom popu_from_buttom;
    private GoodsDetailsPresenterImpl goodsDetailsPresenter;

    /**
     * goodsid stays null when the intent has no extras. isFav is "0" when the item is not
     * collected and any other value when it is; it comes from the details reply and is then
     * flipped by the collection callbacks.
     */
    private String goodsid,isFav;
    /**
     * Screen width in pixels, read once in onCreate and used by setbnner to make the banner
     * square.
     */
    private int screenWidth;

    private GoodsDetails_CommentAdapter adapter;
    private WindowManager.LayoutParams params;
    private TextView textdes, texttitle, gds_nowprice, gds_stocknum, gds_address, gds_sale_amount, gds_kuaiditext, gds_kuaiditextnum,
            gds_oldprice, gds_oldpricetext;
    private Banner gds_banner;

    /**
     * Null until the first successful details reply; the click cases that need product data check
     * it first.
     */
    private GoodsDetailsValues goodsDetailsValues;
    /**
     * setbnner appends the picture URLs to this list before handing it to the banner.
     */
    private List<String> bannerImgList = new ArrayList<>();
    private WebView gds_webview;
    private SVProgressHUD svProgressHUD;
    private NotScrollListview gds_commlist;
    private View titleLayout;
    private TextView tv_status;
    /**
     * Shared by the dimming thread in showDialogs and the restoring thread in showPopFormBottom;
     * volatile so each loop's check reads the latest value the other thread wrote.
     */
    private volatile float alpha  = 1;
    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs there and may touch the window.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // obj holds the boxed float that a worker thread copied from alpha under the
                    // lock.
                    backgroundAlpha((Float) msg.obj);
                    break;
            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.goodsdetail);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Taken before initview and the data request, so the width is ready when the first reply
        // reaches setbnner.
        screenWidth = dm.widthPixels;

        //接收意图
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The product id sent to the presenter, the all-comments page and nothing else;
                // the other actions use the id from the reply.
                goodsid = bundle.getString("id");
            }
        }

        // The presenter must exist before initview registers listeners, because any click can
        // reach it.
        goodsDetailsPresenter = new GoodsDetailsPresenterImpl(this);
        svProgressHUD = new SVProgressHUD(this);
        initview();
        // When offline at creation no request is made, and nothing here retries it later.
        if (util.isNetWorkConnected(this)) {
            getdata();
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initview() {
        tv_status = (TextView)findViewById(R.id.tv_status);
        // From KitKat on the status bar is made translucent and tv_status serves as a spacer of
        // the bar's height so the page starts below it; on older systems the spacer is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            tv_status.setVisibility(View.GONE);
        }

        // Any stored height other than 23 is used directly; with 23 the height is read from the
        // platform's own status_bar_height dimension instead.
        if (Constant.STATUS_HEIGHT!=23){
            Log.d("AA","此时的ConStant.STATUS_HEIGHT为："+Constant.STATUS_HEIGHT);
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = Constant.STATUS_HEIGHT;
            tv_status.setLayoutParams(layoutParams);

        }else {
            // Stays the stored STATUS_HEIGHT if the reflective lookup throws.
            int statusBarHeight = Constant.STATUS_HEIGHT;//通过status_bar_height资源获取状态栏高度
            try {
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                // The field holds a resource id, read by reflection and converted to an int
                // through its string form; getDimensionPixelSize then turns that id into pixels.
                int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
                statusBarHeight = getResources().getDimensionPixelSize(height);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = statusBarHeight;
            tv_status.setLayoutParams(layoutParams);
        }

        //轮播图
        gds_banner = (Banner) findViewById(R.id.gds_banner);
        gds_banner.setScaleType(6);

        //商品标题
        texttitle = (TextView) findViewById(R.id.gds_title);
        //商品描述
        textdes = (TextView) findViewById(R.id.gds_des);
        //现价
        gds_nowprice = (TextView) findViewById(R.id.gds_nowprice);
        //库存
        gds_stocknum = (TextView) findViewById(R.id.gds_stocknum);

        //销量
        gds_sale_amount = (TextView) findViewById(R.id.gds_sale_amount);

        // 发货地址
        gds_address = (TextView) findViewById(R.id.gds_address);

        // 评论
        gds_commlist = (NotScrollListview) findViewById(R.id.gds_commlist);
        // Keeps the comment list from taking focus inside the scroll view.
        gds_commlist.setFocusable(false);

        // 详情
        gds_webview = (WebView) findViewById(R.id.gds_webview);

        // 原价
        gds_oldprice = (TextView) findViewById(R.id.gds_oldprice);
        // The old price and its label stay hidden until a reply carries a non-empty market price.
        gds_oldprice.setVisibility(View.GONE);
        gds_oldpricetext = (TextView) findViewById(R.id.gds_oldpricetext);
        gds_oldpricetext.setVisibility(View.GONE);
        //选择数量
        gds_relselectnum = (RelativeLayout) findViewById(R.id.gds_relselectnum);
        gds_relselectnum.setOnClickListener(this);

        //快递费用 和 地址
        gds_kuaiditext = (TextView) findViewById(R.id.gds_kuaiditext);
        gds_kuaiditextnum = (TextView) findViewById(R.id.gds_kuaiditextnum);
        gds_relselectaddress = (RelativeLayout) findViewById(R.id.gds_relselectaddress);
        gds_relselectaddress.setOnClickListener(this);

        // 整个收藏按钮
        gds_rel_collection = (RelativeLayout) findViewById(R.id.gds_rel_collection);
        gds_rel_collection.setOnClickListener(this);
        //收藏中的五角星
        inshop_col = (ImageView) findViewById(R.id.inshop_col);
        //所有评论
        gds_relselectcomm = (RelativeLayout) findViewById(R.id.gds_relselectcomm);
        gds_relselectcomm.setOnClickListener(this);


        //进店，进聊天
        gds_rel_goshop = (RelativeLayout) findViewById(R.id.gds_rel_goshop);
        gds_rel_goshop.setOnClickListener(this);
        gds_rel_gochat = (RelativeLayout) findViewById(R.id.gds_rel_gochat);
        gds_rel_gochat.setOnClickListener(this);

        //返回收藏购物车 分享
        img_back = (ImageView) findViewById(R.id.img_back);
        // This listener is separate from onClick, so going back works even without a network.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img_collection = (ImageView) findViewById(R.id.img_collection);
        img_collection.setOnClickListener(this);
        img_shopcurt = (ImageView) findViewById(R.id.img_shopcurt);
        img_shopcurt.setOnClickListener(this);
        img_share = (ImageView) findViewById(R.id.img_share);
        img_share.setOnClickListener(this);

        //加入购物车 立即购买
        gds_textaddtoshopcart = (TextView) findViewById(R.id.gds_textaddtoshopcart);
        gds_textaddtoshopcart.setOnClickListener(this);
        gds_textbuynow = (TextView) findViewById(R.id.gds_textbuynow);
        gds_textbuynow.setOnClickListener(this);

        //设置地址
        gds_setaddress = (TextView) findViewById(R.id.gds_setaddress);

        MyScrollView scrollView = (MyScrollView) findViewById(R.id.scrollview);
        titleLayout = findViewById(R.id.layout_title);
        // Every scroll change is passed to onScroll, which fades the title layout.
        scrollView.setOnScrollChanged(this);

    }

    @Override
    public void onScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (gds_banner != null) {
            // The title becomes fully opaque once the page has scrolled the banner height minus
            // 70dp. Example: a 1080px banner at density 3 gives 1080 - 210 = 870, so each pixel
            // adds 1/870 and scrollY 435 gives alpha 0.5. The product is passed to setAlpha as is.
            float alphaStep = 1.0f / (gds_banner.getHeight() - util.dip2px(GoodsDetailsActivity.this, 70));
            float titleAlpha = scrollY * alphaStep;
            titleLayout.setAlpha(titleAlpha);
        }
    }

    private void getdata() {
        // The progress dialog is dismissed in both the success and the failure callback.
        svProgressHUD.showWithStatus("加载中...");
        goodsDetailsPresenter.getGoodsDetails(goodsid);
    }

    @Override
    public void v_onGetDetailsSuccess(GoodsDetailsValues values) {

        // Dismisses the loading dialog, stores the reply, then fills every section of the page
        // from it.
        svProgressHUD.dismiss();
        goodsDetailsValues = values;

        isFav=values.getIs_fav();
        // Picks the star icon from the reply: "0" shows the plain star, anything else the
        // collected icon.
        if (isFav.equals("0")){
            inshop_col.setImageResource(R.drawable.start2x);
        }else {
            inshop_col.setImageResource(R.drawable.collectioned);
        }

        //轮播
        setbnner(values.getDetail_pic_list());
        //商品标题
        texttitle.setText(values.getTitle().trim());
        //商品描述
        textdes.setText(values.getDesc().trim());
        //现价
        gds_nowprice.setText("¥ " + values.getPrice().trim());
        //库存
        gds_stocknum.setText(values.getStock().trim());

        //快递
        ArrayList<ExpressValues> expressList = values.getExpress_list();
        if (expressList != null) {
            if (expressList.size() > 0) {
                gds_kuaiditext.setVisibility(View.VISIBLE);
                gds_kuaiditextnum.setVisibility(View.VISIBLE);
                gds_kuaiditext.setText("快递费：");
                // Only the first express entry is shown. A fee of "0", "0.0" or "0.00" shows the
                // free-shipping text; any other string, such as "5.00", is shown unchanged.
                if (expressList.get(0).getFee().equals("0")
                        || expressList.get(0).getFee().equals("0.0")
                        || expressList.get(0).getFee().equals("0.00")){
                    gds_kuaiditextnum.setText("免运费");
                }else {
                    gds_kuaiditextnum.setText(expressList.get(0).getFee());
                }
            }
        }
        //销量
        gds_sale_amount.setText(values.getSale_amount());

        //发货地址
        String[] ads = values.getDeliver_from_city();
        // City parts are joined with no separator, so {"Zhejiang", "Hangzhou"} becomes
        // "ZhejiangHangzhou"; an empty array leaves the label empty.
        String address = "";
        if (ads.length > 0) {
            for (String ad : ads) {
                address = address + ad;
            }
        }

        gds_address.setText(address);

        //拿skuValues集合里第一个market_price
        ArrayList<SkuValues> skulist = values.getSkuValues();
        // The old price comes only from the first SKU and is shown struck through. setFlags
        // replaces all of the paint's flags with just the strike-through flag.
        if (skulist != null) {
            if (skulist.size() > 0) {
                String mkp = skulist.get(0).getMarket_price();
                if (!TextUtils.isEmpty(mkp)) {
                    gds_oldprice.setVisibility(View.VISIBLE);
                    gds_oldpricetext.setVisibility(View.VISIBLE);
                    gds_oldprice.setText(skulist.get(0).getMarket_price());
                    gds_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }
        }




            // The comment adapter is attached only when the reply has at least one comment;
            // otherwise the list keeps no adapter.
            if (values.getComment()!=null&&values.getComment().size()>0){
                setcommadapter(values.getComment());
            }


        // 详情 webview
        String url = values.getDetail_url();
        // The detail web page is loaded only when the reply carries a non-empty URL.
        if (!TextUtils.isEmpty(url)) {
            setwebview(url, values.getId());
        }

    }

    /**
     * Copies the picture URLs into bannerImgList, sizes the banner to a square as wide as the
     * screen, then starts it with a Glide loader and a default placeholder image.
     */
    private void setbnner(String[] detail_pic_list) {

        for (int i = 0; i < detail_pic_list.length; i++) {
            bannerImgList.add(detail_pic_list[i]);
        }

        //设置banner长宽
        LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) gds_banner.getLayoutParams(); //取banner当前的布局参数
        linearParams1.width = screenWidth;// 宽设为屏幕宽度
        linearParams1.height = screenWidth;// 高设为屏幕宽度
        gds_banner.setLayoutParams(linearParams1);
        //设置轮播
        //设置允许获得焦点
        gds_banner.setFocusable(true);
        gds_banner.clearFocus();
        gds_banner.setImages(bannerImgList)
                .setImageLoader(new GlideImageLoader(R.mipmap.icon_load_default)).start();
    }

    private void setcommadapter(ArrayList<GoodesDetailsComment> list) {
        // A new adapter is built over the reply's comment list each time this runs.
        adapter = new GoodsDetails_CommentAdapter(this, list);
        gds_commlist.setAdapter(adapter);
        gds_commlist.clearFocus();
    }

    /**
     * Builds the page URL from the detail URL, the user's token and one parameter, for example
     * ["id=42"] for product 42, through util.sortData. It then configures the WebView and loads
     * the result.
     */
    private void setwebview(String url, int id) {
        ArrayList<String> strlist = new ArrayList<>();
        strlist.add("id=" + id);
        String fullUrl = util.sortData(url, util.getToken(), strlist);
        WebSettings settings = gds_webview.getSettings();

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setDisplayZoomControls(false);
        // JavaScript and DOM storage are switched on, so the detail page's scripts and local
        // storage work.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        gds_webview.setVerticalScrollBarEnabled(false);
        gds_webview.setVerticalScrollbarOverlay(false);
        gds_webview.setHorizontalScrollBarEnabled(false);
        gds_webview.setHorizontalScrollbarOverlay(false);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheMaxSize(8 * 1024 * 1024);

        //设置缓存
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        //缩放
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;
        // Chooses the default zoom from the screen density: high, extra-high and TV get FAR, low
        // gets CLOSE, and medium or any other density gets MEDIUM. For example, 480 dpi falls
        // through to MEDIUM.
        if (mDensity == DisplayMetrics.DENSITY_HIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == DisplayMetrics.DENSITY_LOW) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Every link is loaded in this same WebView and true is returned, so navigation never
        // leaves the page.
        gds_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                /**
                 * 防止加载网页时调起系统浏览器
                 */
                view.loadUrl(url);
                return true;
            }
        });

        // The client is set before this first load, so its redirects are handled by the override
        // above.
        gds_webview.loadUrl(fullUrl);
    }

    @Override
    public void v_onGetDetailsFail(StatusValues values) {
        svProgressHUD.dismiss();
        // A token failure starts relogin; any other error shows error_values as text when present,
        // and error_message otherwise.
        if (values.getError_code() == ErrorCode.TOKEN_FAIL) {
            relogin();
        } else {
            if (values.getError_values() != null) {
                ToastUtils.ToastShortMessage(this, values.getError_values().toString());
            } else {
                ToastUtils.ToastShortMessage(this, values.getError_message());
            }
        }
    }

    @Override
    public void v_onAddGoodsCollectionSuccess(String msg) {
        // Local state changes only after the server confirms, so the next collection tap sends a
        // delete.
        isFav = "1";
        inshop_col.setImageResource(R.drawable.collectioned);
        ToastUtils.ToastShortMessage(this, msg);

    }

    @Override
    public void v_onAddGoodsCollectionFail(StatusValues statusValues) {
        // Uses the same message choice as a failed details load, but without the token check.
        if (statusValues.getError_values() != null) {
            ToastUtils.ToastShortMessage(this, statusValues.getError_values().toString());
        } else {
            ToastUtils.ToastShortMessage(this, statusValues.getError_message());
        }
    }

    @Override
    public void v_onDelGoodsCollection(String msg) {
        // Marks the item as not collected, so the next tap sends an add request.
        isFav = "0";
        inshop_col.setImageResource(R.drawable.start2x);
        ToastUtils.ToastShortMessage(this, msg);
    }

    @Override
    public void v_onToast(String msg) {
        ToastUtils.ToastShortMessage(this, msg);
    }


    /***
     * [底部弹窗]
     */


    public void showPopFormBottom(int tag) {
        //创建弹窗的距底部的页面

        popu_from_buttom = new Popu_From_Buttom(this, goodsDetailsValues, tag);
        // A new popup is built on each call with the current details and the tag (0 quantity, 1
        // cart, 2 buy now), and this activity receives its onAdd.
        popu_from_buttom.setOnAddShopCartInter(this);
        //显示窗口 设置layout在PopupWindow中显示的位置
        popu_from_buttom.showAtLocation((View) findViewById(R.id.gds_rootline),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // On dismissal a new thread raises alpha by 0.01 every 4 ms until it is no longer below 1;
        // from 0.5 that is about 50 steps, roughly 200 ms.
        popu_from_buttom.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        while (alpha < 1f) {
                            try {
                                Thread.sleep(4);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Message msg = mHandler.obtainMessage();
                            msg.what = 1;

                            // Holding the same lock as the dimming thread keeps each step and its
                            // message together, and the dimming thread checks isShowing under this
                            // lock, so it stops once dismissal has begun.
                            synchronized (mHandler) {
                                alpha += 0.01f;

                                msg.obj = alpha;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }
                }).start();
            }
        });

    }

    /**
     * Runs on the main thread through mHandler. It sets the whole window's alpha (0 transparent, 1
     * opaque) and adds the dim-behind flag on every call.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onClick(View view) {
        // Every case below is blocked by a toast when no network is connected, including cart and
        // share.
        if (!util.isNetWorkConnected(this)) {
            ToastUtils.ToastShortMessage(this, "无法连接网络,请检查网络设置");
        } else {
            switch (view.getId()) {
                //地址
                case R.id.gds_relselectaddress:
                    if (util.isLogin()) {
                        Intent intent = new Intent(this, UserAddressListActivity.class);
                        intent.putExtra("tag", "goodsdetail");
                        // Request code 10 is matched in onActivityResult, and the "goodsdetail"
                        // tag goes to the address list.
                        startActivityForResult(intent, 10);
                    } else {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                    }

                    break;
                case R.id.gds_relselectnum:
                    if (util.isLogin()) {
                        // Tag 0 opens the popup for choosing the quantity.
                        showDialogs(0);
                    } else {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                    }

                    break;
                //所有评论
                case R.id.gds_relselectcomm:
                    if (util.isLogin()) {
                        Intent intent = new Intent(this, AllCommentActivity.class);
                        // The comments page gets the id from the intent, not the one in the reply.
                        intent.putExtra("gid", goodsid);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                    }


                    break;
                case R.id.img_share:
                    // Sharing waits for loaded details, and uses their title, main picture and
                    // share URL.
                    if (goodsDetailsValues != null) {
                        CommonUtils.showShare(this, "云买卖", goodsDetailsValues.getTitle(),
                                goodsDetailsValues.getMain_pic(), goodsDetailsValues.getShare_url());
                    }
                    break;
                case R.id.img_shopcurt:
                    // The cart opens without a login check, unlike the cases around it.
                    Intent intent = new Intent(mContext, ShopCartActivity.class);
                    startActivity(intent);

                    break;
                case R.id.gds_rel_goshop://进店

                    if (goodsDetailsValues != null) {
                        Intent shopintent = new Intent(this, ShopActivity2.class);
                        // The shop page is opened by the sid taken from the reply.
                        shopintent.putExtra("sid", goodsDetailsValues.getSid());
                        startActivity(shopintent);
                    }

                    break;
                case R.id.gds_rel_gochat://客服
                    if (goodsDetailsValues != null) {
                        if (util.isLogin()) {
                            Intent goshopintent = new Intent(this, ChatActivity.class);
                            // Passes the whole details object as an extra, so GoodsDetailsValues
                            // must be Serializable or Parcelable.
                            goshopintent.putExtra("values", goodsDetailsValues);
                            startActivity(goshopintent);
                        } else {
                            Intent intent1 = new Intent(mContext, LoginActivity.class);
                            startActivity(intent1);

                        }
                    }

                    break;
                case R.id.img_collection:
                case R.id.gds_rel_collection://收藏

                    if (util.isLogin()) {
                        if (goodsDetailsValues != null) {
                            // Chooses add or delete from the current isFav, sending the product id
                            // from the reply as a string.
                            if (isFav.equals("0")) {
                                goodsDetailsPresenter.onCollection(String.valueOf(goodsDetailsValues.getId()));
                            } else {
                                goodsDetailsPresenter.onDelCollection(String.valueOf(goodsDetailsValues.getId()));
                            }

                        }
                    } else {
                        Intent intent1 = new Intent(mContext, LoginActivity.class);
                        startActivity(intent1);

                    }

                    break;

                case R.id.gds_textaddtoshopcart: //加入购物车    0  添加数量    1  加入购物车   2立即购买
                    if (util.isLogin()) {
                        showDialogs(1);
                    } else {
                        Intent intent1 = new Intent(mContext, LoginActivity.class);
                        startActivity(intent1);

                    }

                    break;
                case R.id.gds_textbuynow:
                    if (util.isLogin()) {
                        showDialogs(2);
                    } else {
                        Intent intent1 = new Intent(mContext, LoginActivity.class);
                        startActivity(intent1);

                    }

                    break;
            }
        }

    }

    /**
     * Shows the popup, then a worker thread lowers the shared alpha by 0.01 every 4 ms until it is
     * no longer above 0.5, or the popup is dismissed (the restore thread then raises it alone).
     * Starting from 1 that is about 50 steps, roughly 200 ms. Each step is applied on the main
     * thread through mHandler, sent under the same lock as the restore thread's steps.
     */
    private void showDialogs(final int tag) {
        // The popup needs the details; without a loaded reply there is nothing to choose from.
        if (goodsDetailsValues == null) {
            return;
        }
        showPopFormBottom(tag);
        new Thread(new Runnable() {
            @Override
            public void run() {

                while (alpha > 0.5f) {
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;

                    synchronized (mHandler) {
                        // Reads the popup that showPopFormBottom just stored in the field.
                        if (!popu_from_buttom.isShowing()) {
                            break;
                        }
                        alpha -= 0.01f;

                        msg.obj = alpha;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }).start();
    }


    @Override
    public void onAdd(String skuname, String amount) {

        // Called by the popup with the chosen SKU name and amount; goodsDetailsValues is set here
        // because showDialogs opens the popup only after a successful reply.
        goodsDetailsPresenter.onAddShopCart(String.valueOf(goodsDetailsValues.getId()), skuname, amount);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only an OK result for address request 10. The chosen UserAddress arrives as the
        // "userAddress" extra and is shown as the delivery address.
        if (resultCode == Activity.RESULT_OK && requestCode == 10) {
            if (data != null) {
                UserAddress address = (UserAddress) data.getSerializableExtra("userAddress");
                //收货地址
                gds_setaddress.setText(address.getAddress());

            }
        }
    }
    /**
     * Every call resets the resources to a default configuration, which sets the font scale to 1,
     * so sp text sizes ignore the system font-size setting. The reflective status-bar lookup in
     * initview also goes through this method.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res ;
    }
}
