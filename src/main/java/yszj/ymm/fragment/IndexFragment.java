/*
 * Builds the shop's home page. It is a fragment that implements IndexView, hands loading to
 * IndexPresenterImpl, and fills its sections when the presenter calls back with one list per
 * section. Each time the page shows, onResume asks for data from the network or, when offline,
 * from the JSON cached under "indexfragment". Pull-to-refresh takes the same path. Every setter
 * except setTopAd leaves its section as it was when its list is empty. Ad and banner taps, and
 * most grid taps, go through toChange, which maps the target URL to a native screen or a web view.
 */
package yszj.ymm.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.util.Util;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.activity.GoodsDetailsActivity;
import yszj.ymm.activity.GoodsListActivity;
import yszj.ymm.activity.MainActivity;
import yszj.ymm.activity.ShopActivity2;
import yszj.ymm.activity.UserSearchActivity;
import yszj.ymm.activity.WebViewActivity;
import yszj.ymm.adapter.Index_Ad4Adapter;
import yszj.ymm.adapter.Index_Ad6ListAdapter;
import yszj.ymm.adapter.Index_InterestAdapter;
import yszj.ymm.adapter.Index_NavAdapter;
import yszj.ymm.base.BaseApi;
import yszj.ymm.base.BaseFragment;
import yszj.ymm.presenter.IndexPresenterImpl;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.utils.util;
import yszj.ymm.values.GoodsValues;
import yszj.ymm.values.IndexAdValues;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.IndexView;
import yszj.ymm.widget.NotScrollGridView;
import yszj.ymm.widget.NotScrollListview;
import yszj.ymm.widget.banner.Banner;
import yszj.ymm.widget.banner.GlideImageLoader;
import yszj.ymm.widget.banner.OnBannerListener;

/**
 * Views are looked up once in initview. The data setters build a new adapter on every callback
 * instead of updating the old one.
 */
public class IndexFragment extends BaseFragment implements IndexView, View.OnClickListener {
    private View rootView;
    private IndexPresenterImpl indexPresenter;
    private LinearLayout index_linetopsearch;
    private TextView tv_status;
    //顶部banner
    private Banner banner;
    /**
     * Image URLs of the current banner. setTopAd refills this list on each load and hands it to
     * the Banner.
     */
    private List<String> bannerImgList = new ArrayList<>();
    //顶部四个广告
    private ImageView ad2_img1, ad2_img2, ad2_img3, ad2_img4;
    //渠道广告
    private ImageView ad3_img;
    //  底部广告
    private ImageView ad5_img;
    //顶部分类
    private NotScrollGridView index_navgridview;
    private Index_NavAdapter navAdapter;
    //内容展示
    private RelativeLayout index_reltoday;

    //    一口价
    private Index_Ad6ListAdapter ad6ListAdapter;
    private NotScrollListview index_ad6listview;
    //    猜你喜欢
    private Index_InterestAdapter adapter;
    private TextView index_interesttext;
    private NotScrollGridView index_interestgridview;
    //    广场 地图
    private Index_Ad4Adapter ad4Adapter;
    private NotScrollGridView index_ad4gridview;
    //刷新控件
    private SmartRefreshLayout refreshLayout;
    /**
     * The header shows the last update time, which is set only after a refresh succeeds.
     */
    private ClassicsHeader refreshHeard;

    /**
     * Pixel size of the display, read once in onCreateView. screenWidth drives every ad size
     * computed below.
     */
    private int screenWidth, screen_height;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Screen size is read once here. Every later width and height is derived from
        // screenWidth, so a rotation or resize after creation is not reflected.
        rootView = inflater.inflate(R.layout.fragment_index, container, false);
        DisplayMetrics dm = new DisplayMetrics();
        // Metrics come from the default display of the hosting activity's window manager and are
        // in pixels.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screen_height = dm.heightPixels;
        // initview must run before setstatusheight, because it finds tv_status, the view that
        // setstatusheight resizes.
        initview();
        setstatusheight();
        // The presenter is created before onResume calls getData, and it receives the fragment's
        // aCache before any load starts.
        indexPresenter = new IndexPresenterImpl(this);
        indexPresenter.setaCache(aCache);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page reloads on every resume, not only the first time, so returning from another
        // screen fetches it again.
        getData();
    }

    /**
     * Shared by onResume and pull-to-refresh. The data is always applied through the presenter,
     * which calls back into the setters below.
     */
    private void getData() {
        if (!util.isNetWorkConnected(getContext())) {
            // When offline, the last page stored under "indexfragment" is replayed through the
            // presenter. If nothing is stored, no setter is called and the page stays as it is,
            // so a pull-to-refresh is ended here.
            JSONObject object = aCache.getAsJSONObject("indexfragment");
            if (object != null) {
                indexPresenter.ansydata(object);
            } else {
                refreshLayout.finishRefresh(false);
            }
        } else {
            // The presenter answers an online load through the setters on success, or through
            // getfaile on error.
            indexPresenter.getIndexPage(BaseApi.URL_INDEX);
        }
    }

    private void initview() {
        /*搜索框*/
        index_linetopsearch = (LinearLayout) rootView.findViewById(R.id.index_linetopsearch);
        // The search box opens UserSearchActivity with no extras.
        index_linetopsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), UserSearchActivity.class);
                startActivity(intent);
            }
        });
        index_reltoday = (RelativeLayout) rootView.findViewById(R.id.index_reltoday);
        index_reltoday.setVisibility(View.GONE);//去掉新上范围的显示
        /*顶部广告*/
        banner = (Banner) rootView.findViewById(R.id.banner);
        //设置图片填充满屏幕
        banner.setScaleType(6);
        /*设置状态栏背景高度*/
        tv_status = (TextView) rootView.findViewById(R.id.tv_status);
        /*顶部四个广告*/
        ad2_img1 = (ImageView) rootView.findViewById(R.id.ad2_img1);
        ad2_img2 = (ImageView) rootView.findViewById(R.id.ad2_img2);
        ad2_img3 = (ImageView) rootView.findViewById(R.id.ad2_img3);
        ad2_img4 = (ImageView) rootView.findViewById(R.id.ad2_img4);
        /*渠道广告*/
        ad3_img = (ImageView) rootView.findViewById(R.id.ad3_img);
        /*底部广告*/
        ad5_img = (ImageView) rootView.findViewById(R.id.ad5_img);
        /*猜你喜欢*/
        index_interesttext = (TextView) rootView.findViewById(R.id.index_interesttext);
        index_interestgridview = (NotScrollGridView) rootView.findViewById(R.id.index_interestgridview);
        index_interestgridview.setFocusable(false);
        index_interestgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Interest taps skip toChange and open goods details directly, with the id sent as
                // a string; for example, 42 becomes "42".
                GoodsValues values = (GoodsValues) parent.getItemAtPosition(position);
                int gid = values.getId();
                Intent intent = new Intent(getContext(), GoodsDetailsActivity.class);
                intent.putExtra("id", "" + gid);
                startActivity(intent);
            }
        });
        /*广场和地图*/
        index_ad4gridview = (NotScrollGridView) rootView.findViewById(R.id.index_ad4gridview);
        index_ad4gridview.setFocusable(false);
        index_ad4gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IndexAdValues values = (IndexAdValues) parent.getItemAtPosition(position);
                toChange(values);
            }
        });
        /*一口价*/
        index_ad6listview = (NotScrollListview) rootView.findViewById(R.id.index_ad6listview);
        index_ad6listview.setFocusable(false);


        index_ad6listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IndexAdValues values = (IndexAdValues) parent.getItemAtPosition(position);
                toChange(values);
            }
        });
        /*顶部分类*/
        index_navgridview = (NotScrollGridView) rootView.findViewById(R.id.index_navgridview);
        index_navgridview.setFocusable(false);
        index_navgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IndexAdValues values = (IndexAdValues) parent.getItemAtPosition(position);
                // A navigation entry whose URL points at the category page switches MainActivity's
                // tab through toCatgary(1) instead of opening a web view. The cast requires this
                // fragment to be hosted by MainActivity.
                if (values.getUrl().contains("/h5/category")) {
                    ((MainActivity) getActivity()).toCatgary(1);
                } else {
                    toChange(values);
                }
            }
        });

        /*刷新控件*/
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // A pull reloads through getData. The spinner stops in setTopAd on success, in getfaile on
        // error, or in the offline branch when nothing is cached.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
            }
        });
        refreshHeard = (ClassicsHeader) rootView.findViewById(R.id.refreshLayout_Heard);
    }

    private void setstatusheight() {
        // From KitKat on, the status bar is made translucent so content draws under it, and
        // tv_status serves as a spacer of bar height. On older versions the spacer is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            tv_status.setVisibility(View.GONE);
        }
        //当ConStant.STATUS_HEIGHT的值为23证明不能正确地得到了状态栏的高度
        if (Constant.STATUS_HEIGHT != 23) {//这里直接使用全局变量判断
            Log.d("AA", "此时的ConStant.STATUS_HEIGHT为：" + Constant.STATUS_HEIGHT);
            // A usable stored height is copied straight into the spacer's layout height.
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = Constant.STATUS_HEIGHT;
            tv_status.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams etParam = new RelativeLayout.LayoutParams(100, 100);
            WindowManager wm = this.getActivity().getWindowManager();
            Display display = wm.getDefaultDisplay() ;
            etParam.setMargins(display.getWidth()-140,layoutParams.height+15, 0, 0);

        } else {
            // If the reflection below fails, the height stays the stored STATUS_HEIGHT.
            int statusBarHeight = Constant.STATUS_HEIGHT;
            try {
                // Looks up the platform's internal dimen class by reflection and reads its
                // status_bar_height field. That field holds a resource id, which is parsed from
                // its string form and then resolved to pixels.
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
    }

    /**
     * 设置顶部轮播
     */
    @Override
    public void setTopAd(final ArrayList<IndexAdValues> list) {
        // The top banner callback is what ends a successful pull-to-refresh (getfaile ends a
        // failed one). The last-update time changes only when a refresh was actually in progress.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(true);
            refreshHeard.setLastUpdateTime(new Date());
        }
        // Clearing first stops each resume's load from appending images to the previous set.
        if (bannerImgList != null && bannerImgList.size() > 0) {
            bannerImgList.clear();
            banner.clearDisappearingChildren();
        }

        // An empty list leaves bannerImgList empty, and the banner is still started with it.
        for (int i = 0; i < list.size(); i++) {
            bannerImgList.add(list.get(i).getImg());
        }
        //设置banner样式
        banner.setImages(bannerImgList)
                .setImageLoader(new GlideImageLoader(R.mipmap.icon_load_default)).start();
        //设置点击监听
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                IndexAdValues values = list.get(position);
                toChange(values);
            }
        });
    }

    /**
     * 设置顶部四个广告
     */
    @Override
    public void setAd2(final ArrayList<IndexAdValues> list) {
        // Only a set of exactly four fills this block. Any other count, including zero, leaves the
        // four images as they were.
        if (list.size() == 4) {
            LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) ad2_img1.getLayoutParams();
            LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) ad2_img2.getLayoutParams();
            LinearLayout.LayoutParams linearParams3 = (LinearLayout.LayoutParams) ad2_img3.getLayoutParams();

            // The first image spans the full width, and its height keeps the ratio given by its
            // location values. For example, height 300 and width 750 on a 1080 px screen give 300
            // / 750 * 1080 = 432 px. If either value is empty or missing, its layout height stays
            // unchanged.
            linearParams1.width = screenWidth;
            IndexAdValues values = list.get(0);
            if (values.getLocationValues() != null) {
                if (!TextUtils.isEmpty(values.getLocationValues().getHeight()) && !TextUtils.isEmpty(values.getLocationValues().getWidth())) {
                    float height = Float.parseFloat(values.getLocationValues().getHeight());
                    float width = Float.parseFloat(values.getLocationValues().getWidth());
                    float trueheight = height / width * screenWidth;
                    linearParams1.height = (int) trueheight;
                }
            }
            // The other three images use fixed fractions of the width. At 1080 px, image 2 is 540
            // x 360, and images 3 and 4 are each 540 x 180 (1080 / 3 / 2).
            linearParams2.width = screenWidth / 2;
            linearParams2.height = screenWidth / 3;
            linearParams3.width = screenWidth / 2;
            linearParams3.height = screenWidth / 3 / 2;

            /*设置固定值*/
            ad2_img1.setLayoutParams(linearParams1);
            ad2_img1.setScaleType(ImageView.ScaleType.FIT_XY);

            ad2_img2.setLayoutParams(linearParams2);
            ad2_img3.setLayoutParams(linearParams3);
            // Images 3 and 4 share one LayoutParams object, so a later change to it resizes both.
            ad2_img4.setLayoutParams(linearParams3);

            ad2_img1.setVisibility(View.VISIBLE);
            ad2_img2.setVisibility(View.VISIBLE);
            ad2_img3.setVisibility(View.VISIBLE);
            ad2_img4.setVisibility(View.VISIBLE);

            /*设置点击事件*/
            ad2_img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toChange(list.get(0));
                }
            });
            ad2_img2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toChange(list.get(1));
                }
            });
            ad2_img3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toChange(list.get(2));
                }
            });
            ad2_img4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toChange(list.get(3));
                }
            });
            /*设置加载图片*/
            ad2_img1.setImageResource(R.mipmap.icon_load_default);
            Glide.with(this)
                    .load(list.get(0).getImg())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(ad2_img1);
            // Images 2 to 4 load their URL with "_400x400" appended, and each falls back to the
            // default icon if loading fails.
            Glide.with(this)
                    .load(list.get(1).getImg() + "_400x400")
                    .placeholder(R.mipmap.icon_load_default)//设置占位图片(内置图片,也可以传入res )
                    .error(R.mipmap.icon_load_default) //错误图片
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(ad2_img2);
            Glide.with(this)
                    .load(list.get(2).getImg() + "_400x400")
                    .placeholder(R.mipmap.icon_load_default)//设置占位图片(内置图片,也可以传入res )
                    .error(R.mipmap.icon_load_default) //错误图片
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(ad2_img3);
            Glide.with(this)
                    .load(list.get(3).getImg() + "_400x400")
                    .placeholder(R.mipmap.icon_load_default)//设置占位图片(内置图片,也可以传入res )
                    .error(R.mipmap.icon_load_default) //错误图片
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(ad2_img4);
        }

    }


    /**
     * Routes a tapped ad by its URL. Goods and shop URLs open native screens with the number after
     * id=, and search URLs open the goods list with the decoded keywords. The bare path "/" only
     * shows a toast, and any other URL opens WebViewActivity.
     */
    private void toChange(IndexAdValues values) {
        String url = values.getUrl();
        if (url.contains("/h5/goods/view")) {//商品
            // For example, "/h5/goods/view?id=123&x=1" yields "123". When no digits follow id=,
            // replaceAll finds no match and id is the whole URL.
            String id = url.replaceAll(".*\\bid=(\\d+).*", "$1");
            startActivity(new Intent(getContext(), GoodsDetailsActivity.class).putExtra("id", id));
        } else if (url.matches("(.*)/h5/shop/view(.*)")) {//商铺
            String id = url.replaceAll(".*\\bid=(\\d+).*", "$1");
            startActivity(new Intent(getContext(), ShopActivity2.class).putExtra("sid", id));
        } else if (url.matches("(.*)/h5/default/search(.*)")) {//搜索
            // Takes the text after keywords= up to the next &; for example,
            // "keywords=red%20shoes&p=1" gives "red shoes" after decoding. Without keywords=, the
            // whole URL is decoded and passed on.
            String keywords = url.replaceAll(".*keywords=([^&]*).*", "$1");
            try {
                // UTF-8 is a charset every Java platform must support, so the checked exception is
                // not expected here.
                keywords = URLDecoder.decode(keywords, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            startActivity(new Intent(getContext(), GoodsListActivity.class).putExtra("keywords", keywords));
        } else if (TextUtils.equals(url, "/")) {//攻城狮正在攻克
            ToastUtils.ToastShortMessage(getActivity(), "攻城狮正在攻克");
        } else {//其余的全部加载H5
            startActivity(new Intent(getContext(), WebViewActivity.class).putExtra("url", url));
        }
    }

    /**
     * 猜你喜欢
     */
    @Override
    public void setInterest_goods(ArrayList<GoodsValues> list) {
        // With an empty list, the heading and the previous grid stay as they were. Otherwise a new
        // adapter replaces the old one.
        if (list.size() > 0) {
            index_interesttext.setVisibility(View.VISIBLE);
            adapter = new Index_InterestAdapter(getContext(), list);
            index_interestgridview.setAdapter(adapter);
        }
    }

    /**
     * 设置渠道广告
     */
    @Override
    public void setAd3(final ArrayList<IndexAdValues> list) {
        if (list.size() > 0) {
            LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) ad3_img.getLayoutParams();
            linearParams1.width = screenWidth;
            IndexAdValues values = list.get(0);
            // Sized like the first ad in setAd2. If the location values are present but either
            // side is empty, the image keeps its layout height.
            if (values.getLocationValues() != null) {
                if (!TextUtils.isEmpty(values.getLocationValues().getHeight()) && !TextUtils.isEmpty(values.getLocationValues().getWidth())) {
                    float height = Float.parseFloat(values.getLocationValues().getHeight());
                    float width = Float.parseFloat(values.getLocationValues().getWidth());
                    float trueheight = height / width * screenWidth;
                    linearParams1.height = (int) trueheight;
                }
            } else {
                // Without location values, the height falls back to a third of the width, which is
                // 360 px on a 1080 px screen.
                linearParams1.height = screenWidth / 3;
            }

            /*设置固定值*/
            ad3_img.setLayoutParams(linearParams1);
            ad3_img.setScaleType(ImageView.ScaleType.FIT_XY);
            ad3_img.setVisibility(View.VISIBLE);

            /*设置点击事件*/
            ad3_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toChange(list.get(0));
                }
            });
            /*设置加载图片*/
            ad3_img.setImageResource(R.mipmap.icon_load_default);
            Glide.with(this)
                    .load(list.get(0).getImg())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(ad3_img);
        }


    }

    /**
     * 设置广场地图
     */
    @Override
    public void setAd4(ArrayList<IndexAdValues> list) {
        if (list.size() > 0) {
            ad4Adapter = new Index_Ad4Adapter(getContext(), list);
            index_ad4gridview.setAdapter(ad4Adapter);
        }
    }

    /**
     * 底部广告
     */
    @Override
    public void setAd5(final ArrayList<IndexAdValues> list) {
        // Uses the same sizing rules as setAd3, including the one-third fallback. Here the image
        // is made visible before it is sized.
        if (list.size() > 0) {
            ad5_img.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) ad5_img.getLayoutParams();
            linearParams1.width = screenWidth;
            IndexAdValues values = list.get(0);
            if (values.getLocationValues() != null) {
                if (!TextUtils.isEmpty(values.getLocationValues().getHeight()) && !TextUtils.isEmpty(values.getLocationValues().getWidth())) {
                    float height = Float.parseFloat(values.getLocationValues().getHeight());
                    float width = Float.parseFloat(values.getLocationValues().getWidth());
                    float trueheight = height / width * screenWidth;
                    linearParams1.height = (int) trueheight;
                }
            } else {
                linearParams1.height = screenWidth / 3;
            }
            /*设置固定值*/
            ad5_img.setLayoutParams(linearParams1);
            ad5_img.setScaleType(ImageView.ScaleType.FIT_XY);
            /*设置点击事件*/
            ad5_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toChange(list.get(0));
                }
            });
            /*设置加载图片*/
            ad5_img.setImageResource(R.mipmap.icon_load_default);
            Glide.with(this)
                    .load(list.get(0).getImg())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(ad5_img);
        }
    }

    /**
     * 新上
     */
    @Override
    public void setAd6(ArrayList<IndexAdValues> list) {
        // Filling the list also shows index_reltoday, which initview hid. An empty list keeps it
        // in whatever state it had.
        if (list.size() > 0) {
            index_reltoday.setVisibility(View.VISIBLE);
            ad6ListAdapter = new Index_Ad6ListAdapter(getContext(), list);
            index_ad6listview.setAdapter(ad6ListAdapter);
        }
    }

    /**
     * 设置导航
     */
    @Override
    public void setNav(ArrayList<IndexAdValues> list) {
        if (list.size() > 0) {
            // Up to three entries sit in one row, and more are spread over two rows by halving;
            // for example, 8 entries give 4 columns. Integer division rounds down, so 5 entries
            // give 2 columns and three rows.
            if (list.size() <= 3) {
                index_navgridview.setNumColumns(list.size());
            } else {
                index_navgridview.setNumColumns(list.size() / 2);
            }
            navAdapter = new Index_NavAdapter(getActivity(), list);
            index_navgridview.setAdapter(navAdapter);
        }
    }



    @Override
    public void tokenfaile() {
        // relogin is inherited from BaseFragment.
        relogin();
    }

    @Override
    public void getfaile(StatusValues statusValues) {
        // The refresh is always ended as failed first, whatever the error is.
        refreshLayout.finishRefresh(false);
        // Code 20000 sends the user to login again instead of showing a
        // message.
        if (statusValues.getError_code() == 20000) {//令牌失效
            tokenfaile();
        } else {
            // When error_values is present, it is shown instead of error_message.
            if (statusValues.getError_values() != null) {
                ToastUtils.ToastShortMessage(getContext(), statusValues.getError_values().toString());
            } else {
                ToastUtils.ToastShortMessage(getContext(), statusValues.getError_message());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending Glide loads for this fragment are paused only on the main thread, and only while
        // the activity is not finishing.
        if (Util.isOnMainThread() && !getActivity().isFinishing()) {
            Glide.with(this).pauseRequests();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
