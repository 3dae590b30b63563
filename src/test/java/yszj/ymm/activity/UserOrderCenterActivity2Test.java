/*
 * Tests the order centre against orders that the test writes straight into the stub server's JSON
 * state. newOrder copies existing orders into new ones with chosen statuses and goods, always
 * newer than every order already stored, so they appear first. countOf counts the seeded user's
 * orders by status, which gives the number of rows each tab must show. The view helpers find
 * visible text in a view tree and tap it, follow started activities, and hand back results. The
 * tests go through the tabs and row actions and check the server's order status and the user's
 * money after each action.
 */
package yszj.ymm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import yszj.ymm.Journey;
import yszj.ymm.R;
import yszj.ymm.fragment.MineFragment;
import yszj.ymm.utils.util;
import yszj.ymm.values.Order;

@RunWith(RobolectricTestRunner.class)
public class UserOrderCenterActivity2Test {

    // ---------------------------------------------------------------- helpers for the order tests

    /** The first shown view under root whose text is exactly text, or null. */
    public static View find(View root, String text) {
        // Invisible and gone subtrees are skipped whole, so text that is on screen but hidden is
        // never matched.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches only the exact full text, and checks a view before its children, so the first
        // match in tree order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // The instanceof test sits in the loop condition, so a view that is not a group simply
        // ends the search at that view.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    public static void tap(View root, String text) {
        View v = find(root, text);
        // On failure the message lists every text under the root, to show what was there instead.
        assertNotNull("no \"" + text + "\" in " + Journey.texts(root), v);
        v.performClick();
    }

    /** Taps a button of the dialog shown last. */
    public static void tapDialog(String text) {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        // Gives the dialog's click handler a moment to run before the caller goes on.
        Journey.idleFor(50);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The row shown for the adapter item at position, scrolled into view. */
    public static View row(AbsListView list, int position) {
        // Scrolls the position into view first, because getChildAt only indexes rows that exist.
        // Position 12 with the first visible row at 10 gives child 2.
        list.setSelection(position);
        Journey.idleFor(50);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The row of the order list showing order no. */
    public static View orderRow(ListView list, String no) {
        int i = 0;
        // The order must already be in the adapter, since the scan walks positions from 0 until
        // the order number matches.
        while (!no.equals(((Order) list.getAdapter().getItem(i)).getNo())) {
            i++;
        }
        return row(list, i);
    }

    /** Opens the activity that caller started for a result, taps viewId there and hands its result back. */
    public static void pick(Activity caller, int viewId) {
        // The request intent is read before following the child, so the child's result can be
        // delivered against it.
        Intent asked = shadowOf(caller).peekNextStartedActivityForResult().intent;
        Activity child = Journey.follow(caller);
        child.findViewById(viewId).performClick();
        // Feeds the child's result code and data back into the caller as the result for that
        // request.
        shadowOf(caller).receiveResult(asked, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The user comes back to an activity (the one on top of it has closed). */
    public static void comeBack(Activity a) {
        // A pause followed by a resume replays what the activity goes through when the screen
        // above it closes.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
    }

    /** Types the pay password into the password dialog shown last. */
    public static void typePayPassword(String psw) {
        TextView input = null;
        // Keeps the last shown dialog that holds the password view. At least one shown dialog must
        // hold it, or input stays null.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.getWindow().getDecorView().findViewById(R.id.passwordInputView);
            input = v != null ? (TextView) v : input;
        }
        input.setText(psw);
    }

    /** The server's first element of the array whose key has the value (compared as text), or null. */
    public static JsonObject server(String array, String key, Object value) {
        for (JsonElement e : Journey.server().state().getAsJsonArray(array)) {
            // Both sides are compared as strings, so the number 1 matches a stored 1 and a stored
            // "1" alike.
            if (String.valueOf(value).equals(e.getAsJsonObject().get(key).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public static JsonObject serverOrder(String no) {
        return server("orders", "no", no);
    }

    public static JsonObject goods(long gid) {
        return server("goods", "id", gid);
    }

    /** A new user on the server (mobile returned, password 654321, no pay password, no address). */
    public static String newUser() {
        JsonArray users = Journey.server().state().getAsJsonArray("users");
        synchronized (Journey.server().state()) {
            // Copies the second stored user, so the new user takes all of its fields except id and
            // mobile.
            JsonObject u = users.get(1).getAsJsonObject().deepCopy();
            long id = 0;
            for (JsonElement e : users) {
                id = Math.max(id, e.getAsJsonObject().get("id").getAsLong());
            }
            u.addProperty("id", id + 1);
            // The suffix lies between 10000000 and 99999999 while nanoTime is non-negative. A
            // remainder of 12345 gives "13710012345".
            u.addProperty("mobile", "137" + (10000000 + System.nanoTime() % 90000000));
            users.add(u);
            return u.get("mobile").getAsString();
        }
    }

    public static long uid(String mobile) {
        return server("users", "mobile", mobile).get("id").getAsLong();
    }

    /**
     * Added to each new create_time so that successive orders get strictly increasing times.
     */
    private static long seq;

    /**
     * Puts an order of the seeded user into the server, as the shop would have moved it to status, with
     * one of each goods (no SKU choices), newer than every other order; shipped ones get a parcel per goods.
     */
    public static String newOrder(int status, long... gids) {
        JsonArray orders = Journey.server().state().getAsJsonArray("orders");
        synchronized (Journey.server().state()) {
            long itemId = 0;
            long newest = 0;
            // Scans every order for the latest create_time and the highest item id, so the new
            // order sorts first and its item ids are unused.
            for (JsonElement e : orders) {
                newest = Math.max(newest, e.getAsJsonObject().get("create_time").getAsLong());
                for (JsonElement it : e.getAsJsonObject().getAsJsonArray("items")) {
                    itemId = Math.max(itemId, it.getAsJsonObject().get("id").getAsLong());
                }
            }
            // Starts from a copy of the first stored order, so any field not set below keeps that
            // order's value.
            JsonObject o = orders.get(0).getAsJsonObject().deepCopy();
            o.addProperty("no", "T" + System.nanoTime());
            o.addProperty("status", status);
            // With newest at 1000 and seq at 0 the time is 1001; the next call sees 1001 with seq
            // 1 and uses 1003.
            o.addProperty("create_time", newest + 1 + seq++);
            JsonArray items = new JsonArray();
            JsonArray parcels = new JsonArray();
            double money = 0;
            for (long gid : gids) {
                JsonObject it = new JsonObject();
                it.addProperty("id", ++itemId);
                it.addProperty("gid", gid);
                it.addProperty("amount", 1);
                it.addProperty("is_refund", 0);
                // The price is copied as text from the goods, and the amount is always 1.
                it.addProperty("price", goods(gid).get("price").getAsString());
                items.add(it);
                money += goods(gid).get("price").getAsDouble();
                // Set once per goods, so the order ends up with the shop of the last goods given.
                o.addProperty("sid", goods(gid).get("sid").getAsLong());
                // Each parcel is a copy of the first delivery of the fifth stored order, pointed
                // at the new item and given its own express number.
                JsonObject parcel = orders.get(4).getAsJsonObject().getAsJsonArray("deliveries").get(0).getAsJsonObject().deepCopy();
                parcel.getAsJsonArray("item_ids").set(0, it.get("id"));
                parcel.addProperty("express_no", "SF" + itemId);
                parcels.add(parcel);
            }
            o.add("items", items);
            // Goods money and amount money are the same sum formatted to two places, because the
            // delivery fee is zero. Prices 10.50 and 2.00 give "12.50".
            o.addProperty("goods_money", String.format("%.2f", money));
            o.addProperty("deliver_fee", "0.00");
            o.addProperty("amount_money", String.format("%.2f", money));
            // Parcels are attached only for status 5, the shipped state.
            if (status == 5) {
                o.add("deliveries", parcels);
            }
            orders.add(o);
            return o.get("no").getAsString();
        }
    }

    /** Opens the order centre from the Mine tab entry with the given id. */
    public static UserOrderCenterActivity2 openOrders(MainActivity main, int entry) {
        main.findViewById(R.id.layout_mine).performClick();
        // Taps the entry inside every MineFragment that the activity holds.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                f.getView().findViewById(entry).performClick();
            }
        }
        UserOrderCenterActivity2 c = Journey.follow(main);
        ListView list = c.findViewById(R.id.list_order);
        // The centre counts as open once its first reply has filled the list.
        Journey.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return c;
    }

    private static int countOf(int... statuses) {
        int n = 0;
        for (JsonElement e : Journey.server().state().getAsJsonArray("orders")) {
            for (int s : statuses) {
                // Counts each of user 1's orders once for every listed status it matches, so a
                // status listed twice counts its orders twice.
                n += e.getAsJsonObject().get("uid").getAsLong() == 1 && e.getAsJsonObject().get("status").getAsInt() == s ? 1 : 0;
            }
        }
        return n;
    }

    // ---------------------------------------------------------------- tests

    /** Taps a status tab and waits for its first page: the user's orders in those statuses. */
    private static ListView tab(UserOrderCenterActivity2 c, int id, int... statuses) {
        c.findViewById(id).performClick();
        ListView list = c.findViewById(R.id.list_order);
        // A tab shows a first page of at most 10 orders in its statuses.
        Journey.until(() -> list.getAdapter().getCount() == Math.min(10, countOf(statuses)));
        return list;
    }

    @Test
    public void tabsPagesAndTheRowActionsChangeOrdersOnTheServer() {
        // Creates orders in the states the tabs show: unpaid, paid, shipped, received and
        // finished.
        String unpaid = newOrder(1, 3);
        String toPay = newOrder(1, 4);
        String paid = newOrder(2, 6);
        String paid2 = newOrder(2, 7);
        String shipped = newOrder(5, 10);
        String received = newOrder(6, 11);
        String done = newOrder(7, 12);
        // Adds status 9 orders until user 1 has more than 10 orders, so the all-orders tab has a
        // second page.
        while (countOf(1, 2, 3, 4, 5, 6, 7, 8, 9) <= 10) {
            newOrder(9, 8);
        }
        // The balance is read before paying so the charge can be checked below.
        double money = server("users", "id", 1).get("money").getAsDouble();
        MainActivity main = Journey.startLoggedIn();
        // Waits until the app knows the user has a pay password, so paying asks for that password.
        Journey.until(() -> util.getHave_payment_password() == 1);
        UserOrderCenterActivity2 c = openOrders(main, R.id.layout_my_all_order);
        ListView list = c.findViewById(R.id.list_order);
        assertEquals("全部订单", text(c, R.id.tv_title));
        assertEquals(10, list.getAdapter().getCount());
        int all = countOf(1, 2, 3, 4, 5, 6, 7, 8, 9);
        // Scrolls to the last row of the first page before pulling up to load the next page.
        list.setSelection(9);
        Journey.idleFor(50);
        ChatActivityTest.pull(c.findViewById(R.id.refreshLayout), -600);
        // The second page brings the total to 20, or to every order if there are fewer.
        Journey.until(() -> list.getAdapter().getCount() == Math.min(all, 20));
        // Buying again starts the confirm screen with the old order's number.
        tap(orderRow(list, done), "再次购买");
        Intent again = Journey.started(c);
        assertEquals(ConfirmOrderActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(done, again.getStringExtra("order_no"));

        // unpaid: delete one, pay another from the cash account
        tab(c, R.id.ll_wait_to_pay, 1);
        tap(orderRow(list, unpaid), "删除订单");
        tapDialog("确定");
        Journey.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting moves the order to status 0 on the server.
        assertEquals(0, serverOrder(unpaid).get("status").getAsInt());
        tap(orderRow(list, toPay), "付款");
        // Paying opens a chooser for a result, and the cash account is picked there.
        pick(c, R.id.layout_cash);
        typePayPassword("123456");
        Journey.until(() -> shadowOf(c).peekNextStartedActivity() != null);
        // After the password the order is paid (status 2) and the user's money is lower by 239.0.
        assertEquals(2, serverOrder(toPay).get("status").getAsInt());
        assertEquals(money - 239.0, server("users", "id", 1).get("money").getAsDouble(), 0.001);
        assertEquals(toPay, Journey.started(c).getStringExtra("order_no"));

        // paid: remind, then cancel
        tab(c, R.id.ll_wait_to_send, 2, 3, 4);
        tap(orderRow(list, paid), "提醒发货");
        Journey.until(() -> "提醒成功,等待商家发货".equals(ShadowToast.getTextOfLatestToast()));
        tap(orderRow(list, paid2), "取消订单");
        tapDialog("确定");
        Journey.until(() -> "取消订单成功".equals(ShadowToast.getTextOfLatestToast())); // the app has the reply, not only the server
        // Cancelling a paid order moves it to status 9.
        assertEquals(9, serverOrder(paid2).get("status").getAsInt());

        // shipped: track, confirm receipt
        tab(c, R.id.ll_wait_to_receive, 5);
        tap(orderRow(list, shipped), "查看物流");
        // Tracking only starts the delivery screen, so the row can still be tapped for the next
        // action.
        assertEquals(UserOrderDeliveryActivity.class.getName(), Journey.started(c).getComponent().getClassName());
        tap(orderRow(list, shipped), "确认收货");
        tapDialog("确定");
        Journey.until(() -> "收货成功".equals(ShadowToast.getTextOfLatestToast()));
        // Confirming receipt moves the order from status 5 to 6.
        assertEquals(6, serverOrder(shipped).get("status").getAsInt());

        // received: evaluate
        tab(c, R.id.ll_wait_to_comment, 6);
        assertEquals("待评价", text(c, R.id.tv_title));
        tap(orderRow(list, received), "去评价");
        // The evaluate screen receives the whole Order, whose number is checked here.
        assertEquals(received, ((Order) Journey.started(c).getSerializableExtra("info")).getNo());
    }

    @Test
    public void aFailedLoadTakesTheProgressAway() {
        UserOrderCenterActivity2 c = openOrders(Journey.startLoggedIn(), R.id.layout_my_all_order);
        // the session ends on the server while the list is open
        util.setToken("expired");
        // Switching tabs with the bad token must show the loading text, take it away when the load
        // fails, and show the empty view.
        c.findViewById(R.id.ll_wait_to_pay).performClick();
        assertNotNull(find(c.getWindow().getDecorView(), "加载中..."));
        Journey.until(() -> find(c.getWindow().getDecorView(), "加载中...") == null);
        assertEquals(View.VISIBLE, c.findViewById(R.id.gdlist_linenodata).getVisibility());
    }

    @Test
    public void aRefreshEmptiesTheListInStepAndTheScreenTurns() {
        UserOrderCenterActivity2 c = openOrders(Journey.startLoggedIn(), R.id.layout_my_all_order);
        ListView list = c.findViewById(R.id.list_order);
        int shown = list.getAdapter().getCount();
        // A pull down starts a refresh, and a pull up follows before the reply arrives.
        ChatActivityTest.pull(c.findViewById(R.id.refreshLayout), 600);
        // the user scrolls the list before the reply has come
        ChatActivityTest.pull(c.findViewById(R.id.refreshLayout), -300);
        // After both pulls the list must hold the same number of rows as before and must no longer
        // be refreshing.
        Journey.until(() -> list.getAdapter().getCount() == shown
                && !((SmartRefreshLayout) c.findViewById(R.id.refreshLayout)).isRefreshing());
        // the phone turns: the screen is destroyed without finishing and made anew
        c.recreate();
        // Lets any reply that arrives after recreation be handled before the test ends.
        Journey.idleFor(50);
    }
}
