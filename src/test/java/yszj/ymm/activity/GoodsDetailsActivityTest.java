/*
 * Exercises the goods details screen as a logged-in user and as a guest. It covers the header
 * fields and comments it loads, the SKU picker popup for add-to-cart and buy-now, the favourite
 * toggles, share, shop and chat. Most checks compare what the screen shows or starts against the
 * stub server's state, read under a lock on that state object. pick and findTexts tap picker chips
 * by their visible text, so a value matches every TextView with exactly that text.
 */
package yszj.ymm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.text;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import yszj.ymm.Journey;
import yszj.ymm.R;
import yszj.ymm.values.GoodsDetailsValues;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailsActivityTest {

    /** Home → nav "服装" (search 连衣裙) → the only result, goods 1. */
    private static GoodsDetailsActivity openDress(MainActivity main) {
        // Finds the nav cell from the position of its label among the grid's texts rather than a
        // fixed index, and taps it with a null view.
        GridView nav = main.findViewById(R.id.index_navgridview);
        Journey.until(() -> nav.getAdapter() != null);
        nav.performItemClick(null, Journey.texts(nav).indexOf("服装"), 0);
        GoodsListActivity list = Journey.follow(main);
        ListView goods = list.findViewById(R.id.list_goods);
        Journey.until(() -> goods.getCount() > 0);
        // Taps the first search result; the wait on the title below shows the details have loaded.
        goods.performItemClick(null, 0, 0);
        GoodsDetailsActivity details = Journey.follow(list);
        Journey.until(() -> text(details, R.id.gds_title).length() > 0);
        return details;
    }

    /** Amount of user 1's cart line for this goods and SKU key, 0 when absent. */
    private static int cartAmount(long gid, String skuKey) {
        // Synchronizes on the same state object the other helpers lock, then returns the amount of
        // the first matching line.
        JsonObject state = Journey.server().state();
        synchronized (state) {
            for (JsonElement e : state.getAsJsonArray("cart")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("uid").getAsLong() == 1 && c.get("gid").getAsLong() == gid && skuKey.equals(c.get("sku_key").getAsString())) {
                    return c.get("amount").getAsInt();
                }
            }
        }
        return 0;
    }

    /**
     * True as soon as any favourite row links user 1 to this goods; it reads under the same lock.
     */
    private static boolean isFavourite(long gid) {
        JsonObject state = Journey.server().state();
        synchronized (state) {
            for (JsonElement e : state.getAsJsonArray("fav_goods")) {
                JsonObject f = e.getAsJsonObject();
                if (f.get("uid").getAsLong() == 1 && f.get("gid").getAsLong() == gid) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens the SKU picker with the given button, picks the values, taps its confirm row. */
    private static PopupWindow pick(GoodsDetailsActivity details, int button, String... values) {
        // Values are tapped in order, with a short idle after each. Every TextView showing a value
        // is tapped, so a value shown twice is tapped twice. The popup is returned still open, and
        // callers tap its confirm row themselves.
        details.findViewById(button).performClick();
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (String v : values) {
            for (View chip : findTexts(popup.getContentView(), v)) {
                chip.performClick();
            }
            Journey.idleFor(10);
        }
        return popup;
    }

    /**
     * Depth-first, checking the root before its children, so matches come in layout order; only
     * exact text equality counts.
     */
    private static java.util.List<View> findTexts(View root, String text) {
        java.util.List<View> out = new java.util.ArrayList<>();
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(findTexts(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return out;
    }

    @Test
    public void detailsPickerCartBuyFavouriteShareShopAndChat() {
        GoodsDetailsActivity details = openDress(Journey.startLoggedIn());
        assertEquals("碎花雪纺连衣裙", text(details, R.id.gds_title));
        assertEquals("¥ 159.00", text(details, R.id.gds_nowprice));
        // The expected stock is the sum over the SKUs of goods[0], which this test treats as goods
        // 1.
        int stock = 0;
        JsonObject state = Journey.server().state();
        synchronized (state) {
            for (JsonElement e : state.getAsJsonArray("goods").get(0).getAsJsonObject().getAsJsonArray("skus")) {
                stock += e.getAsJsonObject().get("stock").getAsInt();
            }
        }
        assertEquals(String.valueOf(stock), text(details, R.id.gds_stocknum));
        assertEquals("浙江省杭州市", text(details, R.id.gds_address));
        assertEquals("免运费", text(details, R.id.gds_kuaiditextnum));
        assertEquals("199.00", text(details, R.id.gds_oldprice));
        // The banner's first child is its pager; its adapter reports two pages beyond the three
        // pictures.
        ViewPager pager = (ViewPager) ((ViewGroup) details.findViewById(R.id.gds_banner)).getChildAt(0);
        assertEquals(3 + 2, pager.getAdapter().getCount());
        assertEquals(3, ((ListView) details.findViewById(R.id.gds_commlist)).getAdapter().getCount());

        // add two of blue / L to the cart: the server adds them to the line
        int before = cartAmount(1, "2_5");
        PopupWindow popup = pick(details, R.id.gds_textaddtoshopcart, "蓝色", "L");
        assertEquals("已选择:  蓝色  L  ", ((TextView) popup.getContentView().findViewById(R.id.pop_btom_textselect)).getText().toString());
        assertEquals("¥ 169.00", ((TextView) popup.getContentView().findViewById(R.id.pop_btom_textprice)).getText().toString());
        // Plus raises the picked amount from 1 to 2 before pop_btom_line2 confirms.
        popup.getContentView().findViewById(R.id.popu_txt_add).performClick();
        popup.getContentView().findViewById(R.id.pop_btom_line2).performClick();
        Journey.until(() -> "添加成功!在购物车等亲~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 2, cartAmount(1, "2_5"));
        // A successful add closes the popup.
        assertTrue(!popup.isShowing());

        // buy now: the confirm-order screen gets the goods, shop, amount and SKU
        popup = pick(details, R.id.gds_textbuynow, "白色", "S");
        popup.getContentView().findViewById(R.id.pop_btom_line2).performClick();
        Intent buy = Journey.started(details);
        assertEquals(ConfirmOrderActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("goods", buy.getStringExtra("type"));
        assertEquals("1", buy.getStringExtra("sid"));
        assertEquals(1, buy.getIntExtra("gid", 0));
        assertEquals(1, buy.getIntExtra("amount", 0));
        assertEquals("1.1.颜色:白色_尺码:S", buy.getStringExtra("cart"));
        assertEquals("颜色:白色_尺码:S", buy.getStringExtra("sku_id"));

        // favourite on (bottom bar), then off (top bar icon)
        boolean fav = isFavourite(1);
        ImageView star = details.findViewById(R.id.inshop_col);
        details.findViewById(R.id.gds_rel_collection).performClick();
        Journey.until(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == (fav ? R.drawable.start2x : R.drawable.collectioned));
        assertEquals(!fav, isFavourite(1));
        details.findViewById(R.id.img_collection).performClick();
        Journey.until(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == (fav ? R.drawable.collectioned : R.drawable.start2x));
        assertEquals(fav, isFavourite(1));

        details.findViewById(R.id.img_share).performClick();
        Intent share = Journey.started(details);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share chooser wraps the send intent, whose text ends with the goods page path and
        // id.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/h5/goods/view?id=1"));

        details.findViewById(R.id.gds_rel_goshop).performClick();
        // The shop button passes the goods' shop id.
        assertEquals("1", Journey.started(details).getStringExtra("sid"));

        details.findViewById(R.id.gds_rel_gochat).performClick();
        Intent chat = Journey.started(details);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // Chat receives the loaded details object itself, checked by its id.
        assertEquals(1, ((GoodsDetailsValues) chat.getSerializableExtra("values")).getId());
    }

    @Test
    public void guestsAreSentToLoginAndCommentsShowASingleAttributeSku() {
        Journey.start();
        // Launched directly with goods id 2 as a String extra, with nobody logged in.
        GoodsDetailsActivity details = Journey.launch(GoodsDetailsActivity.class, new Intent().putExtra("id", "2"));
        Journey.until(() -> text(details, R.id.gds_title).length() > 0);
        Journey.idleFor(10);
        // A SKU with one attribute shows in a comment as its single value followed by a space.
        java.util.List<String> comments = Journey.texts(details.findViewById(R.id.gds_commlist));
        assertTrue(comments.toString(), comments.contains("黑色 ") && comments.contains("白色 "));
        assertTrue(comments.contains("后来习惯了还行"));

        // Each of these four actions needs a login, so each tap starts LoginActivity instead of
        // acting.
        for (int button : new int[]{R.id.gds_textaddtoshopcart, R.id.gds_textbuynow, R.id.gds_rel_collection, R.id.gds_relselectcomm}) {
            details.findViewById(button).performClick();
            assertEquals(LoginActivity.class.getName(), Journey.started(details).getComponent().getClassName());
        }
    }

    @Test
    public void thePickerWantsDetailsAndEveryAttributeAndStillAddsToTheCartAfterBuying() {
        Journey.startLoggedIn();
        // details that failed to load: the buttons open no picker
        GoodsDetailsActivity gone = Journey.launch(GoodsDetailsActivity.class, new Intent().putExtra("id", "999"));
        Journey.until(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
        for (int button : new int[]{R.id.gds_relselectnum, R.id.gds_textaddtoshopcart, R.id.gds_textbuynow}) {
            gone.findViewById(button).performClick();
        }
        assertNull(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        GoodsDetailsActivity details = Journey.launch(GoodsDetailsActivity.class, new Intent().putExtra("id", "1"));
        Journey.until(() -> text(details, R.id.gds_title).length() > 0);
        PopupWindow popup = pick(details, R.id.gds_relselectnum, "蓝色");
        // Only the colour is picked, so confirming is refused with a toast and the popup stays
        // open.
        popup.getContentView().findViewById(R.id.pop_btom_line1).performClick();
        assertEquals("请选择商品属性!", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());

        // Completing the choice with M gives blue/M, whose key 2_4 has no stock. The add is
        // refused and no cart line appears.
        for (View chip : findTexts(popup.getContentView(), "M")) {
            chip.performClick();
        }
        Journey.idleFor(10);
        popup.getContentView().findViewById(R.id.pop_btom_line1).performClick();
        Journey.until(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, cartAmount(1, "2_4"));

        // buy blue / L, come back to the still open picker, then add it to the cart
        int before = cartAmount(1, "2_5");
        popup = pick(details, R.id.gds_relselectnum, "蓝色", "L");
        popup.getContentView().findViewById(R.id.pop_btom_textbuy).performClick();
        assertEquals(ConfirmOrderActivity.class.getName(), Journey.started(details).getComponent().getClassName());
        popup.getContentView().findViewById(R.id.pop_btom_line1).performClick();
        Journey.until(() -> "添加成功!在购物车等亲~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, cartAmount(1, "2_5"));
        // The add to cart starts no further screen.
        assertNull(Journey.started(details));
    }
}
