/*
 * Backs a shop home page list by flattening decoration items into rows of picture banners, single
 * goods and HTML blocks. When the shop has goods, one title row and then one row per shop goods
 * entry follow. getCount, getItemViewType and getView share one index layout: decoration rows at
 * 0..mList.size()-1, the title at mList.size(), then the shop goods. Each holder kind inflates its
 * own layout and binds taps that open goods details, shop, chat, login, web or goods list screens,
 * or send a collection request.
 */
package yszj.ymm.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import yszj.ymm.R;
import yszj.ymm.activity.ChatActivity;
import yszj.ymm.activity.GoodsDetailsActivity;
import yszj.ymm.activity.GoodsListActivity;
import yszj.ymm.activity.LoginActivity;
import yszj.ymm.activity.ShopActivity2;
import yszj.ymm.activity.WebViewActivity;
import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.utils.util;
import yszj.ymm.values.DecorationAdapterBean;
import yszj.ymm.values.DecorationItemBean;
import yszj.ymm.values.DecorationItemDataBean;
import yszj.ymm.values.GoodsDetailsValues;
import yszj.ymm.values.GoodsValues;
import yszj.ymm.values.ShopPicUrlBean;
import yszj.ymm.values.StatusValues;
import yszj.ymm.widget.banner.Banner;
import yszj.ymm.widget.banner.GlideImageLoader;
import yszj.ymm.widget.banner.OnBannerListener;

/**
 * 店铺主页的适配器
 *
 */

public class ShopAdapter extends BaseAdapter {
    /**
     * Used for inflating, Glide loading, toasts and starting every activity launched from a row.
     */
    private Context mContext;

    /**
     * Rows built from decoration items, each tagged 2 (picture), 3 (goods) or 4 (html), the only
     * types the constructor and addDecorationList add; never null after construction.
     */
    private List<DecorationAdapterBean> mList;
    /**
     * Shop goods shown after the title row; when null or empty, neither the title nor any goods
     * rows are counted.
     */
    private List<GoodsValues> mGoodsList;
    /**
     * Passed to the chat screen as the sid of the goods being discussed.
     */
    private String shopId;
    /**
     * View type codes from getItemViewType; they must stay within 0..getViewTypeCount()-1 so that
     * ListView only recycles views of the same layout into a row.
     */
    private static final int GOODLIST = 0;
    private static final int PICTURE = 1;
    private static final int WEB = 2;
    private static final int TITLE = 3;

    /**
     * The list is created before the empty check, so the other methods can call mList.size()
     * without a null test.
     */
    public ShopAdapter(Context context, List<DecorationItemBean> DecorationList, List<GoodsValues> goodslist, String shopid) {
        this.mContext = context;
        this.mGoodsList = goodslist;
        shopId = shopid;

        mList = new ArrayList<DecorationAdapterBean>();
        if (DecorationList == null || DecorationList.size() == 0)
            return;

        // Items with null data or a type other than 2, 3 or 4 add no rows. Example: a banner item,
        // a goods item holding three goods and an HTML item give 1+3+1 = 5 rows.
        for (DecorationItemBean decorationItemBean : DecorationList) {
            DecorationItemDataBean dataBean = decorationItemBean.getData();
            if (dataBean == null)
                continue;
            switch (decorationItemBean.getType()) {
                case 2:
                    // A banner with an empty image list gets no row, so PicHolder is never started
                    // without images.
                    if (dataBean.getImage_list() != null && dataBean.getImage_list().size() != 0) {
                        DecorationAdapterBean adapterBean = new DecorationAdapterBean();
                        adapterBean.setType(2);
                        adapterBean.setImage_list(dataBean.getImage_list());
                        adapterBean.setImage_height(dataBean.getImage_height());
                        mList.add(adapterBean);
                    }
                    break;
                case 3:
                    if (dataBean.getGoods_list() == null || dataBean.getGoods_list().size() == 0)
                        break;
                    // Each goods entry becomes its own row and is rendered by GoodHolder, like a
                    // shop goods entry.
                    for (GoodsValues values : dataBean.getGoods_list()) {
                        DecorationAdapterBean adapterBean = new DecorationAdapterBean();
                        adapterBean.setType(3);
                        adapterBean.setGoodsValues(values);
                        mList.add(adapterBean);
                    }
                    break;
                case 4:
                    if (!TextUtils.isEmpty(dataBean.getHtml())) {
                        DecorationAdapterBean adapterBean = new DecorationAdapterBean();
                        adapterBean.setType(4);
                        adapterBean.setHtml(dataBean.getHtml());
                        mList.add(adapterBean);
                    }
                    break;
            }
        }
    }

    /**
     * Appends rows using the same mapping as the constructor; because they go to the end of mList,
     * the title and shop goods positions shift down by the number of rows added.
     */
    public void addDecorationList(List<DecorationItemBean> DecorationList) {
        if (DecorationList == null || DecorationList.size() == 0)
            return;

        for (DecorationItemBean decorationItemBean : DecorationList) {
            DecorationItemDataBean dataBean = decorationItemBean.getData();
            if (dataBean == null)
                continue;
            switch (decorationItemBean.getType()) {
                case 2:
                    if (dataBean.getImage_list() != null && dataBean.getImage_list().size() != 0) {
                        DecorationAdapterBean adapterBean = new DecorationAdapterBean();
                        adapterBean.setType(2);
                        adapterBean.setImage_list(dataBean.getImage_list());
                        adapterBean.setImage_height(dataBean.getImage_height());
                        mList.add(adapterBean);
                    }
                    break;
                case 3:
                    if (dataBean.getGoods_list() == null || dataBean.getGoods_list().size() == 0)
                        break;
                    for (GoodsValues values : dataBean.getGoods_list()) {
                        DecorationAdapterBean adapterBean = new DecorationAdapterBean();
                        adapterBean.setType(3);
                        adapterBean.setGoodsValues(values);
                        mList.add(adapterBean);
                    }
                    break;
                case 4:
                    if (!TextUtils.isEmpty(dataBean.getHtml())) {
                        DecorationAdapterBean adapterBean = new DecorationAdapterBean();
                        adapterBean.setType(4);
                        adapterBean.setHtml(dataBean.getHtml());
                        mList.add(adapterBean);
                    }
                    break;
            }
        }
    }

    @Override
    public int getCount() {
        // Total is decoration rows plus shop goods plus one title row when any goods exist.
        // Example: 3 rows and 5 goods give 9; 3 rows and no goods give 3.
        int mSize = mList == null ? 0 : mList.size();
        int mgSize = mGoodsList == null ? 0 : mGoodsList.size();
        mSize += mgSize;
        if (mgSize >= 1)
            mSize += 1;
        return mSize;
    }

    @Override
    public Object getItem(int i) {
        // No item objects are exposed; getView reads both lists directly by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the four layouts used in getView: goods, picture, web and title.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 decoration rows and 5 goods: positions 0..2 take their row's own type, 3
        // is TITLE, and 4..8 are GOODLIST.
        int mSize = mList == null ? 0 : mList.size();
        int mgSize = mGoodsList == null ? 0 : mGoodsList.size();

        if (position < mSize) {
            switch (mList.get(position).getType()) {
                case 2:
                    return PICTURE;
                case 3:
                    return GOODLIST;
                case 4:
                    return WEB;
            }
        }

        // Only reachable when goods exist, because otherwise getCount ends at mSize.
        if (position == mSize) {
            return TITLE;
        }

        return GOODLIST;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Casting the tag to the case's holder relies on ListView passing back only a convertView
        // of the same view type.
        switch (getItemViewType(position)) {
            case GOODLIST:
                GoodHolder goodHolder;
                if (convertView == null) {
                    convertView = LayoutInflater
                            .from(mContext).inflate(R.layout.item_shop_listview, parent, false);
                    goodHolder = new GoodHolder(convertView, parent);
                    convertView.setTag(goodHolder);
                } else {
                    goodHolder = (GoodHolder) convertView.getTag();
                }
                // Goods come from two sources: decoration goods below mList.size(), and shop goods
                // above it, where the minus one skips the title row. Example: with mList size 3,
                // position 4 shows mGoodsList index 0.
                if (position < mList.size()) {
                    goodHolder.fillView(mList.get(position).getGoodsValues());
                }
                if (position > mList.size()) {
                    goodHolder.fillView(mGoodsList.get(position - mList.size() - 1));
                }

                break;
            case PICTURE:
                PicHolder picHolder;
                if (convertView == null) {
                    convertView = LayoutInflater
                            .from(mContext).inflate(R.layout.item_shop_banner, parent, false);
                    picHolder = new PicHolder(convertView, parent);
                    convertView.setTag(picHolder);
                } else {
                    picHolder = (PicHolder) convertView.getTag();
                }
                // Picture and web types are only returned below mList.size(), so this index is
                // always inside mList.
                picHolder.fillView(mList.get(position));
                break;
            case WEB:
                WebHolder webHolder;
                if (convertView == null) {
                    convertView = LayoutInflater
                            .from(mContext).inflate(R.layout.item_shop_webview, parent, false);

                    webHolder = new WebHolder(convertView, parent);
                    convertView.setTag(webHolder);
                } else {
                    webHolder = (WebHolder) convertView.getTag();
                }
                webHolder.fillView(mList.get(position).getHtml());
                break;
            case TITLE:
                TitleHolder titleHolder;
                if (convertView == null) {
                    convertView = LayoutInflater
                            .from(mContext).inflate(R.layout.item_shop_title, parent, false);
                    titleHolder = new TitleHolder(convertView, parent);
                    convertView.setTag(titleHolder);
                } else {
                    titleHolder = (TitleHolder) convertView.getTag();
                }
                // The title row uses a fixed layout and binds no data.
                break;
            default:
                convertView = new TextView(mContext);
                break;
        }
        if (convertView == null) {
            Log.i("dddd", position + "dd");
        }
        return convertView;
    }


    public class PicHolder {
        public View convertView;
        public Banner mBanner;

        public PicHolder(View convertView, ViewGroup parent) {
            this.convertView = convertView;
            mBanner = (Banner) convertView.findViewById(R.id.banner);
        }

        /**
         * Starts the banner with each image URL in list order, loaded through Glide. Tapping the
         * image at a position opens WebViewActivity with the link of the entry at that same index
         * as extra "url".
         */
        public void fillView(final DecorationAdapterBean bean) {
            if (bean == null)
                return;
            final List<ShopPicUrlBean> mList = bean.getImage_list();
            int mHeight = bean.getImage_height();
            List<String> bannerImgList = new ArrayList<String>();
            for (int i = 0; i < mList.size(); i++) {
                bannerImgList.add(mList.get(i).getUrl());
            }
            mBanner.setImages(bannerImgList)
                    .setImageLoader(new GlideImageLoader())
                    .start();
            mBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    ShopPicUrlBean bean = mList.get(position);
                    String link = bean.getLink();
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", link);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    public class GoodHolder {
        private View convertView;
        private TextView titleTv;
        public ImageView imageView;
        private TextView priceTv; //产品价格
        private TextView collectionTv;//收藏
        private ImageView talkImg;//留言

        public GoodHolder(View convertView, ViewGroup parent) {
            this.convertView = convertView;
            titleTv = (TextView) convertView.findViewById(R.id.item_listtexttitle);
            imageView = (ImageView) convertView.findViewById(R.id.item_list_image);
            priceTv = (TextView) convertView.findViewById(R.id.item_listtextprice);
            collectionTv = (TextView) convertView.findViewById(R.id.item_shop_collection);
            talkImg = (ImageView) convertView.findViewById(R.id.item_shop_talkimg);


        }

        /**
         * Binds the image, title, price and three tap actions for one goods entry; listeners are
         * replaced on every bind, so a recycled row acts on the goods it currently shows.
         */
        public void fillView(final GoodsValues values) {

            String imgpath = values.getMain_pic();
            // The image is loaded only when a path is present, with the default icon shown while
            // loading and on error.
            if (!TextUtils.isEmpty(imgpath))
                Glide.with(mContext)
                        .load(imgpath)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.mipmap.icon_load_default)
                        .error(R.mipmap.icon_load_default)
                        .into(imageView);
            String title = values.getTitle();
            // Titles longer than 15 characters are cut to their first 14 plus "...", so a
            // 20-character title shows as 17 characters.
            if (title.length() > 15) {
                title = title.substring(0, 14) + "...";
            }
            titleTv.setText(title);
            String price = values.getPrice();
            // Falls back to the minimum price when no single price is given.
            if (!TextUtils.isEmpty(price))
                priceTv.setText("¥ " + values.getPrice());
            else
                priceTv.setText("¥ " + values.getMin_price());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
                    intent.putExtra("id", "" + values.getId());
                    mContext.startActivity(intent);
                }
            });
            collectionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-out user is sent to login instead of making the request; otherwise
                    // the goods id is sent for collection, and the server's error message or the
                    // success text is toasted.
                    if (!util.isLogin()) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        BaseRequestModelImpl.getInstance().get_AddCollection("" + values.getId(), new HttpRequestCallBack() {
                            @Override
                            public void onError(StatusValues statusValues) {
                                ToastUtils.toastError(mContext, statusValues.getError_message());
                            }

                            @Override
                            public void onSuccess(JSONObject jsonData) {
                                ToastUtils.toastError(mContext, "收藏成功");
                            }
                        });
                    }
                }
            });
            talkImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    // Chat receives a GoodsDetailsValues built from this row's goods, plus shopId
                    // as sid, under extra "values".
                    GoodsDetailsValues detailsValues = new GoodsDetailsValues();
                    detailsValues.setId(values.getId());
                    detailsValues.setSid(shopId);
                    detailsValues.setMain_pic(values.getMain_pic());
                    detailsValues.setPrice(values.getPrice());
                    detailsValues.setTitle(values.getTitle());
                    intent.putExtra("values", detailsValues);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    public class TitleHolder {

        public TitleHolder(View convertView, ViewGroup parent) {

        }

    }

    /**
     * The constructor configures the web view once per inflated view, so its settings, page-finish
     * script and JS bridge carry over when the row is recycled with new HTML.
     */
    public class WebHolder {

        private WebView mWebView;

        public WebHolder(View convertView, ViewGroup parent) {

            mWebView = (WebView) convertView.findViewById(R.id.webview);
            mWebView = (WebView) convertView.findViewById(R.id.webview);
            mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            WebSettings webSettings = mWebView.getSettings();

            webSettings.setDomStorageEnabled(true);
            // JavaScript must be on for both the injected script and the jsCallJavaObj bridge.
            webSettings.setJavaScriptEnabled(true);

            webSettings.setSupportZoom(false);
            webSettings.setAllowFileAccess(true);

            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setUseWideViewPort(true);

            webSettings.setBuiltInZoomControls(true);
            mWebView.requestFocus();
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setAllowFileAccess(true);




            // After each page load, the script rebinds every anchor so that a tap calls showBigImg
            // with its href and returns false, which cancels the WebView's own navigation.
            mWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    String js = "javascript:(" +
                            "function(){var imgs=document.getElementsByTagName(\"a\");" +
                            "for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){window.jsCallJavaObj.showBigImg(this.href); return false;}}" +
                            "})()";
                    mWebView.loadUrl(js);
                }

            });


            // Registered under the same name the injected script calls; the method needs
            // @JavascriptInterface to be callable from the page.
            mWebView.addJavascriptInterface(new JsCallJavaObj() {
                @Override
                @JavascriptInterface
                public void showBigImg(String url) {
                    // Routes an anchor URL to a native screen by its path; a URL matching none of
                    // the three paths does nothing.
                    if (!TextUtils.isEmpty(url)) {

                        if (url.contains("/h5/goods/view")) {
                            // The regex keeps only the digits after id=, so
                            // "/h5/goods/view?id=42&x=1" gives "42"; when nothing matches,
                            // replaceAll returns the whole URL unchanged.
                            String id = url.replaceAll(".*\\bid=(\\d+).*", "$1");

                            mContext.startActivity(new Intent(mContext, GoodsDetailsActivity.class)
                                    .putExtra("id", id));
                        } else if (url.matches("(.*)/h5/shop/view(.*)")) {
                            // Same id extraction, passed to the shop screen as "sid".
                            String id = url.replaceAll(".*\\bid=(\\d+).*", "$1");
                            mContext.startActivity(new Intent(mContext, ShopActivity2.class)
                                    .putExtra("sid", id));
                        } else if (url.matches("(.*)/h5/default/search(.*)")) {
                            // Takes the text after keywords= up to the next & and URL-decodes it
                            // as UTF-8, so "keywords=a%20b&p=1" gives "a b".
                            String keywords = url.replaceAll(".*keywords=([^&]*).*", "$1");
                            try {
                                keywords = URLDecoder.decode(keywords, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            mContext.startActivity(new Intent(mContext, GoodsListActivity.class)
                                    .putExtra("keywords", keywords));
                        }

                    }
                }

            }, "jsCallJavaObj");



        }

        /**
         * Wraps the fragment in a full page and loads it with the charset given in the MIME type.
         */
        public void fillView(String html) {
            mWebView.loadData(getHtmlData(html), "text/html; charset=UTF-8", null);
        }

    }

    /**
     * The method name here must match the one called by the script injected in onPageFinished.
     */
    private interface JsCallJavaObj {

        void showBigImg(String url);
    }


    /**
     * The head style stretches every img to the page width, so images fit the row.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<head><style>img{width:100%;}</style></head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }
}
