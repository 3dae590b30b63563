/*
 * Tests the favourites screen's goods and shop lists against user 1's fav_goods and fav_shops in
 * the server state. favourites() reads the ids newest first, and name() maps an id to the goods
 * title or shop name. The helpers deleteFirst() and findText() tap a row's "删除" swipe item, and
 * loadMore() taps the footer. The first test opens and removes one row in each list. The second
 * covers two quick deletes, a failed second page and paging before any first page. That test
 * restores the network, token and added records in finally.
 */
package yszj.ymm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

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
import yszj.ymm.utils.util;

@RunWith(RobolectricTestRunner.class)
public class UserCollectionActivityTest {

    /** Ids ("gid" or "sid") that user 1 favours in fav_goods or fav_shops, newest first. */
    private static List<Long> favourites(String coll, String key) {
        List<Long> out = new ArrayList<>();
        JsonObject state = Journey.server().state();
        synchronized (state) {
            for (JsonElement e : state.getAsJsonArray(coll)) {
                if (e.getAsJsonObject().get("uid").getAsLong() == 1) {
                    // Inserting at the front reverses state order, so [a, b, c] becomes [c, b, a],
                    // the newest appended first.
                    out.add(0, e.getAsJsonObject().get(key).getAsLong());
                }
            }
        }
        return out;
    }

    private static String name(String coll, long id) {
        JsonObject state = Journey.server().state();
        synchronized (state) {
            for (JsonElement e : state.getAsJsonArray(coll)) {
                if (e.getAsJsonObject().get("id").getAsLong() == id) {
                    // Goods records carry a "title"; other collections carry a "name".
                    return e.getAsJsonObject().get(coll.equals("goods") ? "title" : "name").getAsString();
                }
            }
        }
        return null;
    }

    /** Taps the "删除" of the swipe menu of the first data row. */
    private static void deleteFirst(ListView list) {
        // Data rows start at adapter position 1, and the position minus the first visible one
        // gives the visible child index.
        View row = list.getChildAt(1 - list.getFirstVisiblePosition());
        findText(row, "删除").performClick();
    }

    /**
     * Depth-first search for a TextView with exactly this text; returns null when none is found.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Checks the rows show the favourites in order, opens the first, removes it. */
    private static void checkOpenRemove(UserCollectionActivity page, ListView list, String coll, String key, String type,
                                         Class<?> opens, String extra) {
        List<Long> ids = favourites("fav_" + coll, key);
        // The list counts two more entries than there are favourites, the ones around the data
        // rows.
        Journey.until(() -> list.getCount() == ids.size() + 2);
        Journey.idleFor(10);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.addAll(Journey.texts(list.getAdapter().getView(i, null, list)));
        }
        for (long id : ids) {
            // Every favourite's name must appear among the texts of all adapter views.
            assertTrue(shown + "", shown.contains(name(type, id)));
        }
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent open = Journey.started(page);
        assertEquals(opens.getName(), open.getComponent().getClassName());
        // The opened screen gets the id of the newest favourite.
        assertEquals(String.valueOf(ids.get(0)), open.getStringExtra(extra));

        ShadowToast.reset();
        deleteFirst(list);
        Journey.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The row is gone from the list once the success toast shows.
        assertEquals(ids.size() + 1, list.getCount());
        // the newest record (9002, added below) is the first row
        assertEquals(ids.size() - 1, favourites("fav_" + coll, key).size());
        assertFalse(favourites("fav_" + coll, "id").contains(9002L));
    }

    @Test
    public void bothListsOpenARowAndRemoveOne() {
        JsonObject state = Journey.server().state();
        synchronized (state) {
            // make sure each list has two rows, whatever other tests did
            for (long id : new long[]{9001, 9002}) {
                JsonObject g = new JsonObject();
                g.addProperty("id", id);
                g.addProperty("uid", 1);
                g.addProperty("gid", id == 9001 ? 11 : 12);
                state.getAsJsonArray("fav_goods").add(g);
                JsonObject s = new JsonObject();
                s.addProperty("id", id);
                s.addProperty("uid", 1);
                s.addProperty("sid", id == 9001 ? 1 : 3);
                state.getAsJsonArray("fav_shops").add(s);
            }
        }
        MainActivity main = Journey.startLoggedIn();
        main.findViewById(R.id.layout_mine).performClick();
        main.findViewById(R.id.layout_my_collect).performClick();
        UserCollectionActivity page = Journey.follow(main);

        ListView goods = page.findViewById(R.id.swipe_menu_goods_listView);
        checkOpenRemove(page, goods, "goods", "gid", "goods", GoodsDetailsActivity.class, "id");

        page.findViewById(R.id.tv_collect_shop).performClick();
        Journey.idleFor(10);
        ListView shops = page.findViewById(R.id.swipe_menu_listView);
        assertTrue(shops.isShown());
        assertFalse(goods.isShown());
        checkOpenRemove(page, shops, "shops", "sid", "shops", ShopActivity2.class, "sid");
    }

    /** Taps the list's "load more" footer and lets its 1 s delay pass. */
    private static void loadMore(ListView list) {
        // The footer is the adapter's last item, and 1100 ms is enough for its 1 s delay.
        list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.swipe_menu_footer_content).performClick();
        Journey.idleFor(1100);
    }

    private static List<String> rows(ListView list) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.addAll(Journey.texts(list.getAdapter().getView(i, null, list)));
        }
        return shown;
    }

    @Test
    public void twoQuickDeletesAndFailedOrEarlyPagingKeepTheRightRows() {
        JsonObject state = Journey.server().state();
        List<JsonObject> added = new ArrayList<>();
        synchronized (state) {
            // i 0 to 2 add goods 1 to 3. i 3 to 13 add eleven shop favourites whose sid cycles
            // through 1, 2 and 3 by i % 3 + 1. That is more than the 10 rows of a first page.
            for (int i = 0; i < 14; i++) { // three goods rows, and shops enough for a second page
                JsonObject f = new JsonObject();
                f.addProperty("id", 9300 + i);
                f.addProperty("uid", 1);
                f.addProperty(i < 3 ? "gid" : "sid", i < 3 ? i + 1 : i % 3 + 1);
                state.getAsJsonArray(i < 3 ? "fav_goods" : "fav_shops").add(f);
                added.add(f);
            }
        }
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the real network can be restored after the offline step.
        NetworkInfo online = cm.getActiveNetworkInfo();
        String token = null;
        try {
            Journey.startLoggedIn();
            token = util.getToken();
            UserCollectionActivity page = Journey.launch(UserCollectionActivity.class, null);
            ListView goods = page.findViewById(R.id.swipe_menu_goods_listView);
            int count = favourites("fav_goods", "id").size() + 2;
            Journey.until(() -> goods.getCount() == count);
            Journey.idleFor(10);
            // delete the first two rows (goods 3 and 2) before either reply is back
            deleteFirst(goods);
            // The second data row is tapped before the first delete's reply arrives, so both
            // requests are out together.
            findText(goods.getChildAt(2 - goods.getFirstVisiblePosition()), "删除").performClick();
            Journey.until(() -> goods.getCount() == count - 2);
            assertFalse(favourites("fav_goods", "gid").contains(3L) || favourites("fav_goods", "gid").contains(2L));
            List<String> shown = rows(goods);
            assertTrue(shown + "", shown.contains(name("goods", 1)));
            assertFalse(shown + "", shown.contains(name("goods", 3)) || shown.contains(name("goods", 2)));

            // a failed second page of shops is asked for again
            page.findViewById(R.id.tv_collect_shop).performClick();
            ListView shops = page.findViewById(R.id.swipe_menu_listView);
            int all = favourites("fav_shops", "id").size();
            // The first shop page shows 10 rows plus the two extra entries.
            Journey.until(() -> shops.getCount() == 10 + 2);
            util.setToken("expired");
            loadMore(shops);
            // The expired token makes the second page fail with a login-expired toast.
            Journey.until(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
            util.setToken(token);
            loadMore(shops);
            // The retry asks for the failed page again, so every shop favourite ends up listed.
            Journey.until(() -> shops.getCount() == all + 2);

            // opened offline, then online: load more before any page came
            shadowOf(cm).setActiveNetworkInfo(null);
            // Opened offline, this screen gets no first page, and the network is back before load
            // more is tapped.
            UserCollectionActivity early = Journey.launch(UserCollectionActivity.class, null);
            shadowOf(cm).setActiveNetworkInfo(online);
            ShadowToast.reset();
            loadMore(early.findViewById(R.id.swipe_menu_goods_listView));
            // Load more before any page has come reports that there is no more data.
            assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
            early.findViewById(R.id.tv_collect_shop).performClick();
            ShadowToast.reset();
            loadMore(early.findViewById(R.id.swipe_menu_listView));
            assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
            if (token != null) {
                util.setToken(token);
            }
            synchronized (state) {
                // Removes exactly the records this test added, so other tests see the state they
                // expect.
                for (JsonObject f : added) {
                    state.getAsJsonArray(f.has("gid") ? "fav_goods" : "fav_shops").remove(f);
                }
            }
        }
    }
}
