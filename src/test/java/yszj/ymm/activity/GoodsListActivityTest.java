/*
 * Checks the goods list screen: sorting, paging with the pull-up footer, keywords with URL-special
 * characters, and recovery from failed or early loads. Tests add their own rows to the stub
 * server's goods array under the state lock and take them out in finally. addSamples gives twelve
 * searchable goods whose sales, prices and times make every sort order predictable. breakGoods and
 * mendGoods put in and take out a row that is not an object, so goods requests can be made to fail
 * on demand.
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
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import yszj.ymm.Journey;
import yszj.ymm.R;
import yszj.ymm.values.Good;

@RunWith(RobolectricTestRunner.class)
public class GoodsListActivityTest {

    /** Adds 12 goods "样品款01".."样品款12" to the server: sales rise, prices fall, each newer than the last. */
    static JsonArray addSamples() {
        JsonObject state = Journey.server().state();
        JsonArray added = new JsonArray();
        synchronized (state) {
            // Sample i gets id 9800 + i, price 200 − i and sales 10 × i, so sample 12 sells most
            // and sample 1 costs most at 199.00.
            for (int i = 1; i <= 12; i++) {
                JsonObject g = new JsonObject();
                g.addProperty("id", 9800 + i);
                g.addProperty("sid", 3);
                g.addProperty("category", 322);
                g.addProperty("scid", 302);
                g.addProperty("title", String.format("样品款%02d", i));
                g.addProperty("desc", "样品");
                g.addProperty("price", (200 - i) + ".00");
                g.addProperty("stock", 5);
                g.addProperty("sale_amount", i * 10);
                g.addProperty("main_pic", "img/goods/" + (9800 + i) + ".png");
                g.add("detail_pics", new JsonArray());
                g.add("deliver_from_city", new JsonArray());
                g.addProperty("express_fee", "0.00");
                // Odd samples get 100 − i and even ones i, so every odd sample is newer than every
                // even one. Newest first is 01 (+99), 03 (+97), 05 (+95), down to 11 (+89), then
                // 12 (+12).
                g.addProperty("create_time", 1700000000 + (i % 2 == 0 ? i : 100 - i));
                g.add("attrs", new JsonArray());
                g.add("skus", new JsonArray());
                state.getAsJsonArray("goods").add(g);
                added.add(g);
            }
        }
        // Callers keep these exact objects to pass to remove.
        return added;
    }

    static void remove(JsonArray added) {
        JsonObject state = Journey.server().state();
        synchronized (state) {
            for (int i = 0; i < added.size(); i++) {
                // JsonArray.remove(JsonElement) drops the first element equal to each added one.
                state.getAsJsonArray("goods").remove(added.get(i));
            }
        }
    }

    /** Adds a goods row the server cannot read: every request that lists goods fails (HTTP 500) until it is removed. */
    public static JsonElement breakGoods() {
        // A bare string primitive, not an object, placed in the goods array. It is returned so
        // mendGoods can remove that same element.
        JsonPrimitive bad = new JsonPrimitive("unreadable");
        JsonObject state = Journey.server().state();
        synchronized (state) {
            state.getAsJsonArray("goods").add(bad);
        }
        return bad;
    }

    public static void mendGoods(JsonElement bad) {
        JsonObject state = Journey.server().state();
        synchronized (state) {
            state.getAsJsonArray("goods").remove(bad);
        }
    }

    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) { // the adapter's rows: the ListView counts them at layout
            // Titles lose their sample prefix, so a sample reads as its two-digit number, such as
            // 12.
            out.add(((Good) list.getAdapter().getItem(i)).getTitle().replace("样品款", ""));
        }
        return out;
    }

    private static void sortBy(GoodsListActivity list, int item, List<String> expectFirst) {
        ListView goods = list.findViewById(R.id.list_goods);
        ((ViewGroup) list.findViewById(R.id.sortview)).getChildAt(item).performClick();
        // Waits for a fresh first page of ten whose first three titles match.
        Journey.until(() -> titles(goods).size() == 10 && titles(goods).subList(0, 3).equals(expectFirst));
    }

    @Test
    public void searchResultsSortByEachKeyAndLoadTheNextPage() {
        JsonArray added = addSamples();
        try {
            MainActivity main = Journey.start();
            main.findViewById(R.id.index_linetopsearch).performClick();
            UserSearchActivity search = Journey.follow(main);
            ((EditText) search.findViewById(R.id.ed_content)).setText("样品款");
            search.findViewById(R.id.btn_search).performClick();
            GoodsListActivity list = Journey.follow(search);
            ListView goods = list.findViewById(R.id.list_goods);
            // best sellers first, ten a page
            Journey.until(() -> goods.getCount() == 10);
            assertEquals(Arrays.asList("12", "11", "10"), titles(goods).subList(0, 3));

            // Scrolling to the last row and pulling up by 600 asks for page 2, which holds the two
            // lowest sellers, 02 and 01.
            goods.setSelection(9);
            Journey.idleFor(50);
            ChatActivityTest.pull(list.findViewById(R.id.refreshLayout), -600);
            Journey.until(() -> goods.getCount() == 12);
            assertEquals(Arrays.asList("02", "01"), titles(goods).subList(10, 12));
            // The pause lets the footer finish before the next pull. The pull after row 12 finds
            // no page 3, toasts and keeps 12 rows.
            Journey.idleFor(300);
            goods.setSelection(11);
            Journey.idleFor(50);
            ChatActivityTest.pull(list.findViewById(R.id.refreshLayout), -600);
            assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
            assertEquals(12, goods.getCount());

            // Sort children by index are sales, price and time. 01 to 03 is dearest first because
            // the price is 200 − i.
            sortBy(list, 1, Arrays.asList("01", "02", "03"));      // price, dearest first
            sortBy(list, 1, Arrays.asList("12", "11", "10"));      // price again: cheapest first
            sortBy(list, 2, Arrays.asList("01", "03", "05"));      // newest first
            sortBy(list, 0, Arrays.asList("12", "11", "10"));      // sales

            goods.performItemClick(null, 0, 0);
            Intent details = Journey.started(list);
            assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
            // After the sales sort the top row is sample 12, so its id 9812 goes to the details
            // screen as a String.
            assertEquals("9812", details.getStringExtra("id"));
        } finally {
            remove(added);
        }
    }

    @Test
    public void keywordsWithAmpersandHashOrPercentReachTheServerWhole() {
        Journey.startLoggedIn();
        // The keyword finds exactly two goods, one for each part around the &.
        GoodsListActivity list = Journey.launch(GoodsListActivity.class, new Intent().putExtra("keywords", "T恤&衬衫"));
        ListView goods = list.findViewById(R.id.list_goods);
        Journey.until(() -> goods.getCount() > 0);
        assertEquals(2, goods.getCount());
        assertTrue(titles(goods).containsAll(Arrays.asList("纯棉圆领短袖T恤", "商务免烫长袖衬衫")));

        // The # and % keywords match nothing, so the no-data view shows and the list is hidden.
        for (String kw : new String[]{"C#", "100%棉 上衣"}) {
            GoodsListActivity none = Journey.launch(GoodsListActivity.class, new Intent().putExtra("keywords", kw));
            Journey.until(() -> none.findViewById(R.id.gdlist_linenodata).isShown());
            assertEquals(View.GONE, none.findViewById(R.id.list_goods).getVisibility());
        }
        // The server's search history holds all three keywords intact, showing none was cut at &
        // or # or altered by %.
        JsonObject state = Journey.server().state();
        List<String> kept = new ArrayList<>();
        synchronized (state) {
            for (int i = 0; i < state.getAsJsonArray("search_history").size(); i++) {
                kept.add(state.getAsJsonArray("search_history").get(i).getAsJsonObject().get("keywords").getAsString());
            }
        }
        assertTrue(kept.toString(), kept.containsAll(Arrays.asList("T恤&衬衫", "C#", "100%棉 上衣")));
    }

    @Test
    public void earlyOrFailedPagingEndsTheSpinnerAndSkipsNoPage() {
        JsonArray added = addSamples();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        JsonElement bad = null;
        try {
            Journey.start();
            // With no active network while the screen is set up, its first load does not happen;
            // the network comes back straight after.
            shadowOf(cm).setActiveNetworkInfo(null);
            ActivityController<GoodsListActivity> screen = Robolectric.buildActivity(GoodsListActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class).putExtra("keywords", "样品款")).setup();
            GoodsListActivity list = screen.get();
            shadowOf(cm).setActiveNetworkInfo(online);
            SmartRefreshLayout layout = list.findViewById(R.id.refreshLayout);
            ListView goods = list.findViewById(R.id.list_goods);
            // opened offline, so no page has come yet
            ChatActivityTest.pull(layout, -600);
            assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
            assertFalse(layout.isLoading());
            Journey.idleFor(300);
            // A pull down of 600 refreshes and brings page 1's ten rows.
            ChatActivityTest.pull(layout, 600);
            Journey.until(() -> goods.getCount() == 10);
            Journey.idleFor(300);

            // a failed page 2 ends the footer; the next pull asks for page 2 again
            bad = breakGoods();
            goods.setSelection(9);
            Journey.idleFor(50);
            ChatActivityTest.pull(layout, -600);
            Journey.until(() -> !layout.isLoading());
            mendGoods(bad);
            Journey.idleFor(300);
            ChatActivityTest.pull(layout, -600);
            Journey.until(() -> goods.getCount() == 12);
            Journey.idleFor(300);

            // a failed refresh ends the header and leaves a list that scrolls
            bad = breakGoods();
            goods.setSelection(0);
            Journey.idleFor(50);
            ChatActivityTest.pull(layout, 600);
            Journey.until(() -> !layout.isRefreshing());
            goods.scrollListBy(goods.getHeight());
            Journey.idleFor(300);
            assertEquals(0, goods.getCount());
            screen.recreate(); // turned, as the phone is: the screen is made anew
        } finally {
            // bad is null only if the test stopped before the first break. The network info is
            // restored in finally for later tests.
            if (bad != null) {
                mendGoods(bad);
            }
            remove(added);
            shadowOf(cm).setActiveNetworkInfo(online);
        }
    }
}
