/*
 * Exercises the home tab against the server's shared JSON state. The banner, the nav grid, the ad
 * grids and the guess-you-like grid are compared with the "ads" and "goods" arrays, and each tap
 * is checked by the intent it starts. Offline launches and pull-to-refresh are checked by toggling
 * the shadow ConnectivityManager. Tests that add or alter server records hold the state's lock
 * while doing so and undo the change in a finally block, so later tests see the original data.
 * loadedHome waits for the home data, and pullDown triggers a refresh gesture.
 */
package yszj.ymm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import yszj.ymm.Journey;
import yszj.ymm.R;
import yszj.ymm.activity.GoodsDetailsActivity;
import yszj.ymm.activity.GoodsListActivity;
import yszj.ymm.activity.GoodsListActivityTest;
import yszj.ymm.activity.MainActivity;
import yszj.ymm.activity.ShopActivity2;
import yszj.ymm.activity.UserSearchActivity;
import yszj.ymm.activity.WebViewActivity;
import yszj.ymm.values.GoodsValues;

@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {

    /** The "txt" of the server's ads in a location, in order. */
    private static List<String> adTexts(int lid) {
        // Collects texts in array order, so list positions line up with grid positions when the
        // screen keeps the server's order.
        List<String> out = new ArrayList<>();
        JsonObject state = Journey.server().state();
        // Read under the state's lock, as the tests here also do when they change it.
        synchronized (state) {
            for (JsonElement e : state.getAsJsonArray("ads")) {
                if (e.getAsJsonObject().get("lid").getAsInt() == lid) {
                    out.add(e.getAsJsonObject().get("txt").getAsString());
                }
            }
        }
        return out;
    }

    /**
     * The interest grid gets its adapter only after the home data arrives, so its presence marks a
     * loaded home screen.
     */
    private static MainActivity loadedHome() {
        MainActivity main = Journey.start();
        GridView interest = main.findViewById(R.id.index_interestgridview);
        Journey.until(() -> interest.getAdapter() != null);
        return main;
    }

    /** Drags the view down by dy pixels and lets go, as a finger would. */
    static void pullDown(View v, int dy) {
        // All events share one down time, and each later event adds its own offset, so together
        // they form a single gesture.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Ten moves, 10 ms apart, each a tenth of dy further: for dy 600 the finger goes from y 10
        // through 70, 130, … to 610.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 10 + dy * i / 10f, 0));
        }
        // The up event lands at the last move's position, 120 ms after the down.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 10 + dy, 0));
    }

    @Test
    public void homeShowsBannerNavAdsAndGuessYouLikeFromTheServer() {
        MainActivity main = loadedHome();
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        int banners = adTexts(2).size();
        // The pager reports two more pages than there are location-2 ads: with three ads, five
        // pages.
        assertEquals(banners + 2, pager.getAdapter().getCount());
        assertEquals(adTexts(9), Journey.texts(main.findViewById(R.id.index_navgridview)));
        GridView ad4 = main.findViewById(R.id.index_ad4gridview);
        assertEquals(adTexts(5).size(), ad4.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ad2_img1).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.index_reltoday).getVisibility());
        // guess you like: the best seller first
        JsonObject best = null;
        JsonObject state = Journey.server().state();
        synchronized (state) {
            for (JsonElement e : state.getAsJsonArray("goods")) {
                // Strict greater-than keeps the first of several equally selling goods.
                if (best == null || e.getAsJsonObject().get("sale_amount").getAsLong() > best.get("sale_amount").getAsLong()) {
                    best = e.getAsJsonObject();
                }
            }
        }
        assertEquals(best.get("title").getAsString(), Journey.texts(main.findViewById(R.id.index_interestgridview)).get(0));

        // each banner page opens what its ad links to
        java.util.Set<String> routes = new java.util.HashSet<>();
        // Only the pager's attached child views are clicked, and the set drops duplicate routes,
        // so repeated pages do not change the result.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            Intent next = Journey.started(main);
            // Each route is the short class name plus the id, sid and keywords extras, and an
            // absent extra prints as null.
            routes.add(next.getComponent().getShortClassName() + " " + next.getExtras().get("id")
                    + " " + next.getExtras().get("sid") + " " + next.getExtras().get("keywords"));
        }
        assertTrue(routes.toString(), routes.contains(".activity.GoodsDetailsActivity 1 null null"));
        assertTrue(routes.toString(), routes.contains(".activity.ShopActivity2 null 2 null"));
        assertTrue(routes.toString(), routes.contains(".activity.GoodsListActivity null null 数据线"));
    }

    @Test
    public void tapsRouteToGoodsShopSearchWebPageToastOrCategoryTab() {
        MainActivity main = loadedHome();
        GridView nav = main.findViewById(R.id.index_navgridview);
        List<String> texts = adTexts(9);

        // indexOf finds each nav entry by its server text, so the test does not depend on where
        // the ad sits in the array.
        nav.performItemClick(null, texts.indexOf("服装"), 0);
        Intent search = Journey.started(main);
        assertEquals(GoodsListActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("连衣裙", search.getStringExtra("keywords"));

        nav.performItemClick(null, texts.indexOf("零食"), 0);
        Intent shop = Journey.started(main);
        assertEquals(ShopActivity2.class.getName(), shop.getComponent().getClassName());
        assertEquals("2", shop.getStringExtra("sid"));

        nav.performItemClick(null, texts.indexOf("活动"), 0);
        Intent web = Journey.started(main);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/h5/activity/member"));

        nav.performItemClick(null, texts.indexOf("敬请期待"), 0);
        // This entry only shows a toast, and a null from Journey.started is taken as no activity
        // started.
        assertEquals("攻城狮正在攻克", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Journey.started(main));

        GridView interest = main.findViewById(R.id.index_interestgridview);
        interest.performItemClick(null, 1, 0);
        Intent goods = Journey.started(main);
        assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
        // The id extra is a string, so the goods id is concatenated into one for the comparison.
        assertEquals("" + ((GoodsValues) interest.getAdapter().getItem(1)).getId(), goods.getStringExtra("id"));

        main.findViewById(R.id.index_linetopsearch).performClick();
        assertEquals(UserSearchActivity.class.getName(), Journey.started(main).getComponent().getClassName());

        nav.performItemClick(null, texts.indexOf("分类"), 0);
        // A short idle lets the tab switch finish before the category view is checked.
        Journey.idleFor(10);
        assertTrue(main.findViewById(R.id.layout_sort).isSelected());
        assertTrue(main.findViewById(R.id.list_sort_1).isShown());
    }

    @Test
    public void offlineShowsTheCachedPageAndPullToRefreshLoadsTheNewOne() {
        loadedHome();
        JsonObject state = Journey.server().state();
        // The extra location-9 ad is added after the first load, so the page cached by loadedHome
        // lacks it while the server has it.
        JsonObject ad = new JsonObject();
        synchronized (state) {
            ad.addProperty("id", 9901);
            ad.addProperty("lid", 9);
            ad.addProperty("img", "img/ad/9901.png");
            ad.addProperty("url", "/h5/default/search?keywords=%E7%BA%A2%E8%8C%B6");
            ad.addProperty("txt", "红茶");
            state.getAsJsonArray("ads").add(ad);
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo online = cm.getActiveNetworkInfo();
            // Removing the active network makes the next launch show the cached page.
            shadowOf(cm).setActiveNetworkInfo(null);
            MainActivity offline = Journey.start();
            GridView nav = offline.findViewById(R.id.index_navgridview);
            Journey.until(() -> nav.getAdapter() != null);
            assertFalse(Journey.texts(nav).contains("红茶"));
            // One fewer than the server's location-9 ads, because exactly the ad added above is
            // missing.
            assertEquals(adTexts(9).size() - 1, nav.getAdapter().getCount());

            shadowOf(cm).setActiveNetworkInfo(online);
            pullDown(offline.findViewById(R.id.refreshLayout), 600);
            SmartRefreshLayout layout = offline.findViewById(R.id.refreshLayout);
            // The gesture must have started a refresh, otherwise the later count could come from
            // some other reload.
            assertTrue(layout.isRefreshing());
            Journey.until(() -> nav.getAdapter().getCount() == adTexts(9).size());
            // An extra idle lets the refresh indicator close after the data arrives.
            Journey.idleFor(300);
            assertFalse(layout.isRefreshing());
            assertTrue(Journey.texts(nav).contains("红茶"));
            // The new ad was appended last, so it is the grid's last item.
            nav.performItemClick(null, nav.getAdapter().getCount() - 1, 0);
            assertEquals("红茶", Journey.started(offline).getStringExtra("keywords"));
        } finally {
            // Runs even when an assertion fails, so other tests see the original ads.
            synchronized (state) {
                JsonArray ads = state.getAsJsonArray("ads");
                ads.remove(ad);
            }
        }
    }

    @Test
    public void anOfflineOrFailedRefreshEndsAndANewRowWithoutGoodsShowsNone() {
        JsonObject state = Journey.server().state();
        JsonObject first = null; // the first "new" ad: made one that links to no goods
        JsonElement gid;
        // The first location-7 ad loses its gid, and the removed value is kept so finally can put
        // it back.
        synchronized (state) {
            for (JsonElement e : state.getAsJsonArray("ads")) {
                if (first == null && e.getAsJsonObject().get("lid").getAsInt() == 7) {
                    first = e.getAsJsonObject();
                }
            }
            gid = first.remove("gid");
        }
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        JsonElement bad = null;
        try {
            shadowOf(cm).setActiveNetworkInfo(null);
            MainActivity main = Journey.start();
            SmartRefreshLayout layout = main.findViewById(R.id.refreshLayout);
            pullDown(layout, 600); // offline, nothing cached
            Journey.idleFor(300);
            // The refresh ends even with no network and no cache.
            assertFalse(layout.isRefreshing());

            shadowOf(cm).setActiveNetworkInfo(online);
            // This refresh runs against a broken goods record, and waiting for it to end shows
            // that a failed load also stops the indicator.
            bad = GoodsListActivityTest.breakGoods();
            pullDown(layout, 600);
            Journey.until(() -> !layout.isRefreshing());
            GoodsListActivityTest.mendGoods(bad);
            // The goods are mended before the next pull so that the last refresh can load
            // normally.
            Journey.idleFor(300);

            pullDown(layout, 600);
            ListView ad6 = main.findViewById(R.id.index_ad6listview);
            // The list is complete when it shows one row per location-7 ad.
            Journey.until(() -> ad6.getChildCount() == adTexts(7).size());
            Journey.idleFor(300);
            assertFalse(layout.isRefreshing());
            // The row for the ad without a gid shows no text at all, while an ordinary row shows
            // two.
            assertEquals(new ArrayList<String>(), Journey.texts(ad6.getChildAt(0)));
            assertEquals(2, Journey.texts(ad6.getChildAt(1)).size()); // title and price
        } finally {
            // Network and server data are restored whatever happened, so later tests start online
            // with the original ads and goods.
            shadowOf(cm).setActiveNetworkInfo(online);
            synchronized (state) {
                first.add("gid", gid);
                if (bad != null) {
                    state.getAsJsonArray("goods").remove(bad);
                }
            }
        }
    }
}
