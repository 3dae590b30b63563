/*
 * Robolectric tests for the search screen: the per-user history the server keeps, the hot words,
 * searching, and clearing history. history() reads the fake server state directly, so the
 * assertions compare the screen with what the server holds. openSearch enters from the main
 * screen's search bar and waits for the hot words, which both tests rely on. The second test
 * checks that a guest gets no history and that hot words route either to the goods list or to a
 * shop.
 */
package yszj.ymm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import yszj.ymm.Journey;
import yszj.ymm.R;
import yszj.ymm.values.Good;

@RunWith(RobolectricTestRunner.class)
public class UserSearchActivityTest {

    /** The server's search history of user 1, newest first. */
    private static List<String> history() {
        // Items are inserted at index 0, so the stored order is reversed to put the last stored
        // keyword first.
        List<String> out = new ArrayList<>();
        JsonObject state = Journey.server().state();
        // The state is locked while reading because the server side works on the same object.
        synchronized (state) {
            for (JsonElement e : state.getAsJsonArray("search_history")) {
                // Only uid 1 is kept, the user the logged-in tests act as.
                if (e.getAsJsonObject().get("uid").getAsLong() == 1) {
                    out.add(0, e.getAsJsonObject().get("keywords").getAsString());
                }
            }
        }
        return out;
    }

    private static UserSearchActivity openSearch(MainActivity main) {
        main.findViewById(R.id.index_linetopsearch).performClick();
        UserSearchActivity search = Journey.follow(main);
        GridView hot = search.findViewById(R.id.gv_hot);
        // The hot-word adapter being set is taken as the sign that the screen has loaded.
        Journey.until(() -> hot.getAdapter() != null);
        return search;
    }

    @Test
    public void searchRecordsHistoryShowsHotWordsAndClearsHistory() {
        UserSearchActivity search = openSearch(Journey.startLoggedIn());
        GridView gvHistory = search.findViewById(R.id.gv_history);
        // Either the history grid fills or the empty-history label shows, depending on what the
        // server holds for the user.
        Journey.until(() -> gvHistory.getAdapter() != null || search.findViewById(R.id.tv_empty_history).isShown());
        assertEquals(search.findViewById(R.id.layout_history).getVisibility(), View.VISIBLE);
        assertEquals(history(), Journey.texts(gvHistory));
        assertEquals("连衣裙", Journey.texts(search.findViewById(R.id.gv_hot)).get(0));

        // a Chinese keyword opens the goods list and the server keeps it in the history
        ((EditText) search.findViewById(R.id.ed_content)).setText(" 绿茶 ");
        search.findViewById(R.id.btn_search).performClick();
        GoodsListActivity list = Journey.follow(search);
        assertEquals("搜索结果", ((android.widget.TextView) list.findViewById(R.id.tv_title)).getText().toString());
        ListView goods = list.findViewById(R.id.list_goods);
        Journey.until(() -> goods.getCount() > 0);
        assertEquals("明前龙井绿茶", ((Good) goods.getItemAtPosition(0)).getTitle());
        assertEquals("绿茶", history().get(0));

        // back on the search screen the history is reloaded, then cleared
        search.onResume();
        Journey.until(() -> gvHistory.getAdapter() != null && "绿茶".equals(gvHistory.getAdapter().getItem(0)));
        search.findViewById(R.id.btn_clear).performClick();
        Journey.until(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, gvHistory.getAdapter().getCount());
        assertTrue(search.findViewById(R.id.tv_empty_history).isShown());
        assertEquals(0, history().size());
        // A second clear with nothing left gets a local refusal toast instead of another success.
        search.findViewById(R.id.btn_clear).performClick();
        assertEquals("没有可清除的内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestsSeeNoHistoryAndHotWordsRouteByLink() {
        UserSearchActivity search = openSearch(Journey.start());
        // For a guest the whole history block is hidden, not just emptied.
        assertEquals(View.GONE, search.findViewById(R.id.layout_history).getVisibility());
        GridView hot = search.findViewById(R.id.gv_hot);
        List<String> words = Journey.texts(hot);

        // A plain hot word opens the goods list with the word as the keywords extra.
        hot.performItemClick(null, words.indexOf("坚果"), 0);
        Intent list = Journey.started(search);
        assertEquals(GoodsListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("坚果", list.getStringExtra("keywords"));
        // A hot word linked to a shop opens by shop id instead, here 2.
        hot.performItemClick(null, words.indexOf("山野零食铺"), 0);
        assertEquals("2", Journey.started(search).getStringExtra("sid"));

        search.findViewById(R.id.btn_search).performClick();
        assertEquals("关键词不能为空", ShadowToast.getTextOfLatestToast());
        search.findViewById(R.id.btn_clear).performClick();
        assertEquals("请登录...", ShadowToast.getTextOfLatestToast());
        // Null shows that neither the empty search nor the guest's clear opened a screen.
        assertNull(Journey.started(search));
    }
}
