/*
 * Tests the address book as reached from a goods page: add, set default, edit, delete and pick.
 * Each step goes through the real screens and is checked against the server state with
 * addressesOf(). fill() drives the address form, including the region wheels dialog, and waits for
 * the form to finish. Robolectric does not pass results between activities, so the goods page's
 * request intent is kept and the list's result is handed back by hand. A second test seeds an
 * address whose name is not text and expects a parse error toast instead of a hang.
 */
package yszj.ymm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.comeBack;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.row;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.tapDialog;
import static yszj.ymm.fragment.ShopCartFragmentTest.cartLoggedIn;
import static yszj.ymm.fragment.ShopCartFragmentTest.cartView;
import static yszj.ymm.fragment.ShopCartFragmentTest.serverCart;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import yszj.ymm.Journey;
import yszj.ymm.R;
import yszj.ymm.values.UserAddress;
import yszj.ymm.wheel.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class UserAddressListActivityTest {

    /**
     * Keeps the server's insertion order, so index 0 is the first address this user added whatever
     * its default flag.
     */
    static List<JsonObject> addressesOf(long uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Journey.server().state().getAsJsonArray("addresses")) {
            if (e.getAsJsonObject().get("uid").getAsLong() == uid) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** Fills the address form; the region by turning the wheels to province, city and district. */
    static void fill(UserAddNewAddressActivity form, String name, String mobile, int province, int city, int district, String street) {
        ((EditText) form.findViewById(R.id.ed_name)).setText(name);
        ((EditText) form.findViewById(R.id.ed_mobile)).setText(mobile);
        ((EditText) form.findViewById(R.id.ed_address)).setText(street);
        // Opens the region dialog, which is then taken as the latest dialog to reach its three
        // wheels.
        form.findViewById(R.id.layout_select_area).performClick();
        View wheels = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((WheelView) wheels.findViewById(R.id.id_province)).setCurrentItem(province);
        ((WheelView) wheels.findViewById(R.id.id_city)).setCurrentItem(city);
        ((WheelView) wheels.findViewById(R.id.id_district)).setCurrentItem(district);
        wheels.findViewById(R.id.btn_confirm).performClick();
        // Saves the form, then waits for it to close, which happens after the save reply.
        form.findViewById(R.id.btn_next).performClick();
        Journey.until(form::isFinishing);
    }

    static UserAddress shown(ListView rows, int i) {
        return (UserAddress) rows.getAdapter().getItem(i);
    }

    @Test
    public void addEditSetDefaultDeleteAndPickForTheGoodsPage() {
        String mobile = UserOrderCenterActivity2Test.newUser();
        long uid = UserOrderCenterActivity2Test.uid(mobile);
        // Gives the new user a cart line, so the cart has a goods row to open.
        serverCart(uid, 6, 1);
        MainActivity main = cartLoggedIn(mobile, "654321");
        ExpandableListView lines = cartView(main).findViewById(R.id.listView);
        lines.performItemClick(lines.getChildAt(1), 1, lines.getItemIdAtPosition(1));
        GoodsDetailsActivity goods = Journey.follow(main);
        goods.findViewById(R.id.gds_relselectaddress).performClick();
        // The request intent is kept so the list's result can be delivered to the goods page at
        // the end.
        Intent asked = shadowOf(goods).peekNextStartedActivityForResult().intent;
        UserAddressListActivity list = Journey.follow(goods);
        ListView rows = list.findViewById(R.id.list_address);
        // The adapter appears once the first reply has been handled.
        Journey.until(() -> rows.getAdapter() != null);

        // add two: the first becomes the default
        list.findViewById(R.id.btn_add_new_address).performClick();
        UserAddNewAddressActivity add = Journey.follow(list);
        // The wheel indexes 3, 0, 1 produce area "330106" on the server and region text
        // "浙江省杭州市西湖区" in the form, as asserted below.
        fill(add, "阿新", mobile, 3, 0, 1, "文三路1号");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Resuming the list makes it show the new address.
        comeBack(list);
        Journey.until(() -> rows.getAdapter().getCount() == 1);
        list.findViewById(R.id.btn_add_new_address).performClick();
        fill(Journey.follow(list), "阿新公司", mobile, 0, 0, 2, "建国路2号");
        comeBack(list);
        Journey.until(() -> rows.getAdapter().getCount() == 2);
        // The first address added becomes the default.
        assertEquals("330106", addressesOf(uid).get(0).get("area").getAsString());
        assertEquals(1, addressesOf(uid).get(0).get("is_default").getAsInt());
        assertEquals("阿新公司", shown(rows, 1).getName());

        // the office becomes the default and is listed first
        row(rows, 1).findViewById(R.id.rb_default).performClick();
        // Once the office is made default it moves to row 0, so the home address is now row 1.
        Journey.until(() -> "阿新公司".equals(shown(rows, 0).getName()));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // In the server the order stays the same; only the default flags swap.
        assertEquals(1, addressesOf(uid).get(1).get("is_default").getAsInt());
        assertEquals(0, addressesOf(uid).get(0).get("is_default").getAsInt());

        // edit the home address: name and region
        row(rows, 1).findViewById(R.id.layout_edit).performClick();
        UserAddNewAddressActivity edit = Journey.follow(list);
        assertEquals("阿新", ((EditText) edit.findViewById(R.id.ed_name)).getText().toString());
        assertEquals("浙江省杭州市西湖区", ((TextView) edit.findViewById(R.id.tv_area)).getText().toString());
        fill(edit, "阿新家", mobile, 1, 0, 2, "世纪大道3号");
        comeBack(list);
        Journey.until(() -> "阿新家".equals(shown(rows, 1).getName()));
        JsonObject home = addressesOf(uid).get(0);
        // The wheel indexes 1, 0, 2 give area "310115".
        assertEquals("310115", home.get("area").getAsString());
        assertEquals("世纪大道3号", home.get("address").getAsString());
        // Editing changed the existing record rather than adding a new one.
        assertEquals(2, addressesOf(uid).size());

        // delete it
        row(rows, 1).findViewById(R.id.layout_delete).performClick();
        // Deleting asks for confirmation first.
        tapDialog("确定");
        Journey.until(() -> addressesOf(uid).size() == 1);
        Journey.until(() -> rows.getAdapter().getCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // pick the office for the goods page
        rows.performItemClick(row(rows, 0), 0, 0);
        // Hands the list's result code and intent back for the request kept above, which the goods
        // page then shows as its address.
        shadowOf(goods).receiveResult(asked, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("建国路2号", ((TextView) goods.findViewById(R.id.gds_setaddress)).getText().toString());
    }

    @Test
    public void anAddressTheAppCannotReadIsReportedNotWaitedFor() {
        String mobile = UserOrderCenterActivity2Test.newUser();
        JsonObject bad = new JsonObject();
        // The id is varied by time so that it stays clear of seeded addresses.
        bad.addProperty("id", 900000 + System.nanoTime() % 90000);
        bad.addProperty("uid", UserOrderCenterActivity2Test.uid(mobile));
        // Name is an object rather than a string, so the reply cannot be read into an address.
        bad.add("name", new JsonObject()); // not a text
        bad.addProperty("mobile", mobile);
        bad.addProperty("area", "440106");
        bad.addProperty("address", "天河路1号");
        bad.addProperty("is_default", 1);
        synchronized (Journey.server().state()) {
            Journey.server().state().getAsJsonArray("addresses").add(bad);
        }
        Journey.start();
        Journey.login(mobile, "654321");
        // Cleared so that an earlier toast cannot satisfy the wait below.
        ShadowToast.reset();
        Journey.launch(UserAddressListActivity.class, null);
        Journey.until(() -> "解析异常".equals(ShadowToast.getTextOfLatestToast()));
    }
}
