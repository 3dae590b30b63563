package yszj.ymm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

import yszj.ymm.Journey;
import yszj.ymm.R;

@RunWith(RobolectricTestRunner.class)
public class UserCollectionActivityTest {

    /** Ids ("gid" or "sid") that user 1 favours in fav_goods or fav_shops, newest first. */
    private static List<Long> favourites(String coll, String key) {
        List<Long> out = new ArrayList<>();
        JsonObject state = Journey.server().state();
        synchronized (state) {
            for (JsonElement e : state.getAsJsonArray(coll)) {
                if (e.getAsJsonObject().get("uid").getAsLong() == 1) {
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
                    return e.getAsJsonObject().get(coll.equals("goods") ? "title" : "name").getAsString();
                }
            }
        }
        return null;
    }

    /** Taps the "删除" of the swipe menu of the first data row. */
    private static void deleteFirst(ListView list) {
        View row = list.getChildAt(1 - list.getFirstVisiblePosition());
        findText(row, "删除").performClick();
    }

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
        Journey.until(() -> list.getCount() == ids.size() + 2);
        Journey.idleFor(10);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.addAll(Journey.texts(list.getAdapter().getView(i, null, list)));
        }
        for (long id : ids) {
            assertTrue(shown + "", shown.contains(name(type, id)));
        }
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent open = Journey.started(page);
        assertEquals(opens.getName(), open.getComponent().getClassName());
        assertEquals(String.valueOf(ids.get(0)), open.getStringExtra(extra));

        ShadowToast.reset();
        deleteFirst(list);
        Journey.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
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
}
