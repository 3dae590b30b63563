/*
 * Tests the cart tab against the server's "cart" array. The helpers here replace a user's lines,
 * read amounts back, find rows in the expandable list, and read the count and total; cartView,
 * cartLoggedIn and serverCart are public for other tests. The main test goes through selecting,
 * editing quantities, deleting and checking out, and waits on the server after each change. The
 * others cover the cached cart offline, an empty cart, and a login made outside the cart.
 */
package yszj.ymm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.comeBack;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.find;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.goods;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.tapDialog;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import yszj.ymm.Journey;
import yszj.ymm.R;
import yszj.ymm.activity.ConfirmOrderActivity;
import yszj.ymm.activity.GoodsDetailsActivity;
import yszj.ymm.activity.LoginActivity;
import yszj.ymm.activity.MainActivity;
import yszj.ymm.activity.UserOrderCenterActivity2Test;

@RunWith(RobolectricTestRunner.class)
public class ShopCartFragmentTest {

    /**
     * Finds the cart fragment among the main activity's fragments and returns its view, and the
     * test fails with an AssertionError if there is none.
     */
    public static View cartView(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShopCartFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no cart");
    }

    /** Starts the app, opens the cart tab, logs in from there and comes back to the cart, loaded. */
    public static MainActivity cartLoggedIn(String mobile, String password) {
        // Starting logged out makes the cart show its login prompt, which is the route into the
        // login screen here.
        MainActivity main = Journey.start();
        main.findViewById(R.id.layout_shop_cart).performClick();
        View cart = cartView(main);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.layout_unlogin_shopcart).getVisibility());
        cart.findViewById(R.id.unlogin_textlogin).performClick();
        LoginActivity login = Journey.follow(main);
        ((TextView) login.findViewById(R.id.username)).setText(mobile);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.em_activity_login_submit).performClick();
        // Login completes asynchronously, so the test waits until it has started the next activity
        // before following it.
        Journey.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity again = Journey.follow(login);
        View cart2 = cartView(again);
        // Loaded means the empty-cart layout is visible or the list has an adapter, which covers
        // users both with and without lines.
        Journey.until(() -> cart2.findViewById(R.id.layout_empty_shopcart).getVisibility() == View.VISIBLE
                || ((ExpandableListView) cart2.findViewById(R.id.listView)).getExpandableListAdapter() != null);
        Journey.idleFor(50);
        return again;
    }

    /** Replaces user uid's cart on the server with lines gid, amount, ... (goods without SKU choices). */
    public static void serverCart(long uid, long... gidAmount) {
        JsonArray cart = Journey.server().state().getAsJsonArray("cart");
        synchronized (Journey.server().state()) {
            // Removing from the end keeps unvisited indices in place, whereas going forward would
            // skip the line after each removal.
            for (int i = cart.size() - 1; i >= 0; i--) {
                if (cart.get(i).getAsJsonObject().get("uid").getAsLong() == uid) {
                    cart.remove(i);
                }
            }
            // Lines are read as pairs from gidAmount, and an odd length throws at gidAmount[i +
            // 1].
            for (int i = 0; i < gidAmount.length; i += 2) {
                JsonObject line = new JsonObject();
                // nanoTime gives each new line a distinct id within the run.
                line.addProperty("id", System.nanoTime());
                line.addProperty("uid", uid);
                line.addProperty("gid", gidAmount[i]);
                line.addProperty("sku_key", "");
                line.addProperty("amount", gidAmount[i + 1]);
                cart.add(line);
            }
        }
    }

    /** The amount of goods gid in user uid's cart on the server (0: no line). */
    public static int amountOnServer(long uid, long gid) {
        // Returns the first matching line's amount, and serverCart writes one line per pair.
        for (JsonElement e : Journey.server().state().getAsJsonArray("cart")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("uid").getAsLong() == uid && c.get("gid").getAsLong() == gid) {
                return c.get("amount").getAsInt();
            }
        }
        return 0;
    }

    /** The shown row (store or line) that holds the given text. */
    static View rowWith(ExpandableListView list, String text) {
        // Idles first so pending list changes are laid out, then scans the shown children from the
        // top; store rows and line rows are all children of the list.
        Journey.idleFor(50);
        int i = 0;
        while (find(list.getChildAt(i), text) == null) {
            i++;
        }
        return list.getChildAt(i);
    }

    static String count(View cart) {
        return ((TextView) cart.findViewById(R.id.shoppingcat_num)).getText().toString();
    }

    static String total(View cart) {
        return ((TextView) cart.findViewById(R.id.total_price)).getText().toString();
    }

    static String yuan(double v) {
        // Locale.US fixes the decimal point, so yuan(19.9) gives "￥19.90".
        return "￥" + String.format(Locale.US, "%.2f", v);
    }

    @Test
    public void linesFromTheServerSelectEditDeleteTotalAndCheckOut() {
        // The pairs give user 1 goods 3 ×1, goods 4 ×2 and goods 6 ×1.
        serverCart(1, 3, 1, 4, 2, 6, 1);
        String shirt = goods(3).get("title").getAsString();
        String jacket = goods(4).get("title").getAsString();
        String biscuit = goods(6).get("title").getAsString();
        MainActivity main = cartLoggedIn(Journey.MOBILE, Journey.PASSWORD);
        View cart = cartView(main);
        ExpandableListView list = cart.findViewById(R.id.listView);
        assertEquals("购物车(3)", count(cart));
        // Five rows: two store rows and three line rows, with the shirt and jacket sharing one
        // store, as the store checkbox step shows.
        assertEquals(5, list.getChildCount());

        // everything, then one store, then one line
        cart.findViewById(R.id.all_checkBox).performClick();
        // The expected sums multiply unit price by amount: shirt 129 × 1, jacket 239 × 2 and
        // biscuits 19.9 × 1 give 626.9.
        assertEquals(yuan(129 + 239 * 2 + 19.9), total(cart));
        cart.findViewById(R.id.go_pay).performClick();
        // With lines from two stores selected, checkout is refused with a toast.
        assertEquals("亲!暂时还不支持多店铺结算哦!", ShadowToast.getTextOfLatestToast());
        cart.findViewById(R.id.all_checkBox).performClick();
        assertEquals(yuan(0), total(cart));
        // Selecting the clothing store selects both of its lines, 129 + 478 = 607.
        rowWith(list, "云朵服饰旗舰店").findViewById(R.id.store_checkBox).performClick();
        assertEquals(yuan(129 + 239 * 2), total(cart));
        rowWith(list, shirt).findViewById(R.id.single_checkBox).performClick();
        assertEquals(yuan(239 * 2), total(cart));
        assertEquals("购物车(1)", count(cart));

        // quantity, in edit mode, on the server
        cart.findViewById(R.id.actionBar_edit).performClick();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.del_goods).getVisibility());
        rowWith(list, jacket).findViewById(R.id.increase_goodsNum).performClick();
        // Each tap is sent to the server, and the wait reads the server amount rather than the
        // screen; with only the jacket selected, the total becomes 239 × 3 = 717.
        Journey.until(() -> amountOnServer(1, 4) == 3);
        assertEquals(yuan(239 * 3), total(cart));
        rowWith(list, jacket).findViewById(R.id.reduce_goodsNum).performClick();
        Journey.until(() -> amountOnServer(1, 4) == 2);

        // delete the shirt from its row, then the chosen biscuits
        Object shown = list.getExpandableListAdapter();
        rowWith(list, shirt).findViewById(R.id.del_goods_item).performClick();
        Journey.until(() -> amountOnServer(1, 3) == 0 && list.getExpandableListAdapter() != shown);
        // Four rows remain: two stores, the jacket and the biscuits.
        Journey.until(() -> list.getChildCount() == 4);
        rowWith(list, biscuit).findViewById(R.id.single_checkBox).performClick();
        cart.findViewById(R.id.del_goods).performClick();
        // Deleting the chosen lines asks for confirmation first.
        tapDialog("确定");
        Journey.until(() -> amountOnServer(1, 6) == 0);
        // Two rows remain, because the biscuits' store disappears with its only line.
        Journey.until(() -> list.getChildCount() == 2);
        assertEquals("购物车(1)", count(cart));

        // check out the jacket
        cart.findViewById(R.id.actionBar_edit).performClick();
        rowWith(list, jacket).findViewById(R.id.single_checkBox).performClick();
        cart.findViewById(R.id.go_pay).performClick();
        Intent checkout = Journey.started(main);
        assertEquals(ConfirmOrderActivity.class.getName(), checkout.getComponent().getClassName());
        // The checkout intent carries the source type, the store id and a cid string for the
        // selected line.
        assertEquals("cart", checkout.getStringExtra("type"));
        assertEquals("1", checkout.getStringExtra("sid"));
        assertEquals("4^^2", checkout.getStringExtra("cid"));

        // the goods page's cart button comes back to this tab
        View jacketRow = rowWith(list, jacket);
        // A click on the line's row opens its goods page.
        list.performItemClick(jacketRow, list.getPositionForView(jacketRow), 0);
        GoodsDetailsActivity goods = Journey.follow(main);
        goods.findViewById(R.id.img_shopcurt).performClick();
        // Two follows are needed: first the activity started from the goods page, then the one
        // that it starts.
        MainActivity back = Journey.follow(Journey.follow(goods));
        Journey.until(() -> "购物车(1)".equals(count(cartView(back))));
        assertTrue(back.findViewById(R.id.layout_shop_cart).isSelected());
    }

    @Test
    public void offlineTheCartShowsTheLinesLoadedLast() {
        serverCart(1, 3, 1);
        cartLoggedIn(Journey.MOBILE, Journey.PASSWORD);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // After one online load, the network is removed and a fresh main screen opens straight on
        // the cart tab through the "tag" extra.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Journey.launch(MainActivity.class, new Intent().putExtra("tag", "shopcart"));
        View cart = cartView(main);
        Journey.idleFor(50);
        assertEquals("购物车(1)", count(cart));
        // rowWith must find the line in the data loaded last, since no network is available to
        // supply it.
        rowWith((ExpandableListView) cart.findViewById(R.id.listView), goods(3).get("title").getAsString());
    }

    @Test
    public void anEmptyCartSendsTheUserShopping() {
        // Uses a fresh user, for whom the empty-cart layout is expected.
        MainActivity main = cartLoggedIn(UserOrderCenterActivity2Test.newUser(), "654321");
        View cart = cartView(main);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.layout_empty_shopcart).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.ll_cart).getVisibility());
        cart.findViewById(R.id.btn_go_to_shop).performClick();
        // The shop button is checked by the home tab becoming selected.
        assertTrue(main.findViewById(R.id.layout_index).isSelected());
    }

    @Test
    public void loggingInElsewhereShowsTheCartInPlaceOfTheLoginPrompt() {
        serverCart(1, 3, 1);
        MainActivity main = Journey.start();
        main.findViewById(R.id.layout_shop_cart).performClick();
        View cart = cartView(main);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.layout_unlogin_shopcart).getVisibility());
        // Logs in outside the cart, and comeBack returns to the main screen, where the cart
        // already on show must update itself.
        Journey.login(Journey.MOBILE, Journey.PASSWORD);
        comeBack(main);
        Journey.until(() -> "购物车(1)".equals(count(cart)));
        assertEquals(View.GONE, cart.findViewById(R.id.layout_unlogin_shopcart).getVisibility());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.ll_cart).getVisibility());
    }
}
