/*
 * Drives the category screen of the main activity against the app's test server and compares the
 * texts its two lists show. Each test opens the sort tab and waits for the level-two list to get
 * data. In that list the texts interleave each level-two name with the level-three names in its
 * row's grid. The second test adds two level-one entries to the server's shared state and removes
 * them in finally, so other tests still see three.
 */
package yszj.ymm.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import yszj.ymm.Journey;
import yszj.ymm.R;
import yszj.ymm.activity.GoodsListActivity;
import yszj.ymm.activity.MainActivity;
import yszj.ymm.values.Good;

@RunWith(RobolectricTestRunner.class)
public class SortFragmentTest {

    @Test
    public void threeLevelsFromTheServerAndALevelThreeTapListsItsGoods() {
        MainActivity main = Journey.start();
        main.findViewById(R.id.layout_sort).performClick();
        ListView primary = main.findViewById(R.id.list_sort_1);
        ListView second = main.findViewById(R.id.list_sort_2);
        // The primary list can fill before the second one, so the test waits on the second list's
        // adapter and then idles to let both lay out.
        Journey.until(() -> second.getAdapter() != null);
        Journey.idleFor(10);
        assertEquals(Arrays.asList("服装", "食品", "数码"), Journey.texts(primary));
        assertEquals(Arrays.asList("女装", "连衣裙", "T恤", "男装", "衬衫", "夹克"), Journey.texts(second));

        // Position 2 is 数码, so the second list must switch to that entry's level-two rows.
        primary.performItemClick(primary.getChildAt(2), 2, 2);
        Journey.idleFor(10);
        assertEquals(Arrays.asList("手机配件", "数据线", "充电器", "电脑周边", "鼠标", "键盘"), Journey.texts(second));

        // Row 1 holds 电脑周边 and its grid, so grid item 0 is 鼠标, the title the goods screen is
        // expected to take.
        View row = second.getChildAt(1);
        GridView third = row.findViewById(R.id.gv_product);
        third.performItemClick(third.getChildAt(0), 0, 0);
        GoodsListActivity list = Journey.follow(main);
        assertEquals("鼠标", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        ListView goods = list.findViewById(R.id.list_goods);
        Journey.until(() -> goods.getCount() > 0);
        assertEquals(1, goods.getCount());
        assertEquals("静音无线鼠标", ((Good) goods.getItemAtPosition(0)).getTitle());
    }

    @Test
    public void aLevelWithoutSubLevelsShowsNoneWhenItsRowIsReusedOrTapped() {
        JsonObject state = Journey.server().state();
        JsonObject top = new JsonObject();
        JsonObject empty = new JsonObject(); // a level one without level two
        // The shared server state is changed while holding its monitor, as the other tests that
        // touch it do.
        synchronized (state) {
            top.addProperty("id", 9);
            top.addProperty("name", "杂货");
            JsonArray seconds = new JsonArray();
            for (int i = 1; i <= 8; i++) {
                JsonObject second = new JsonObject();
                second.addProperty("id", 90 + i);
                second.addProperty("name", "杂货" + i);
                JsonArray thirds = new JsonArray();
                // Odd i get three level-three entries and even i get an empty array: 杂货1 has 杂货1-1
                // to 杂货1-3, and 杂货2 has none. Ids are 900 + i*10 + k, so i=3, k=2 gives 932.
                for (int k = 1; k <= (i % 2 == 0 ? 0 : 3); k++) {
                    JsonObject third = new JsonObject();
                    third.addProperty("id", 900 + i * 10 + k);
                    third.addProperty("name", "杂货" + i + "-" + k);
                    thirds.add(third);
                }
                second.add("children", thirds);
                seconds.add(second);
            }
            top.add("children", seconds);
            state.getAsJsonArray("categories").add(top);
            // 空类 gets no children property at all, unlike the even rows, which get an empty array.
            empty.addProperty("id", 10);
            empty.addProperty("name", "空类");
            state.getAsJsonArray("categories").add(empty);
        }
        try {
            MainActivity main = Journey.start();
            main.findViewById(R.id.layout_sort).performClick();
            ListView primary = main.findViewById(R.id.list_sort_1);
            ListView second = main.findViewById(R.id.list_sort_2);
            // Five rows: the server's three plus 杂货 and 空类.
            Journey.until(() -> primary.getCount() == 5);
            Journey.idleFor(10);
            primary.performItemClick(primary.getChildAt(3), 3, 3);
            // Scrolling to each of the eight rows makes the list reuse row views, so a row with no
            // level three must not keep the grid of the row its view showed before.
            for (int topRow = 0; topRow < 8; topRow++) {
                second.setSelection(topRow);
                Journey.idleFor(20);
                for (int i = 0; i < second.getChildCount(); i++) {
                    // Position p shows 杂货(p+1): p=0 is 杂货1 with 3 grid items, and p=1 is 杂货2 with
                    // 0. A grid without an adapter counts as 0.
                    int position = second.getFirstVisiblePosition() + i;
                    GridView grid = second.getChildAt(i).findViewById(R.id.gv_product);
                    int shown = grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
                    assertEquals("杂货" + (position + 1), position % 2 == 0 ? 3 : 0, shown);
                }
            }
            primary.performItemClick(primary.getChildAt(4), 4, 4);
            Journey.idleFor(10);
            // Tapping 空类 must empty the level-two list instead of leaving 杂货's rows.
            assertEquals(0, second.getCount());
        } finally {
            synchronized (state) {
                state.getAsJsonArray("categories").remove(top);
                state.getAsJsonArray("categories").remove(empty);
            }
        }
    }
}
