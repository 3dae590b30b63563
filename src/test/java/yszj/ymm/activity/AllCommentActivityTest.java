/*
 * Robolectric tests of the comment list screen, run through the app as a user would against the
 * stub server that Journey starts in this JVM. Each expected value is taken from the server's
 * shared JSON state, and that state is read and changed only while holding its lock. counts()
 * gives the totals the filter tabs should show, tab() switches a filter and waits for the list to
 * match, and shown() opens the full-screen viewer and returns the local file it displayed. The
 * paging test adds comments to the shared state and removes them in a finally block, so the counts
 * seen by other tests stay as seeded.
 */
package yszj.ymm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.text;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import yszj.ymm.Journey;
import yszj.ymm.R;
import yszj.ymm.values.GoodesDetailsComment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AllCommentActivityTest {

    /** Counts of goods 1's comments on the server: all, with pictures, with an append. */
    private static int[] counts() {
        int[] n = new int[3];
        JsonObject state = Journey.server().state();
        // The state object is shared with the server, so it is iterated under the same lock that
        // the tests hold while they edit it.
        synchronized (state) {
            for (JsonElement e : state.getAsJsonArray("comments")) {
                JsonObject c = e.getAsJsonObject();
                // Only goods 1 is counted, because it is the goods the tests open. A comment can
                // count in several slots: one with two pictures and an append adds 1 to each of
                // n[0], n[1] and n[2].
                if (c.get("gid").getAsLong() == 1) {
                    n[0]++;
                    n[1] += c.getAsJsonArray("img_list").size() > 0 ? 1 : 0;
                    n[2] += c.has("append") ? 1 : 0;
                }
            }
        }
        return n;
    }

    /**
     * Clicks a filter tab and waits until the list holds exactly the expected number of rows. The
     * short idle afterwards lets queued main-looper work run before the caller reads the rows.
     */
    private static void tab(AllCommentActivity a, int id, int expect) {
        ListView list = a.findViewById(R.id.list_comment);
        a.findViewById(id).performClick();
        Journey.until(() -> list.getCount() == expect);
        Journey.idleFor(10);
    }

    @Test
    public void filtersCountAndOpenACommentImageFullScreen() {
        // Reaches the comment screen by the user's path: search, the first goods result, its
        // details page, then the comment link.
        MainActivity main = Journey.startLoggedIn();
        main.findViewById(R.id.index_linetopsearch).performClick();
        UserSearchActivity search = Journey.follow(main);
        ((EditText) search.findViewById(R.id.ed_content)).setText("连衣裙");
        search.findViewById(R.id.btn_search).performClick();
        GoodsListActivity goods = Journey.follow(search);
        ListView goodsList = goods.findViewById(R.id.list_goods);
        Journey.until(() -> goodsList.getCount() > 0);
        goodsList.performItemClick(null, 0, 0);
        GoodsDetailsActivity details = Journey.follow(goods);
        Journey.until(() -> text(details, R.id.gds_title).length() > 0);
        details.findViewById(R.id.gds_relselectcomm).performClick();
        AllCommentActivity all = Journey.follow(details);

        // The expected counts come from the server. The list is awaited because its reply arrives
        // asynchronously on the main looper.
        int[] n = counts();
        ListView list = all.findViewById(R.id.list_comment);
        Journey.until(() -> list.getCount() == n[0]);
        assertEquals("全部(" + n[0] + ")", text(all, R.id.tv_comment_all));
        assertEquals("有图(" + n[1] + ")", text(all, R.id.tv_comment_pic));
        assertEquals("追评(" + n[2] + ")", text(all, R.id.tv_comment_append));

        tab(all, R.id.tv_comment_append, n[2]);
        assertTrue(Journey.texts(list).contains("穿了一周，没有起球"));
        tab(all, R.id.tv_comment_new, n[0]);
        // On the newest tab, create_time must never increase down the list. The check starts from
        // Long.MAX_VALUE and requires each timestamp to be at most the one before it.
        long last = Long.MAX_VALUE;
        for (int i = 0; i < list.getCount(); i++) {
            long t = Long.parseLong(((GoodesDetailsComment) list.getItemAtPosition(i)).getCreate_time());
            assertTrue(t <= last);
            last = t;
        }
        tab(all, R.id.tv_comment_pic, n[1]);
        for (int i = 0; i < list.getCount(); i++) {
            assertTrue(((GoodesDetailsComment) list.getItemAtPosition(i)).getImg_list().length > 0);
        }

        // the second picture of the first comment opens full screen at that picture
        ViewGroup thumbs = list.getChildAt(0).findViewById(R.id.gds_comm_lineadd);
        String[] pics = ((GoodesDetailsComment) list.getItemAtPosition(0)).getImg_list();
        // Clicks the thumbnail at index pics.length - 1. The viewer must then hold every picture
        // and open at that same index.
        thumbs.getChildAt(pics.length - 1).performClick();
        SeeImgActivity see = Journey.follow(all);
        ViewPager pager = see.findViewById(R.id.see_img_viewpager);
        assertEquals(pics.length, pager.getAdapter().getCount());
        assertEquals(pics.length - 1, pager.getCurrentItem());
        assertTrue(see.getIntent().getStringArrayExtra("imgurl")[0].endsWith(".png"));
    }

    @Test
    public void pagesAppendAndScrolledRowsShowOnlyTheirOwnAppend() {
        // Adds 14 comments to goods 1, with ids 9700 to 9713 and create_time rising by one. Even i
        // have empty content, no sku and uid 99. Odd i have text, a sku and uid 2. Together with
        // the seeded comments, this needs more than one page of 10.
        JsonObject state = Journey.server().state();
        JsonArray added = new JsonArray();
        synchronized (state) {
            for (int i = 0; i < 14; i++) {
                JsonObject c = new JsonObject();
                c.addProperty("id", 9700 + i);
                c.addProperty("gid", 1);
                // every other one: no text, no sku and a reviewer the server has no avatar for
                c.addProperty("uid", i % 2 == 0 ? 99 : 2);
                c.addProperty("score", 4);
                c.addProperty("content", i % 2 == 0 ? "" : "补充评价" + i);
                if (i % 2 == 1) {
                    c.addProperty("sku_key_name", "颜色:白色_尺码:S");
                }
                c.add("img_list", new JsonArray());
                c.addProperty("create_time", 1710000000 + i);
                c.addProperty("is_anonymous", 0);
                state.getAsJsonArray("comments").add(c);
                added.add(c);
            }
        }
        // The finally block removes exactly the added objects, so the other tests' counts are
        // unchanged even when an assertion fails.
        try {
            Journey.startLoggedIn();
            AllCommentActivity all = Journey.launch(AllCommentActivity.class, new Intent().putExtra("gid", "1"));
            ListView list = all.findViewById(R.id.list_comment);
            int total = counts()[0];
            // The first page holds 10 rows.
            Journey.until(() -> list.getCount() == 10);

            // Scrolling one row at a time makes the list reuse row views. Each visible row must
            // show only its own append, content, empty sku and missing avatar, and no value left
            // over from the comment that used the view before.
            for (int top = 1; top < 10; top++) {
                list.setSelection(top);
                Journey.idleFor(20);
                // the avatars on screen arrive before the next scroll recycles their rows
                Journey.until(() -> {
                    for (int i = 0; i < list.getChildCount(); i++) {
                        GoodesDetailsComment c = (GoodesDetailsComment) list.getItemAtPosition(list.getFirstVisiblePosition() + i);
                        ImageView avatar = list.getChildAt(i).findViewById(R.id.gds_comuserimg);
                        if (!c.getCommentUser().getAvatar().isEmpty() && avatar.getDrawable() == null) {
                            return false;
                        }
                    }
                    return true;
                });
                for (int i = 0; i < list.getChildCount(); i++) {
                    GoodesDetailsComment c = (GoodesDetailsComment) list.getItemAtPosition(list.getFirstVisiblePosition() + i);
                    View row = list.getChildAt(i);
                    View append = row.findViewById(R.id.gds_comm_lineappend);
                    // The comment's content is the assertion message, which identifies the failing
                    // row.
                    assertEquals(c.getContent(), c.getCommentAppendValues() != null, append.getVisibility() == View.VISIBLE);
                    assertEquals(c.getContent(), ((TextView) row.findViewById(R.id.gds_comcontent)).getText().toString());
                    if (c.getSku_key_name() == null) {
                        assertEquals("", ((TextView) row.findViewById(R.id.gds_comsku)).getText().toString());
                    }
                    if (c.getCommentUser().getAvatar().isEmpty()) {
                        assertNull(((ImageView) row.findViewById(R.id.gds_comuserimg)).getDrawable());
                    }
                }
            }
            View layout = all.findViewById(R.id.refreshLayout);
            // (total + 9) / 10 rounds up to whole pages; for example, a total of 17 gives 2 pages,
            // and page 2 expects min(17, 20) = 17 rows. Each page is loaded by scrolling to the
            // last row and pulling up on the refresh layout.
            for (int page = 2; page <= (total + 9) / 10; page++) {
                int expect = Math.min(total, page * 10);
                list.setSelection(list.getCount() - 1);
                Journey.idleFor(50);
                ChatActivityTest.pull(layout, -600);
                Journey.until(() -> list.getCount() == expect);
                Journey.idleFor(300);
            }
            // After the last page, one more pull must report the no-more-data toast instead of
            // adding rows.
            list.setSelection(total - 1);
            Journey.idleFor(50);
            ChatActivityTest.pull(layout, -600);
            assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        } finally {
            synchronized (state) {
                for (JsonElement c : added) {
                    state.getAsJsonArray("comments").remove(c);
                }
            }
        }
    }

    /** Opens the full-screen viewer on one address; the file its image view was given. */
    private static File shown(String url) throws Exception {
        SeeImgActivity see = Journey.launch(SeeImgActivity.class, new Intent().putExtra("imgurl", new String[]{url}));
        View view = see.findViewById(R.id.sea_orgimg);
        // The viewer keeps the loaded image's location in the private uri field of
        // SubsamplingScaleImageView. It is read by reflection and polled until it is set, because
        // the image is fetched asynchronously.
        Field uri = SubsamplingScaleImageView.class.getDeclaredField("uri");
        uri.setAccessible(true);
        Journey.until(() -> uri.get(view) != null);
        return new File(((Uri) uri.get(view)).getPath());
    }

    @Test
    public void fullScreenImagesOfSameNamedOrDotlessAddressesShowTheirOwnPicture() throws Exception {
        Journey.start();
        String base = "http://127.0.0.1:" + Journey.server().getHttpPort() + "/img/comment/";
        // Two addresses that end in the same file name, 1.png, must produce files with different
        // bytes. An address with no file extension must still produce a file that exists.
        byte[] first = Files.readAllBytes(shown(base + "a/1.png").toPath());
        byte[] second = Files.readAllBytes(shown(base + "b/1.png").toPath());
        assertFalse(java.util.Arrays.equals(first, second));
        assertTrue(shown(base + "c?id=1").exists());
    }
}
