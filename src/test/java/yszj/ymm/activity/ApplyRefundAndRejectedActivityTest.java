/*
 * Drives the after-sale flow of a received order through the app's screens under Robolectric,
 * against an in-process server whose JSON state the tests read and edit directly. Each test seeds
 * its own order with receivedOrder and walks the UI to that order's item list with openApply. It
 * then opens a refund or return form with openForm, fills it using pickReason and field edits, and
 * reads the resulting toast through submit. Finally recordsOf fetches what the server stored.
 * Server state is reached from more than one thread, so every read or write here synchronizes on
 * the state object.
 */
package yszj.ymm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import yszj.ymm.Journey;
import yszj.ymm.R;
import yszj.ymm.imagepick.bean.ImageItemT;
import yszj.ymm.values.Order;

/** 申请售后 from a received order: the item list, the refund/return form, and what the server records. */
@RunWith(RobolectricTestRunner.class)
public class ApplyRefundAndRejectedActivityTest {

    /**
     * Set by openApply from the intent that launched the item list; showItems rebuilds that screen
     * from it, so showItems works only after openApply has run.
     */
    private Intent applyIntent;

    /** Adds to the server a received (status 6) order of the seeded user, a copy of a seeded one; returns its number. */
    private static String receivedOrder() {
        JsonObject state = Journey.server().state();
        synchronized (state) {
            // Holds the largest item id over all orders, so the copied items get ids no other item
            // has: if the highest is 42, the copy's two items become 43 and 44.
            long maxItem = 0;
            JsonObject model = null;
            for (JsonElement e : state.getAsJsonArray("orders")) {
                for (JsonElement it : e.getAsJsonObject().getAsJsonArray("items")) {
                    maxItem = Math.max(maxItem, it.getAsJsonObject().get("id").getAsLong());
                }
                // The order with this number is the template; if none has it, model stays null and
                // deepCopy below throws.
                model = e.getAsJsonObject().get("no").getAsString().equals("20240601000006") ? e.getAsJsonObject() : model;
            }
            JsonObject o = model.deepCopy();
            // nanoTime gives each call its own order number, so one test never finds another
            // test's order.
            String no = "R" + System.nanoTime();
            o.addProperty("no", no);
            o.addProperty("status", 6);
            for (JsonElement it : o.getAsJsonArray("items")) {
                it.getAsJsonObject().addProperty("id", ++maxItem);
                // Clearing is_refund on every copied item lets each of them offer 申请售后, which the
                // tests assert for both rows.
                it.getAsJsonObject().addProperty("is_refund", 0);
            }
            state.getAsJsonArray("orders").add(o);
            return no;
        }
    }

    /** The server's after-sale records of an order, and the order itself (last). */
    private static List<JsonObject> recordsOf(String no) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject state = Journey.server().state();
        synchronized (state) {
            // Refund records are added before the order, so callers read the first after-sale
            // record with get(0) and find the order last; deep copies keep the asserted values
            // fixed if the server changes later.
            for (JsonElement e : state.getAsJsonArray("refunds")) {
                if (no.equals(e.getAsJsonObject().get("order_no").getAsString())) {
                    out.add(e.getAsJsonObject().deepCopy());
                }
            }
            for (JsonElement e : state.getAsJsonArray("orders")) {
                if (no.equals(e.getAsJsonObject().get("no").getAsString())) {
                    out.add(e.getAsJsonObject().deepCopy());
                }
            }
        }
        return out;
    }

    /** Mine → 待评价 → the order → 申请售后: the order's items. */
    private ApplyRefundAndRejectedActivity openApply(String no) {
        MainActivity main = Journey.startLoggedIn();
        main.findViewById(R.id.layout_mine).performClick();
        main.findViewById(R.id.layout_wait_to_comment).performClick();
        UserOrderCenterActivity2 center = Journey.follow(main);
        ListView orders = center.findViewById(R.id.list_order);
        // Rows arrive asynchronously; the loop clicks each row whose number matches, and the
        // numbers from receivedOrder are unique.
        Journey.until(() -> orders.getAdapter() != null && orders.getAdapter().getCount() > 0);
        for (int k = 0; k < orders.getAdapter().getCount(); k++) {
            if (no.equals(((Order) orders.getAdapter().getItem(k)).getNo())) {
                shadowOf(orders).performItemClick(k);
            }
        }
        UserOrderDetailsActivity details = Journey.follow(center);
        TextView left = details.findViewById(R.id.btn_order_left);
        // The left button's label is filled in once the order details load; clicking before it
        // reads 申请售后 would hit a different action.
        Journey.until(() -> "申请售后".equals(left.getText().toString()));
        left.performClick();
        // The started intent is kept instead of followed, so showItems can build the item screen
        // again after a submission.
        applyIntent = Journey.started(details);
        return showItems();
    }

    private ApplyRefundAndRejectedActivity showItems() {
        ApplyRefundAndRejectedActivity apply = Robolectric.buildActivity(ApplyRefundAndRejectedActivity.class, applyIntent).setup().get();
        ListView items = apply.findViewById(R.id.list_data);
        // Three rows: the shop header and the order's two goods, as the texts asserted in the
        // first test show.
        Journey.until(() -> items.getAdapter() != null && items.getAdapter().getCount() == 3);
        // Lets the rows lay out, so getChildAt in openForm and buttons finds their views.
        Journey.idleFor(100);
        return apply;
    }

    /** Taps 申请售后 on item `row` (0-based) and then the given kind (退款 / 退货). */
    private static RefundAndRejectInputInfoActivity openForm(ApplyRefundAndRejectedActivity apply, int row, int kind) {
        ListView items = apply.findViewById(R.id.list_data);
        // Child 0 is the shop header, so row 0 is the first goods at child 1.
        items.getChildAt(row + 1).findViewById(R.id.btn_apply).performClick();
        RefundAndRejectedSelectActivity select = Journey.follow(apply);
        // kind is the id of the option view on the select screen, such as R.id.layout_apply_refund
        // or R.id.layout_apply_rejected.
        select.findViewById(kind).performClick();
        return Journey.follow(select);
    }

    private static void pickReason(RefundAndRejectInputInfoActivity form, int reasonRow) {
        form.findViewById(R.id.layout_reason).performClick();
        Intent intent = Journey.started(form);
        RefundAndRejectReasonActivity reasons = Robolectric.buildActivity(RefundAndRejectReasonActivity.class, intent).setup().get();
        reasons.findViewById(reasonRow).performClick();
        // The reason screen is built by hand from the intent the form started; its result code and
        // intent are handed back to the form as if it had closed.
        shadowOf(form).receiveResult(intent, shadowOf(reasons).getResultCode(), shadowOf(reasons).getResultIntent());
    }

    private static String submit(RefundAndRejectInputInfoActivity form) {
        // Clearing earlier toasts makes the wait below end only on the toast of this submission.
        ShadowToast.reset();
        form.findViewById(R.id.btn_next).performClick();
        Journey.until(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void appliesForARefundWithReasonDescriptionAmountAndAPhoto() throws Exception {
        String no = receivedOrder();
        ApplyRefundAndRejectedActivity apply = openApply(no);
        assertEquals("[云朵服饰旗舰店, 商务免烫长袖衬衫, ¥129.00, 申请售后, 休闲连帽夹克, ¥239.00, 申请售后]",
                Journey.texts(apply.findViewById(R.id.list_data)).toString());
        RefundAndRejectInputInfoActivity form = openForm(apply, 0, R.id.layout_apply_refund);
        assertEquals("填写退款信息", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());
        pickReason(form, R.id.layout_reason_4);
        assertEquals("商品质量问题", ((TextView) form.findViewById(R.id.tv_reason)).getText().toString());
        ((EditText) form.findViewById(R.id.ed_content_desc)).append("，袖口开线");
        ((EditText) form.findViewById(R.id.ed_last_money)).setText("100");
        // the add cell of the photo grid → album; the picker hands back a real image file
        GridView grid = form.findViewById(R.id.grid_view);
        // With no photos yet, position 0 is the add cell.
        shadowOf(grid).performItemClick(0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dialog_modif_2).performClick();
        Intent pick = Journey.started(form);
        File img = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crack.png");
        // A real 4×4 PNG is written so the form has an actual file to read and send.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", img);
        ImageItemT item = new ImageItemT();
        item.path = img.getAbsolutePath();
        ArrayList<ImageItemT> picked = new ArrayList<>();
        picked.add(item);
        // The picked list travels under extra_result_items with result code 1004, as the form
        // expects from the picker.
        shadowOf(form).receiveResult(pick, 1004, new Intent().putExtra("extra_result_items", picked));
        // One photo cell plus the add cell after it.
        assertEquals(2, grid.getAdapter().getCount());
        // the photo cell gives the photo, the add cell after it none
        assertEquals(item.path, ((ImageItemT) grid.getItemAtPosition(0)).path);
        assertNull(grid.getItemAtPosition(1));
        ((CheckBox) form.findViewById(R.id.cb_declaration)).setChecked(true);

        assertEquals("申请成功,等待商家审核", submit(form));
        assertTrue(form.isFinishing());
        List<JsonObject> records = recordsOf(no);
        // One after-sale record plus the order itself.
        assertEquals(2, records.size());
        JsonObject f = records.get(0);
        assertEquals(1, f.get("type").getAsInt());
        assertEquals(1, f.get("amount").getAsInt());
        // The 100 typed into the amount field is stored with two decimals.
        assertEquals("100.00", f.get("money").getAsString());
        // the picked reason is sent as the cause, whatever the description box holds
        assertEquals("商品质量问题", f.get("reason").getAsString());
        assertEquals(1, f.get("status").getAsInt());
        JsonArray images = f.getAsJsonArray("image_list");
        assertEquals(1, images.size());
        assertTrue(images.get(0).getAsString().endsWith("crack.png"));
        // After the application the order's status is 8.
        assertEquals(8, records.get(1).get("status").getAsInt());
        // back on the item list the refunded item is marked, the other one can still be applied for
        assertEquals("[已申请, 申请售后]", buttons(showItems()).toString());
    }

    private static List<String> buttons(ApplyRefundAndRejectedActivity apply) {
        ListView items = apply.findViewById(R.id.list_data);
        List<String> out = new ArrayList<>();
        // k starts at 1 to skip the shop header row.
        for (int k = 1; k < items.getChildCount(); k++) {
            out.add(((TextView) items.getChildAt(k).findViewById(R.id.btn_apply)).getText().toString());
        }
        return out;
    }

    @Test
    public void aReturnIsSentOnlyWithTheDeclarationAReasonAndNoMoreThanWasBought() {
        String no = receivedOrder();
        RefundAndRejectInputInfoActivity form = openForm(openApply(no), 1, R.id.layout_apply_rejected);
        assertEquals("填写退货信息", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());
        // Each submit shows the first failing check: the declaration, then the reason, then the
        // quantity.
        assertEquals("请查看并同意退款/退货须知", submit(form));
        ((CheckBox) form.findViewById(R.id.cb_declaration)).setChecked(true);
        assertEquals("退款/退货理由不能为空", submit(form));
        pickReason(form, R.id.layout_reason_2);
        ((EditText) form.findViewById(R.id.ed_product_num)).setText("2");
        // Two exceeds the one piece of this goods that was bought.
        assertEquals("退货数量错误", submit(form));
        // Only the order comes back, so the rejected submissions created no record.
        assertEquals(1, recordsOf(no).size());

        ((EditText) form.findViewById(R.id.ed_product_num)).setText("1");
        assertEquals("申请成功,等待商家审核", submit(form));
        JsonObject f = recordsOf(no).get(0);
        assertEquals(2, f.get("type").getAsInt());
        // With no amount typed, the money sent is the goods' full price, 239.00.
        assertEquals("239.00", f.get("money").getAsString());
        assertEquals("与商品描述不符", f.get("reason").getAsString());
        // No photo was picked, so the image list is empty.
        assertEquals(0, f.getAsJsonArray("image_list").size());
    }
}
