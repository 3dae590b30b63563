/*
 * Tests the shop page reached from the home navigation grid: its info and goods, favouring it,
 * searching within it and browsing its own categories. Favourites are read straight from the stub
 * server's state. A second test opens shop 3 directly and breaks the goods on the server after the
 * first page. It checks that the failed load-more ends its footer and that a later pull still
 * fetches the next page.
 */
package yszj.ymm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.text;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import yszj.ymm.Journey;
import yszj.ymm.R;
import yszj.ymm.values.Good;

@RunWith(RobolectricTestRunner.class)
public class ShopActivity2Test {

    /** Shops that user 1 favours, by shop id. */
    private static List<Long> favouriteShops() {
        List<Long> out = new ArrayList<>();
        JsonObject state = Journey.server().state();
        synchronized (state) {
            for (JsonElement e : state.getAsJsonArray("fav_shops")) {
                if (e.getAsJsonObject().get("uid").getAsLong() == 1) {
                    out.add(e.getAsJsonObject().get("sid").getAsLong());
                }
            }
        }
        return out;
    }

    /** Every text of every row of the list, as the user sees them when scrolling through. */
    private static List<String> allTexts(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            out.addAll(Journey.texts(a.getView(i, null, list)));
        }
        return out;
    }

    /**
     * Every item must be a Good or the cast throws.
     */
    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            out.add(((Good) list.getItemAtPosition(i)).getTitle());
        }
        return out;
    }

    @Test
    public void shopShowsInfoAndGoodsIsFavouredSearchedAndBrowsedByCategory() {
        MainActivity main = Journey.startLoggedIn();
        GridView nav = main.findViewById(R.id.index_navgridview);
        Journey.until(() -> nav.getAdapter() != null);
        // Clicks the grid cell at the position of its label.
        nav.performItemClick(null, Journey.texts(nav).indexOf("数码"), 0);
        ShopActivity2 shop = Journey.follow(main);
        Journey.until(() -> text(shop, R.id.shop_shopname).length() > 0);
        assertEquals("极客数码馆", text(shop, R.id.shop_shopname));
        assertEquals("4.9", text(shop, R.id.shop_pingfennum));
        List<String> rows = allTexts(shop.findViewById(R.id.listview));
        for (String title : Arrays.asList("编织快充数据线", "双口快速充电器", "静音无线鼠标", "机械键盘")) {
            // The failure message lists every row text found.
            assertTrue(rows + "", rows.contains(title));
        }

        shop.findViewById(R.id.shop_rightcollection).performClick();
        Journey.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The shop opened from that grid cell is shop 3.
        assertTrue(favouriteShops().contains(3L));

        // search inside the shop: only this shop's goods
        shop.findViewById(R.id.shop_edittextsearch).performClick();
        UserSearchActivity search = Journey.follow(shop);
        ((EditText) search.findViewById(R.id.ed_content)).setText("充电");
        search.findViewById(R.id.btn_search).performClick();
        GoodsListActivity found = Journey.follow(search);
        // The search keeps the shop id as the string extra "sid", so only this shop's goods match
        // and just one title contains the query.
        assertEquals("3", found.getIntent().getStringExtra("sid"));
        ListView goods = found.findViewById(R.id.list_goods);
        Journey.until(() -> goods.getCount() > 0);
        assertEquals(Arrays.asList("双口快速充电器"), titles(goods));

        // the shop's own categories
        shop.findViewById(R.id.shop_catgary).performClick();
        ShopCategory categories = Journey.follow(shop);
        ListView list = categories.findViewById(R.id.list_category);
        Journey.until(() -> list.getCount() > 0);
        // Idles so the category rows are laid out before they are read and clicked.
        Journey.idleFor(10);
        assertEquals(Arrays.asList("充电配件", "外设"), Journey.texts(list));
        // Position 1 is the second category in the list asserted above.
        list.performItemClick(list.getChildAt(1), 1, 1);
        GoodsListActivity inCategory = Journey.follow(categories);
        assertEquals("外设", text(inCategory, R.id.tv_title));
        ListView goods2 = inCategory.findViewById(R.id.list_goods);
        Journey.until(() -> goods2.getCount() > 0);
        assertEquals(2, goods2.getCount());
        assertTrue(titles(goods2).containsAll(Arrays.asList("静音无线鼠标", "机械键盘")));
    }

    @Test
    public void aFailedNextPageEndsTheFooterAndIsAskedForAgain() {
        // The added goods are returned so the finally block can remove them again.
        JsonArray added = GoodsListActivityTest.addSamples(); // shop 3 then has two pages of goods
        // bad stays null until the goods are broken, so finally mends them only if that step ran.
        JsonElement bad = null;
        try {
            Journey.start();
            ShopActivity2 shop = Journey.launch(ShopActivity2.class, new Intent().putExtra("sid", "3"));
            ListView list = shop.findViewById(R.id.listview);
            SmartRefreshLayout layout = shop.findViewById(R.id.refreshLayout);
            Journey.until(() -> text(shop, R.id.shop_shopname).length() > 0);
            // The first page is counted before breaking, so only the next-page request meets the
            // broken goods.
            int firstPage = list.getAdapter().getCount();
            bad = GoodsListActivityTest.breakGoods();
            // Scrolling to the last row lets the upward drag trigger load-more.
            list.setSelection(firstPage - 1);
            Journey.idleFor(50);
            ChatActivityTest.pull(layout, -600);
            // Loading must start at once on the pull.
            assertTrue(layout.isLoading());
            // The failed load must end the loading state by itself.
            Journey.until(() -> !layout.isLoading());
            GoodsListActivityTest.mendGoods(bad);
            // Idles after mending so the footer settles before the second pull.
            Journey.idleFor(300);
            ChatActivityTest.pull(layout, -600);
            Journey.until(() -> list.getAdapter().getCount() > firstPage);
            assertFalse(layout.isLoading());
        } finally {
            if (bad != null) {
                GoodsListActivityTest.mendGoods(bad);
            }
            GoodsListActivityTest.remove(added);
        }
    }
}
