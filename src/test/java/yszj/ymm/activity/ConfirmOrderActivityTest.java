/*
 * Drives the checkout screen end to end under Robolectric against the stub server's JSON state.
 * Each test seeds a cart, logs in and reaches ConfirmOrderActivity, then checks both the screen
 * and the server's orders, addresses and users. Helpers from the order-center and cart tests do
 * the tapping, text lookup and password entry. The helpers here reach a loaded checkout, find a
 * user's latest order and wait for a dialog. Order objects read from the state are checked again
 * after later steps, so a test sees status changes on the same object.
 */
package yszj.ymm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.comeBack;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.find;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.pick;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.row;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.server;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.tapDialog;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.text;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.typePayPassword;
import static yszj.ymm.fragment.ShopCartFragmentTest.cartLoggedIn;
import static yszj.ymm.fragment.ShopCartFragmentTest.cartView;
import static yszj.ymm.fragment.ShopCartFragmentTest.serverCart;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import yszj.ymm.Journey;
import yszj.ymm.R;
import yszj.ymm.fragment.ShopCartFragmentTest;
import yszj.ymm.utils.util;
import yszj.ymm.values.UserAddress;

@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderActivityTest {

    /** The order of user uid made last on the server. */
    static JsonObject newestOrder(long uid) {
        // Scans every order and keeps the last one whose uid matches, so with orders appended as
        // they are made the result is the newest. It stays null when the user has none. The object
        // returned is the element held in the state array, which is why callers can compare it by
        // reference or re-read its status later.
        JsonObject newest = null;
        for (JsonElement e : Journey.server().state().getAsJsonArray("orders")) {
            newest = e.getAsJsonObject().get("uid").getAsLong() == uid ? e.getAsJsonObject() : newest;
        }
        return newest;
    }

    /** From the cart tab with every line chosen, to the loaded checkout. */
    static ConfirmOrderActivity checkout(MainActivity main) {
        cartView(main).findViewById(R.id.all_checkBox).performClick();
        cartView(main).findViewById(R.id.go_pay).performClick();
        ConfirmOrderActivity co = Journey.follow(main);
        // The adapter is set once the checkout data has loaded. The short idle after it gives the
        // list time to lay out its rows, which callers read through getChildAt.
        Journey.until(() -> ((ExpandableListView) co.findViewById(R.id.conf_explistView)).getExpandableListAdapter() != null);
        Journey.idleFor(50);
        return co;
    }

    static void waitForDialogWith(String text) {
        // Both checks are needed. ShadowDialog.getLatestDialog is null until a dialog has been
        // made, and an older dialog stays the latest until a newer one replaces it, so the text
        // check picks out the expected dialog.
        Journey.until(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
    }

    @Test
    public void ordersTheCartLinesWithAddressPayWayAndRemarkThenPaysFromTheCashAccount() {
        // Seeds user 1's cart. The pairs after the uid are goods and amount, here goods 3 ×1 and
        // goods 4 ×2, matching the 129 + 2 × 239 in the total below.
        serverCart(1, 3, 1, 4, 2);
        MainActivity main = cartLoggedIn(Journey.MOBILE, Journey.PASSWORD);
        // Waits for the login to record that this user has a payment password, so paying later
        // asks for it instead of offering to set one, as the new-user test sees.
        Journey.until(() -> util.getHave_payment_password() == 1);
        ConfirmOrderActivity co = checkout(main);
        // Checkout fills in the user's default address from the server without any tap.
        JsonObject home = server("addresses", "is_default", 1);
        assertEquals(home.get("name").getAsString(), text(co, R.id.conf_textname));
        assertEquals(home.get("address").getAsString(), text(co, R.id.conf_textaddress));
        // goods 129 + 2 x 239, freight the larger of the two goods' fees (8, 10)
        Journey.until(() -> "￥617.00".equals(text(co, R.id.total_price)));
        ExpandableListView items = co.findViewById(R.id.conf_explistView);
        // The last row is the shop's footer, which holds the freight and the remark field. Its
        // ￥10.00 is only the larger fee, so 607 of goods plus 10 gives 617 rather than 607 + 8 +
        // 10 = 625.
        View last = items.getChildAt(items.getChildCount() - 1);
        assertTrue(Journey.texts(last).contains("￥10.00"));

        // Opens the pay-way chooser; pick then taps the cash option in it.
        co.findViewById(R.id.conf_relpay).performClick();
        pick(co, R.id.layout_cash);
        assertEquals("现金账户", text(co, R.id.tv_textpay));
        // nanoTime makes the remark unique, so the wait below cannot match an order left on the
        // server by an earlier test.
        String remark = "放门口 " + System.nanoTime();
        ((EditText) last.findViewById(R.id.item_confirm_remark)).setText(remark);
        // The balance is read before paying, so the check at the end proves exactly 617 was taken.
        double money = server("users", "id", 1).get("money").getAsDouble();
        co.findViewById(R.id.go_pay).performClick();
        // Waiting on the unique remark ties the checks that follow to this order.
        Journey.until(() -> remark.equals(newestOrder(1).get("user_remark").getAsString()));
        JsonObject order = newestOrder(1);
        // The order is placed but not yet paid: status 1 here and after the wrong password, 2 once
        // paid.
        assertEquals(1, order.get("status").getAsInt());
        assertEquals("617.00", order.get("amount_money").getAsString());
        assertEquals(2, order.getAsJsonArray("items").size());
        // each line has its own item id, by which evaluation and after-sale name it
        assertNotEquals(order.getAsJsonArray("items").get(0).getAsJsonObject().get("id"),
                order.getAsJsonArray("items").get(1).getAsJsonObject().get("id"));
        // The ordered cart lines are already gone from the server before the pay password is asked
        // for.
        assertEquals(0, ShopCartFragmentTest.amountOnServer(1, 3) + ShopCartFragmentTest.amountOnServer(1, 4));
        waitForDialogWith("请输入支付密码");
        // A wrong password toasts and leaves the status at 1.
        typePayPassword("000000");
        Journey.until(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, order.get("status").getAsInt());
        typePayPassword("123456");
        // Success starts the next screen; its order_no extra and the finishing checkout are
        // checked after the server state.
        Journey.until(() -> org.robolectric.Shadows.shadowOf(co).peekNextStartedActivity() != null);
        assertEquals(2, order.get("status").getAsInt());
        // The delta of 0.001 absorbs floating-point error in the balance.
        assertEquals(money - 617, server("users", "id", 1).get("money").getAsDouble(), 0.001);
        assertEquals(order.get("no").getAsString(), Journey.started(co).getStringExtra("order_no"));
        assertTrue(co.isFinishing());
    }

    @Test
    public void buyNowToAnotherAddressByWeChatLeavesTheOrderUnpaidWithoutTheWeChatApp() {
        // One line of goods 6 for user 1. The cart's child 0 is the shop header, so child 1 is
        // that goods line, and tapping it opens its details.
        serverCart(1, 6, 1);
        MainActivity main = cartLoggedIn(Journey.MOBILE, Journey.PASSWORD);
        Journey.until(() -> util.getHave_payment_password() == 1);
        ExpandableListView lines = cartView(main).findViewById(R.id.listView);
        lines.performItemClick(lines.getChildAt(1), 1, 0);
        GoodsDetailsActivity goods = Journey.follow(main);
        Journey.until(() -> "全麦消化饼干".equals(text(goods, R.id.gds_title)));
        // Buy now opens the picker popup, whose plus raises the amount from 1 to 2. The checkout
        // therefore totals 2 × 19.90 + 6.00 freight = 45.80.
        goods.findViewById(R.id.gds_textbuynow).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.popu_txt_add).performClick();
        popup.findViewById(R.id.pop_btom_textbuy).performClick();
        ConfirmOrderActivity co = Journey.follow(goods);
        Journey.until(() -> "￥45.80".equals(text(co, R.id.total_price)));

        // the second address
        co.findViewById(R.id.conf_reladdress).performClick();
        // Robolectric does not route a result between activities. The request intent is captured
        // here, and the list's result is handed over by receiveResult below.
        Intent asked = shadowOf(co).peekNextStartedActivityForResult().intent;
        UserAddressListActivity list = Journey.follow(co);
        ListView rows = list.findViewById(R.id.list_address);
        Journey.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        // Taps the second address row; its name is then read from the adapter to check that
        // checkout took it.
        rows.performItemClick(row(rows, 1), 1, 1);
        shadowOf(co).receiveResult(asked, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        String chosen = ((UserAddress) rows.getAdapter().getItem(1)).getName();
        assertEquals(chosen, text(co, R.id.conf_textname));

        co.findViewById(R.id.conf_relpay).performClick();
        pick(co, R.id.layout_wx);
        assertEquals("微信", text(co, R.id.tv_textpay));
        // Compared by reference below: newestOrder keeps returning this same object until a new
        // order is added.
        JsonObject before = newestOrder(1);
        co.findViewById(R.id.go_pay).performClick();
        Journey.until(() -> newestOrder(1) != before);
        JsonObject order = newestOrder(1);
        assertEquals(chosen, order.getAsJsonObject("address").get("name").getAsString());
        // The amount raised in the popup reaches the server's order line.
        assertEquals(2, order.getAsJsonArray("items").get(0).getAsJsonObject().get("amount").getAsInt());
        waitForDialogWith("请输入支付密码");
        typePayPassword("123456");
        // Without the app installed, checkout shows an alert and the order keeps status 1.
        Journey.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("未检测到微信客户端，请安装后重试。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, order.get("status").getAsInt());
    }

    @Test
    public void aNewUserAddsTheFirstAddressAndIsOfferedToSetAPayPassword() {
        // A fresh user with no address and no pay password, logged in below with 654321.
        String mobile = UserOrderCenterActivity2Test.newUser();
        long uid = UserOrderCenterActivity2Test.uid(mobile);
        serverCart(uid, 6, 1);
        ConfirmOrderActivity co = checkout(cartLoggedIn(mobile, "654321"));
        // Without an address the total is just the goods' 19.90. The 6.00 freight appears only
        // once an address is set, giving the 25.90 checked later.
        Journey.until(() -> "￥19.90".equals(text(co, R.id.total_price)));
        assertEquals(View.VISIBLE, co.findViewById(R.id.conf_relnoaddress).getVisibility());
        // Paying without an address is refused with a toast.
        co.findViewById(R.id.go_pay).performClick();
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

        co.findViewById(R.id.conf_relnoaddress).performClick();
        Intent asked = shadowOf(co).peekNextStartedActivityForResult().intent;
        UserAddressListActivity list = Journey.follow(co);
        list.findViewById(R.id.btn_add_new_address).performClick();
        // Saves a new address through the edit screen; comeBack returns to the list, which must
        // then show exactly that one row.
        UserAddressListActivityTest.fill(Journey.follow(list), "阿新", mobile, 4, 0, 1, "天河路1号");
        comeBack(list);
        ListView rows = list.findViewById(R.id.list_address);
        Journey.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // Back on the list returns the chosen address to checkout as its activity result.
        list.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        shadowOf(co).receiveResult(asked, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        Journey.until(() -> "阿新".equals(text(co, R.id.conf_textname)));
        assertEquals(View.VISIBLE, co.findViewById(R.id.conf_reladdress).getVisibility());
        assertEquals(View.GONE, co.findViewById(R.id.conf_relnoaddress).getVisibility());
        Journey.until(() -> "￥25.90".equals(text(co, R.id.total_price)));

        co.findViewById(R.id.go_pay).performClick();
        // With no pay password, the order is still placed, and a dialog offers to set a password
        // instead of asking for one.
        waitForDialogWith("您还没有设置支付密码,现在去设置么?");
        JsonObject order = newestOrder(uid);
        // The order carries the new address, including its area code, and the total with freight.
        assertEquals("440106", order.getAsJsonObject("address").get("area").getAsString());
        assertEquals("25.90", order.get("amount_money").getAsString());
        // Declining the offer leads to the order center, opened with mType "2".
        tapDialog("下次再说吧");
        Intent orders = Journey.started(co);
        assertEquals(UserOrderCenterActivity2.class.getName(), orders.getComponent().getClassName());
        assertEquals("2", orders.getStringExtra("mType"));
    }

    @Test
    public void aPhoneWithACommaForDecimalsTotalsTheCheckout() {
        // The default locale is global to the JVM, so it is restored in finally for later tests.
        Locale before = Locale.getDefault();
        // The checks below expect point decimals even though this locale formats numbers with a
        // comma.
        Locale.setDefault(Locale.GERMANY);
        try {
            serverCart(1, 6, 1);
            ConfirmOrderActivity co = checkout(cartLoggedIn(Journey.MOBILE, Journey.PASSWORD));
            // 19.90 and its freight 6.00
            Journey.until(() -> "￥25.90".equals(text(co, R.id.total_price)));
            ExpandableListView items = co.findViewById(R.id.conf_explistView);
            // Journey.texts gives a list, so this needs one view whose text is exactly ￥25.9: the
            // footer's total shows no trailing zero.
            Journey.until(() -> Journey.texts(items.getChildAt(items.getChildCount() - 1)).contains("￥25.9"));
        } finally {
            Locale.setDefault(before);
        }
    }
}
