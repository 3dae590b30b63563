/*
 * Tests of the product evaluation screen, reached from the wait-to-comment tab of the order center
 * using helpers from UserOrderCenterActivity2Test. The screen takes an overall star rating and,
 * per goods row, stars, text, a checkbox and photos from camera or album. The tests submit it and
 * then check the comments stored in the server state. They also cover a refusal by the server, a
 * failed photo upload and a row view reused by another goods, checking in each case that the form
 * can be sent again. stars, addPhoto, commentsOf and evaluate are the helpers the tests build on.
 */
package yszj.ymm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.find;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.newOrder;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.openOrders;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.orderRow;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.row;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.serverOrder;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.tap;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import yszj.ymm.Journey;
import yszj.ymm.R;
import yszj.ymm.imagepick.bean.ImageItemT;
import yszj.ymm.imagepick.ui.ImageGridActivity;
import yszj.ymm.utils.util;

@RunWith(RobolectricTestRunner.class)
public class ProductEvaluationActivityTest {

    /** Taps the n-th star of a rating bar. */
    static void stars(View bar, int n) {
        long t = SystemClock.uptimeMillis();
        // Taps the middle of the n-th of five equal slices: for a width of 500 and n = 4, x is 500
        // * 3.5 / 5 = 350.
        float x = bar.getWidth() * (n - 0.5f) / 5;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 5, 0));
    }

    /** Taps the "add" cell of an item's pictures, chooses camera (1) or album (2) and hands back a real photo. */
    @SuppressWarnings("unchecked")
    static void addPhoto(ProductEvaluationActivity e, View row, int choice) throws Exception {
        GridView grid = row.findViewById(R.id.gridview);
        // The last cell of the picture grid is the add cell, so its index is the count minus one.
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getChildAt(add), add, add);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(choice == 1 ? R.id.dialog_modif_1 : R.id.dialog_modif_2).performClick();
        Intent asked = shadowOf(e).getNextStartedActivityForResult().intent;
        assertEquals(ImageGridActivity.class.getName(), asked.getComponent().getClassName());
        // The first popup entry must ask ImageGridActivity to take a picture (TAKE true) and the
        // second must open the album.
        assertEquals(choice == 1, asked.getBooleanExtra("TAKE", false));
        // A nanoTime in the name keeps each photo's file distinct across calls.
        File photo = new File(e.getFilesDir(), "photo" + System.nanoTime() + ".png");
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        img.setRGB(3, 4, 0xff3366);
        ImageIO.write(img, "png", photo);
        ImageItemT item = new ImageItemT();
        item.name = photo.getName();
        item.path = photo.getAbsolutePath();
        // the album returns its whole selection: the pictures it was given plus the new one
        ArrayList<ImageItemT> picked = new ArrayList<>();
        if (choice == 2) {
            // In the album case the photos already shown are sent back with the new one, so the
            // grid grows by one instead of being replaced.
            picked.addAll((ArrayList<ImageItemT>) asked.getSerializableExtra("IMAGES"));
        }
        picked.add(item);
        // The result is delivered with code 1004 and the chosen items under extra_result_items,
        // then the looper is idled so the grid is rebuilt.
        shadowOf(e).receiveResult(asked, 1004, new Intent().putExtra("extra_result_items", picked));
        Journey.idleFor(50);
    }

    static List<JsonObject> commentsOf(String no) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement c : Journey.server().state().getAsJsonArray("comments")) {
            // Comments without an order_no are skipped; the rest are kept in server order.
            if (c.getAsJsonObject().has("order_no") && no.equals(c.getAsJsonObject().get("order_no").getAsString())) {
                list.add(c.getAsJsonObject());
            }
        }
        return list;
    }

    static ProductEvaluationActivity evaluate(UserOrderCenterActivity2 c, String no) {
        // Taps the button with this label in the order's row of the list, then returns the
        // evaluation activity it starts.
        tap(orderRow((ListView) c.findViewById(R.id.list_order), no), "去评价");
        return Journey.follow(c);
    }

    @Test
    public void starsTextAndPhotosAreUploadedSavedAndShownWithTheGoods() throws Exception {
        String no = newOrder(6, 11, 10);
        UserOrderCenterActivity2 c = openOrders(Journey.startLoggedIn(), R.id.layout_wait_to_comment);
        assertEquals("待评价", UserOrderCenterActivity2Test.text(c, R.id.tv_title));
        ProductEvaluationActivity e = evaluate(c, no);
        ListView rows = e.findViewById(R.id.listview);
        // The overall rating is given 4 stars; no assertion below checks it.
        stars(e.findViewById(R.id.rb), 4);
        View mouse = row(rows, 0);
        stars(mouse.findViewById(R.id.rb), 3);
        ((EditText) mouse.findViewById(R.id.edittext)).setText("手感不错 " + no);
        mouse.findViewById(R.id.checkbox).performClick();
        addPhoto(e, mouse, 2);
        // One album photo plus the add cell gives a count of 2. Rows are fetched again after each
        // photo since the list may rebuild them.
        assertEquals(2, ((GridView) row(rows, 0).findViewById(R.id.gridview)).getAdapter().getCount());
        View charger = row(rows, 1);
        ((EditText) charger.findViewById(R.id.edittext)).setText("充电很快");
        addPhoto(e, charger, 1);
        addPhoto(e, row(rows, 1), 2);
        // The second row holds one camera photo, one album photo and the add cell, 3 in all.
        assertEquals(3, ((GridView) row(rows, 1).findViewById(R.id.gridview)).getAdapter().getCount());

        e.findViewById(R.id.btn_next).performClick();
        Journey.until(e::isFinishing);
        // A completed evaluation moves the order to status 7, the status the next test uses to
        // make the server refuse a comment.
        assertEquals(7, serverOrder(no).get("status").getAsInt());
        List<JsonObject> saved = commentsOf(no);
        assertEquals(2, saved.size());
        assertEquals("手感不错 " + no, saved.get(0).get("content").getAsString());
        assertEquals(3, saved.get(0).get("score").getAsInt());
        assertEquals(0, saved.get(0).get("is_anonymous").getAsInt());
        assertEquals(1, saved.get(0).getAsJsonArray("img_list").size());
        // The second row's stars were never tapped, so its saved score of 5 is the rating it
        // starts with.
        assertEquals(5, saved.get(1).get("score").getAsInt());
        assertEquals(2, saved.get(1).getAsJsonArray("img_list").size());

        // the comment is on the goods page
        c.findViewById(R.id.ll_all_order).performClick();
        ListView list = c.findViewById(R.id.list_order);
        Journey.until(() -> list.getAdapter().getCount() > 0);
        View order = orderRow(list, no);
        // The order's row is clicked to open its details, and its first goods then opens the goods
        // page, where the new comment text must appear.
        list.performItemClick(order, list.getPositionForView(order), 0);
        UserOrderDetailsActivity d = Journey.follow(c);
        ListView items = d.findViewById(R.id.list_order);
        Journey.until(() -> items.getAdapter() != null && items.getAdapter().getCount() == 2);
        items.performItemClick(row(items, 0), 0, 0);
        GoodsDetailsActivity goods = Journey.follow(d);
        Journey.until(() -> find(goods.findViewById(R.id.gds_commlist), "手感不错 " + no) != null);
    }

    @Test
    public void aRefusedCommentTakesTheProgressAwayAndCanBeSentAgain() throws Exception {
        String no = newOrder(6, 12);
        UserOrderCenterActivity2 c = openOrders(Journey.startLoggedIn(), R.id.layout_wait_to_comment);
        ProductEvaluationActivity e = evaluate(c, no);
        View row = row((ListView) e.findViewById(R.id.listview), 0);
        ((EditText) row.findViewById(R.id.edittext)).setText("键盘好用");
        addPhoto(e, row, 2);
        // meanwhile the order was evaluated elsewhere
        synchronized (Journey.server().state()) {
            // Status 7 is set on the server so the submit below is refused with its message.
            serverOrder(no).addProperty("status", 7);
        }
        e.findViewById(R.id.btn_next).performClick();
        // The progress text is shown as soon as the submit starts, before the reply arrives.
        assertNotNull(find(e.getWindow().getDecorView(), "提交中..."));
        Journey.until(() -> "订单当前状态不能评价".equals(ShadowToast.getTextOfLatestToast()));
        Journey.idleFor(1000);
        // After the refusal the progress text is removed and the activity stays open, so the form
        // can be sent again.
        assertNull(find(e.getWindow().getDecorView(), "提交中..."));
        assertTrue(!e.isFinishing());

        synchronized (Journey.server().state()) {
            serverOrder(no).addProperty("status", 6);
        }
        e.findViewById(R.id.btn_next).performClick();
        Journey.until(e::isFinishing);
        assertEquals(1, commentsOf(no).size());
        // Exactly one comment with one image is saved, so the refused attempt stored nothing and
        // the chosen photo was kept for the second submit.
        assertEquals(1, commentsOf(no).get(0).getAsJsonArray("img_list").size());
    }

    @Test
    public void aReusedRowWritesItsOwnGoodsCommentAndAFailedUploadCanBeSentAgain() throws Exception {
        String no = newOrder(6, 11, 10);
        UserOrderCenterActivity2 c = openOrders(Journey.startLoggedIn(), R.id.layout_wait_to_comment);
        ProductEvaluationActivity e = evaluate(c, no);
        ListView rows = e.findViewById(R.id.listview);
        View first = row(rows, 0);
        ((EditText) first.findViewById(R.id.edittext)).setText("鼠标顺手");
        // scrolling hands the first row's view to the second goods, then back
        BaseAdapter adapter = (BaseAdapter) rows.getAdapter();
        // Binding the first row's view to goods 1 plays a scroll, so the text typed next belongs
        // to the second goods.
        adapter.getView(1, first, rows);
        ((EditText) first.findViewById(R.id.edittext)).setText("充电器发热");
        // Binding the view back to goods 0 must show that goods' own text, not the one just typed
        // for goods 1.
        adapter.getView(0, first, rows);
        addPhoto(e, row(rows, 0), 2);

        // the upload fails: the session has ended on the server
        String token = util.getToken();
        // An invalid token makes the photo upload fail. The real token is restored before the
        // second submit, which must then succeed.
        util.setToken("expired");
        e.findViewById(R.id.btn_next).performClick();
        Journey.until(() -> "上传图片失败".equals(ShadowToast.getTextOfLatestToast()));
        Journey.idleFor(1000);
        assertNull(find(e.getWindow().getDecorView(), "提交中..."));
        util.setToken(token);
        e.findViewById(R.id.btn_next).performClick();
        Journey.until(e::isFinishing);
        List<JsonObject> saved = commentsOf(no);
        assertEquals("鼠标顺手", saved.get(0).get("content").getAsString());
        assertEquals(1, saved.get(0).getAsJsonArray("img_list").size());
        // Each goods keeps its own text through the view reuse, and the photo added before the
        // failed upload is still sent.
        assertEquals("充电器发热", saved.get(1).get("content").getAsString());
    }
}
