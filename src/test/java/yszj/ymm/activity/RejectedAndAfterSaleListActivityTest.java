/*
 * Tests the after-sale list against the stub server's JSON state. Helpers add, read and count
 * entries of its "refunds" array while holding that state object's lock. Each test then opens the
 * list from the Mine tab. The tests check newest-first order, a first page of ten, deleting a
 * finished record, a recycled row, and the progress and return-address screens with a delivery
 * submission. They also check recovery after a failed load. Added records are deep copies of the
 * first seeded one, so their shop, goods and amount match the texts asserted for row 0.
 */
package yszj.ymm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import yszj.ymm.Journey;
import yszj.ymm.R;
import yszj.ymm.utils.util;

/** 售后服务: the after-sale records, paging, delete, progress, the seller's return address and the return delivery. */
@RunWith(RobolectricTestRunner.class)
public class RejectedAndAfterSaleListActivityTest {

    /** Adds an after-sale record of the seeded user at the given status (a copy of the seeded one); returns its id. */
    private static long addRefund(int status) {
        // Each helper here locks the same state object, so its reads and writes don't interleave
        // with other code that locks it.
        JsonObject state = Journey.server().state();
        synchronized (state) {
            JsonArray all = state.getAsJsonArray("refunds");
            // The new id is one past the largest existing id; with ids 1, 2 and 3 the copy gets 4.
            long max = 0;
            for (JsonElement e : all) {
                max = Math.max(max, e.getAsJsonObject().get("id").getAsLong());
            }
            // The deep copy leaves the seeded record unchanged and keeps its uid, shop and goods.
            // Only id, status and deleted are overwritten, and deleted is reset to 0 so the list
            // shows the record.
            JsonObject f = all.get(0).getAsJsonObject().deepCopy();
            f.addProperty("id", max + 1);
            f.addProperty("status", status);
            f.addProperty("deleted", 0);
            all.add(f);
            return max + 1;
        }
    }

    /**
     * Returns a detached copy of the record with this id, or null if none has it; later server
     * changes don't reach the copy, so call again after each action.
     */
    private static JsonObject refund(long id) {
        JsonObject state = Journey.server().state();
        synchronized (state) {
            for (JsonElement e : state.getAsJsonArray("refunds")) {
                if (e.getAsJsonObject().get("id").getAsLong() == id) {
                    return e.getAsJsonObject().deepCopy();
                }
            }
        }
        return null;
    }

    /**
     * Counts records with uid 1 and deleted 0, which are the records the list should offer the
     * logged-in seeded user.
     */
    private static int shownRecordsOfUser1() {
        int n = 0;
        JsonObject state = Journey.server().state();
        synchronized (state) {
            for (JsonElement e : state.getAsJsonArray("refunds")) {
                JsonObject f = e.getAsJsonObject();
                n += f.get("uid").getAsLong() == 1 && f.get("deleted").getAsInt() == 0 ? 1 : 0;
            }
        }
        return n;
    }

    /** Mine → 售后服务, first page shown. */
    private static RejectedAndAfterSaleListActivity openList() {
        MainActivity main = Journey.startLoggedIn();
        main.findViewById(R.id.layout_mine).performClick();
        main.findViewById(R.id.layout_refund_sale_service).performClick();
        RejectedAndAfterSaleListActivity list = Journey.follow(main);
        ListView rows = list.findViewById(R.id.list_after_sale);
        // Waits for the first rows, then idles so the ListView lays out child views and getChildAt
        // returns rows.
        Journey.until(() -> rows.getAdapter().getCount() > 0);
        Journey.idleFor(100);
        return list;
    }

    /** Drags the list up from its bottom inside the pull-to-refresh layout, as a finger would. */
    private static void pullUp(View layout, ListView list) {
        // Putting the list at its last row first lets the upward drag reach the layout's load-more
        // instead of the list's own scrolling.
        list.setSelection(list.getCount() - 1);
        Journey.idleFor(100);
        // A negative distance drags upward.
        ChatActivityTest.pull(layout, -600);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheRecordsNewestFirstPagesOnPullUpAndDeletesAFinishedOne() {
        // Ten pending records plus one finished record give at least eleven visible records, more
        // than one page of ten holds.
        for (int k = 0; k < 10; k++) {
            addRefund(1);
        }
        // The finished record gets the highest id, so newest first it is row 0 and row 1 is
        // pending.
        long done = addRefund(5);
        int total = shownRecordsOfUser1();
        RejectedAndAfterSaleListActivity list = openList();
        ListView rows = list.findViewById(R.id.list_after_sale);
        // Only ten rows arrive on the first page even though total is larger.
        assertEquals(10, rows.getAdapter().getCount());
        View first = rows.getChildAt(0);
        assertEquals("[山野零食铺, 退款成功，售后完成, 古树红茶, ¥88.00, x1, 共计1件商品, 合计¥88.00, 退货退款, 删除订单, 查看进度]",
                Journey.texts(first).toString());
        assertEquals("买家申请，等待卖家同意", text(rows.getChildAt(1), R.id.tv_status));

        pullUp(list.findViewById(R.id.refreshLayout), rows);
        // The second page brings the count to total capped at two pages; with 12 records the list
        // holds 12, with 25 it holds 20.
        Journey.until(() -> rows.getAdapter().getCount() == Math.min(20, total));

        rows.setSelection(0);
        Journey.idleFor(100);
        // Clearing the toast makes the wait below react only to the delete response.
        ShadowToast.reset();
        // On the finished row the left button is the delete button, as row 0's texts above show.
        rows.getChildAt(0).findViewById(R.id.btn_left).performClick();
        Journey.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The row leaves the adapter without a reload. On the server the record stays, only marked
        // deleted.
        assertEquals(Math.min(20, total) - 1, rows.getAdapter().getCount());
        assertEquals(1, refund(done).get("deleted").getAsInt());
        assertEquals(total - 1, shownRecordsOfUser1());
    }

    @Test
    public void aFinishedRecordOffersDeleteAlsoInARowReusedFromAPendingOne() {
        addRefund(1);
        addRefund(5);
        ListView rows = openList().findViewById(R.id.list_after_sale);
        // Row 1 is pending and its left button is invisible. Binding finished record 0 into this
        // recycled view must make the button visible again, not keep the old state.
        View pending = rows.getChildAt(1);
        assertEquals(View.INVISIBLE, pending.findViewById(R.id.btn_left).getVisibility());
        View reused = rows.getAdapter().getView(0, pending, rows);
        assertEquals("删除订单", text(reused, R.id.btn_left));
        assertEquals(View.VISIBLE, reused.findViewById(R.id.btn_left).getVisibility());
    }

    @Test
    public void showsTheProgressAndTheSellersAddressAndSendsTheReturnDelivery() {
        // The record at status 2 has the highest id, so it is row 0.
        long id = addRefund(2);
        RejectedAndAfterSaleListActivity list = openList();
        View row = ((ListView) list.findViewById(R.id.list_after_sale)).getChildAt(0);
        // The right button opens the progress screen.
        row.findViewById(R.id.btn_right).performClick();
        RejecteCheckReturnProgressActivity progress = Journey.follow(list);
        TextView money = progress.findViewById(R.id.tv_money);
        Journey.until(() -> money.getText().length() > 0);
        assertEquals("88.00", money.getText().toString());
        assertEquals("卖家同意，等待买家发货", ((TextView) progress.findViewById(R.id.tv_progress)).getText().toString());
        // At status 2 the second progress step is shown and the third stays gone until the
        // delivery is sent.
        assertEquals(View.VISIBLE, progress.findViewById(R.id.layout_progress_2).getVisibility());
        assertEquals(View.GONE, progress.findViewById(R.id.layout_progress_3).getVisibility());

        // At this status the left button offers return details instead of delete.
        assertEquals("退货相关", text(row, R.id.btn_left));
        row.findViewById(R.id.btn_left).performClick();
        RejectedAboutActivity about = Journey.follow(list);
        TextView receiver = about.findViewById(R.id.tv_receiver);
        Journey.until(() -> receiver.getText().length() > 0);
        assertEquals("[山野售后, 13700000002, 浙江省杭州市余杭区良渚路8号]", "[" + receiver.getText() + ", "
                + text(about.getWindow().getDecorView(), R.id.tv_mobile) + ", " + text(about.getWindow().getDecorView(), R.id.tv_address) + "]");
        about.findViewById(R.id.btn_input_delivery).performClick();
        RejectedInputDeliveryActivity delivery = Journey.follow(about);
        ((EditText) delivery.findViewById(R.id.ed_express_name)).setText("顺丰速运");
        ((EditText) delivery.findViewById(R.id.ed_express_no)).setText("SF900000000001");
        // Without a contact phone the form refuses at once with a toast, so no wait is needed
        // before the check.
        ShadowToast.reset();
        delivery.findViewById(R.id.btn_submit).performClick();
        assertEquals("联系电话不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) delivery.findViewById(R.id.ed_mobile)).setText("13800138000");
        ShadowToast.reset();
        delivery.findViewById(R.id.btn_submit).performClick();
        Journey.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(delivery.isFinishing());
        // The submission moved the record to status 3 and stored the express number under
        // return_delivery.
        JsonObject f = refund(id);
        assertEquals(3, f.get("status").getAsInt());
        assertEquals("SF900000000001", f.getAsJsonObject("return_delivery").get("express_no").getAsString());

        // Reopening progress from the same row loads the record again, now at status 3, so the
        // third step becomes visible.
        row.findViewById(R.id.btn_right).performClick();
        progress = Journey.follow(list);
        View step3 = progress.findViewById(R.id.layout_progress_3);
        Journey.until(() -> step3.getVisibility() == View.VISIBLE);
        assertEquals("买家已发货等待卖家收货", text(progress.getWindow().getDecorView(), R.id.tv_progress_3));
    }

    @Test
    public void aFailedLoadEndsItsSpinnerAndTheNextPullAsksForTheSamePage() {
        // Eleven added pending records make at least two pages.
        for (int k = 0; k < 11; k++) {
            addRefund(1);
        }
        int total = shownRecordsOfUser1();
        MainActivity main = Journey.startLoggedIn();
        main.findViewById(R.id.layout_mine).performClick();
        Journey.idleFor(100);
        // The real token is kept to restore once the failure has been seen.
        String token = util.getToken();
        // the session ends on the server: the first page never comes
        util.setToken("expired");
        ShadowToast.reset();
        main.findViewById(R.id.layout_refund_sale_service).performClick();
        // The list is built from the intent the click started, through a controller so it can be
        // recreated at the end.
        ActivityController<RejectedAndAfterSaleListActivity> c =
                Robolectric.buildActivity(RejectedAndAfterSaleListActivity.class, Journey.started(main)).setup();
        ListView rows = c.get().findViewById(R.id.list_after_sale);
        SmartRefreshLayout refresh = c.get().findViewById(R.id.refreshLayout);
        Journey.until(() -> ShadowToast.getLatestToast() != null);
        // A load-more pull while no page has arrived; waiting for isLoading to turn false checks
        // that the failed load ended its spinner.
        ChatActivityTest.pull(refresh, -600);
        Journey.until(() -> !refresh.isLoading());

        // With the token back, a downward pull refreshes and must bring exactly the first page of
        // ten.
        util.setToken(token);
        ChatActivityTest.pull(refresh, 600);
        Journey.until(() -> !refresh.isRefreshing() && rows.getAdapter().getCount() == 10);
        // Idles so the next gesture starts after the refresh has settled.
        Journey.idleFor(300);
        // The shared helper gets the token, the refresh and load-more gestures, and the counts
        // expected after the first and second pages: 10 and total capped at 20.
        CashAccountActivityTest.failedThenGoodPulls(refresh, rows, token, () -> ChatActivityTest.pull(refresh, 600),
                () -> pullUp(refresh, rows), 10, Math.min(20, total));
        // turned, as the phone is: the screen is made anew
        c.recreate();
    }
}
