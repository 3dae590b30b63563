/*
 * Robolectric tests that drive the order-details screen the way a user reaches it, against the
 * fake server state the Journey helpers share. The helpers from the order-center test create an
 * order (newOrder) and read its server record (serverOrder). details() then reaches the screen
 * through the all-orders list, and the first two tests build on it. The first two tests cover a
 * shipped order (seller chat and call, parcel tracking, confirming receipt) and received or
 * finished orders (evaluation, buying again). The last test launches the screen directly to check
 * an expired session, a reply without finance_log, and recreation on rotation.
 */
package yszj.ymm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.goods;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.newOrder;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.openOrders;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.orderRow;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.serverOrder;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.tapDialog;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.text;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import yszj.ymm.Journey;
import yszj.ymm.R;
import yszj.ymm.presenter.UserOrderDetailsPresenterImpl;
import yszj.ymm.utils.util;

@RunWith(RobolectricTestRunner.class)
public class UserOrderDetailsActivityTest {

    /** Logs in, opens all orders and taps the row of order no. */
    public static UserOrderDetailsActivity details(String no) {
        // The all-orders tab is used so the order is listed whatever its status.
        UserOrderCenterActivity2 c = openOrders(Journey.startLoggedIn(), R.id.layout_my_all_order);
        ListView list = c.findViewById(R.id.list_order);
        View row = orderRow(list, no);
        // The row's own list position is passed so the adapter's click handler resolves the tapped
        // order and not a neighbour.
        list.performItemClick(row, list.getPositionForView(row), 0);
        UserOrderDetailsActivity d = Journey.follow(c);
        // The details arrive asynchronously, so the test waits for the order number itself;
        // waiting only for the screen to start would leave the other fields empty.
        Journey.until(() -> no.equals(text(d, R.id.tv_order_no)));
        return d;
    }

    @Test
    public void showsTheOrderCallsOrChatsWithTheSellerTracksParcelsAndConfirmsReceipt() {
        // As the assertions read it, the order is created in status 5, which shows as shipped and
        // awaiting receipt, with goods 10 and 11, so two item rows are expected below.
        String no = newOrder(5, 10, 11);
        JsonObject order = serverOrder(no);
        UserOrderDetailsActivity d = details(no);
        JsonObject addr = order.getAsJsonObject("address");
        assertEquals(addr.get("name").getAsString(), text(d, R.id.tv_user_name));
        // The shown address is a fixed region prefix followed by the street text stored in the
        // record's address field.
        assertEquals("浙江省杭州市西湖区" + addr.get("address").getAsString(), text(d, R.id.tv_user_address));
        assertEquals("极客数码馆", text(d, R.id.tv_shop_name));
        assertEquals("已发货待收货", text(d, R.id.tv_order_status));
        assertEquals("¥128.00", text(d, R.id.tv_total_order_money));
        assertEquals(order.get("user_remark").getAsString(), text(d, R.id.tv_remark));
        assertEquals(2, ((ListView) d.findViewById(R.id.list_order)).getAdapter().getCount());
        assertTrue(Journey.texts(d.findViewById(R.id.list_order)).contains(goods(11).get("title").getAsString()));

        d.findViewById(R.id.layout_contact_seller).performClick();
        Intent chat = Journey.started(d);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries the seller's shop id as a string, here 3.
        assertEquals("3", chat.getStringExtra("sid"));
        // The permission is granted before the tap so it can go straight to an ACTION_CALL intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        d.findViewById(R.id.layout_tel_phone).performClick();
        Intent call = Journey.started(d);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Length above 4, the length of "tel:", means a number actually follows the scheme.
        assertTrue(call.getData().toString().startsWith("tel:") && call.getData().toString().length() > 4);

        // two parcels, one per goods
        d.findViewById(R.id.btn_order_left).performClick();
        // The left button opens parcel tracking; with two goods in separate parcels the indicator
        // starts at 1/2.
        UserOrderDeliveryActivity track = Journey.follow(d);
        Journey.until(() -> "1/2".equals(text(track, R.id.tv_pos_total)));
        assertEquals("顺丰速运", text(track, R.id.tv_delivery_name));
        String first = text(track, R.id.tv_delivery_no);
        assertTrue(Journey.texts(track.findViewById(R.id.list_delivery)).contains("【上海市】派送中，快递员 138****0000"));
        // The right arrow moves to the second parcel, which must carry a different tracking number
        // from the first.
        track.findViewById(R.id.img_right).performClick();
        assertEquals("2/2", text(track, R.id.tv_pos_total));
        assertTrue(!first.equals(text(track, R.id.tv_delivery_no)));

        d.findViewById(R.id.btn_order_right).performClick();
        tapDialog("确定");
        // The wait polls the record returned by serverOrder, so it depends on that record being
        // the server's live one; 6 is the status after receipt.
        Journey.until(() -> order.get("status").getAsInt() == 6);
        assertEquals("收货成功", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isFinishing());
    }

    @Test
    public void evaluateOpensTheFormAndBuyAgainRepeatsTheItems() {
        // One order with the status the evaluate button expects, and one with the status shown as
        // finished, with goods 10 and 12.
        String received = newOrder(6, 11);
        String done = newOrder(7, 10, 12);
        UserOrderDetailsActivity d = details(received);
        assertEquals("去评价", text(d, R.id.btn_order_right));
        d.findViewById(R.id.btn_order_right).performClick();
        ProductEvaluationActivity eval = Journey.follow(d);
        assertEquals("极客数码馆", text(eval, R.id.shop_name));
        // The evaluation form lists one row per goods in the order, one here.
        assertEquals(1, ((ListView) eval.findViewById(R.id.listview)).getAdapter().getCount());

        UserOrderDetailsActivity d2 = details(done);
        assertEquals("订单完成", text(d2, R.id.tv_order_status));
        d2.findViewById(R.id.btn_order_right).performClick();
        ConfirmOrderActivity again = Journey.follow(d2);
        // The confirm screen prices the items asynchronously, so the total is awaited before the
        // item texts are read.
        Journey.until(() -> "￥378.00".equals(text(again, R.id.total_price)));
        ExpandableListView items = again.findViewById(R.id.conf_explistView);
        assertTrue(Journey.texts(items).contains(goods(12).get("title").getAsString()));
        // Buying again repeats each goods with quantity 1.
        assertTrue(Journey.texts(items).contains("x1"));
    }

    @Test
    public void beforeTheOrderLoadsItsButtonsWaitAReplyWithoutFinanceLogShowsAndTheScreensTurn() throws Exception {
        String no = newOrder(5, 10);
        Journey.startLoggedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        String token = util.getToken();
        // the session has ended on the server, so the order does not load
        util.setToken("expired");
        ShadowToast.reset();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserOrderDetailsActivity.class).putExtra("order_no", no);
        // With an expired token the load fails, leaving the details unset; the taps below must
        // then do nothing.
        UserOrderDetailsActivity d = Journey.launch(UserOrderDetailsActivity.class, open);
        Journey.until(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        d.findViewById(R.id.layout_contact_seller).performClick();
        d.findViewById(R.id.layout_tel_phone).performClick();
        d.findViewById(R.id.btn_order_right).performClick(); // the layout's 付款
        // Null shows that none of the three taps opened a screen while the order was missing.
        assertNull(Journey.started(d));
        // The real token is restored so the later loads in this test succeed.
        util.setToken(token);

        // a paid order whose reply lacks finance_log
        JSONObject order = new JSONObject().put("no", "T42").put("fid", 7).put("status", 2).put("item_list", new JSONArray())
                .put("address", new JSONObject().put("name", "阿三").put("city", new JSONArray().put("杭州市")).put("address", "文一路1号"))
                .put("shop", new JSONObject().put("id", 3).put("name", "极客数码馆"));
        // The presenter's success path is fed a reply directly, so the missing finance_log case
        // needs no server change; the pay way then falls back to the no-choice text.
        new UserOrderDetailsPresenterImpl(d).getUserOrderDetailsSuccess(new JSONObject().put("order", order));
        assertEquals("T42", text(d, R.id.tv_order_no));
        assertEquals("没有选择", text(d, R.id.tv_pay_way));

        // the phone turns on the details and on the parcel screens
        ActivityController<UserOrderDetailsActivity> details = Robolectric.buildActivity(UserOrderDetailsActivity.class, open).setup();
        Journey.until(() -> no.equals(text(details.get(), R.id.tv_order_no)));
        details.get().findViewById(R.id.btn_order_left).performClick();
        // The tracking screen is built from the exact intent the details screen issued.
        ActivityController<UserOrderDeliveryActivity> track = Robolectric.buildActivity(UserOrderDeliveryActivity.class, Journey.started(details.get())).setup();
        Journey.until(() -> "1/1".equals(text(track.get(), R.id.tv_pos_total)));
        track.recreate();
        details.recreate();
        // After recreate, get() returns the new instances, so both must have loaded their data
        // again.
        Journey.until(() -> "1/1".equals(text(track.get(), R.id.tv_pos_total)) && no.equals(text(details.get(), R.id.tv_order_no)));
    }
}
