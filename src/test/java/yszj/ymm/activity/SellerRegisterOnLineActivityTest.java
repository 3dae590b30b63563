/*
 * Walks a new user through applying online as a company seller. The path runs from the cooperate
 * screen through its type dialog and the terms web page to the form. The form takes a region from
 * three wheels, an SMS code, categories and three photos. After submitting, the test finds the
 * application for this user in the stub server's "seller_applications" and checks the stored
 * fields. It then reopens the cooperate screen to see that the pending application is shown for
 * the same type and refuses the other type.
 */
package yszj.ymm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;
import yszj.ymm.Journey;
import yszj.ymm.R;
import yszj.ymm.base.BaseApi;
import yszj.ymm.wheel.widget.WheelView;
import yszj.ymm.widget.SelectHintDialog;

@RunWith(RobolectricTestRunner.class)
public class SellerRegisterOnLineActivityTest {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Mine → 我要合作, once the screen knows the user's application status. */
    private static CooperateActivity cooperate(MainActivity main, int status) throws Exception {
        main.findViewById(R.id.layout_my_join_work).performClick();
        CooperateActivity coop = Journey.follow(main);
        Field f = CooperateActivity.class.getDeclaredField("status_status");
        f.setAccessible(true);
        Journey.until(() -> f.getInt(coop) == status);
        return coop;
    }

    /** 商家入驻 → the type dialog → personal or company. */
    private static void choose(CooperateActivity coop, int typeId) {
        coop.findViewById(R.id.layout_seller).performClick();
        // The type dialog opened by the click is the latest dialog, and the given id picks
        // personal or company in it.
        ShadowDialog.getLatestDialog().findViewById(typeId).performClick();
    }

    @Test
    public void registersACompanyOnlineWithAreaCodeCategoriesAndPhotos() throws Exception {
        String mobile = UserCenterActivityTest.newUser("shop11", "");
        MainActivity main = UserCenterActivityTest.mineLoggedIn(mobile, "shop11");
        CooperateActivity coop = cooperate(main, 0);
        choose(coop, R.id.layout_company);
        Webview_CooperateActivity terms = Journey.follow(coop);
        // The company choice loads the terms page with type=0.
        assertEquals(BaseApi.BASE_URL + "/page/cooperate?type=0", shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl());
        terms.findViewById(R.id.btn_submit).performClick();
        SellerRegisterOnLineActivity form = Journey.follow(terms);
        // The business licence block is visible on the company form.
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout_business_card).getVisibility());

        // region wheel: 江苏省 / 苏州市 / 姑苏区
        form.findViewById(R.id.layout_select_area).performClick();
        // Wheel positions are zero-based indices into the region data; the area text here and the
        // stored area code below pin which entries they are.
        Dialog area = ShadowDialog.getLatestDialog();
        ((WheelView) area.findViewById(R.id.id_province)).setCurrentItem(2);
        ((WheelView) area.findViewById(R.id.id_city)).setCurrentItem(1);
        ((WheelView) area.findViewById(R.id.id_district)).setCurrentItem(1);
        area.findViewById(R.id.btn_confirm).performClick();
        assertEquals("江苏省苏州市姑苏区", ((TextView) form.findViewById(R.id.tv_selected_area)).getText().toString());

        // A fresh contact mobile, so the code request is not refused.
        String contact = UserCenterActivityTest.newMobile("166");
        type(form, R.id.ed_mobile, contact);
        form.findViewById(R.id.btn_get_code).performClick();
        Journey.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));

        // category: the first top category, then its first child
        form.findViewById(R.id.layout_sort_name).performClick();
        // The category dialog fills its list later, so the test waits for the list to exist and
        // then idles so rows are laid out.
        Journey.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.list_sort) != null);
        ListView top = ShadowDialog.getLatestDialog().findViewById(R.id.list_sort);
        Journey.idleFor(100);
        top.performItemClick(top.getChildAt(0), 0, 0);
        assertEquals("服装", ((TextView) form.findViewById(R.id.tv_sort_name)).getText().toString());
        GridView children = form.findViewById(R.id.gv_child_sort);
        Journey.until(() -> children.getAdapter() != null);
        Journey.idleFor(100);
        // 全部 picks every child; then 男装 is taken off again
        CheckBox all = children.getChildAt(0).findViewById(R.id.cb_sort_name);
        CheckBox women = children.getChildAt(1).findViewById(R.id.cb_sort_name);
        CheckBox men = children.getChildAt(2).findViewById(R.id.cb_sort_name);
        assertEquals("女装", women.getText().toString());
        all.performClick();
        Journey.idleFor(100);
        assertTrue(women.isChecked() && men.isChecked());
        men.performClick();
        Journey.idleFor(100);
        // Unchecking one child also clears the all entry while the other child stays checked.
        assertTrue(women.isChecked() && !men.isChecked() && !all.isChecked());

        // Each of the three images needs a photo; they are later stored on the server under
        // upload/merchant/.
        form.findViewById(R.id.img_id_card_face).performClick();
        UserCenterActivityTest.pickPhoto(form, R.id.dialog_modif_2);
        form.findViewById(R.id.img_id_card_back).performClick();
        UserCenterActivityTest.pickPhoto(form, R.id.dialog_modif_1);
        form.findViewById(R.id.img_business_card).performClick();
        UserCenterActivityTest.pickPhoto(form, R.id.dialog_modif_2);

        type(form, R.id.ed_shop_name, "云上小店");
        type(form, R.id.ed_true_name, "王五");
        // The code is the one the stub server keeps for the contact mobile and the purpose
        // "seller".
        type(form, R.id.ed_code, StubServer.getSmsCode(contact, "seller"));
        type(form, R.id.ed_login_email, "shop@example.com");
        type(form, R.id.ed_login_psw, "merchant9");
        type(form, R.id.ed_contact_email, "contact@example.com");
        form.findViewById(R.id.btn_next).performClick();
        Journey.until(() -> form.findViewById(R.id.status_succeed).getVisibility() == View.VISIBLE);
        assertEquals("信息提交成功", ShadowToast.getTextOfLatestToast());
        // A successful submit also finishes the cooperate screen that led here.
        assertTrue(coop.isFinishing());

        // app stays null if no application has this uid; with several matches the loop keeps the
        // last one.
        JsonObject app = null;
        long uid = UserCenterActivityTest.user(mobile).get("id").getAsLong();
        JsonObject state = Journey.server().state();
        synchronized (state) {
            for (JsonElement e : state.getAsJsonArray("seller_applications")) {
                if (e.getAsJsonObject().get("uid").getAsLong() == uid) {
                    app = e.getAsJsonObject();
                }
            }
        }
        // is_person 0 records the company type.
        assertEquals(0, app.get("is_person").getAsInt());
        assertEquals("320508", app.get("area").getAsString());
        assertEquals("云上小店", app.get("shop_name").getAsString());
        assertEquals("merchant9", app.get("password").getAsString());
        assertEquals("contact@example.com", app.get("contact_email").getAsString());
        // cid_list is stored as a JSON array of id strings; the exact array pins which categories
        // the form sent after the all and single-child toggles.
        assertEquals("[\"1\",\"11\"]", app.get("cid_list").toString());
        for (String k : new String[]{"id_card_front", "id_card_back", "business_license"}) {
            assertTrue(k, app.get(k).getAsString().startsWith("upload/merchant/"));
        }

        // the application is now pending: the same type shows so, the other type is refused
        coop = cooperate(main, 2);
        choose(coop, R.id.layout_company);
        assertEquals(View.VISIBLE, coop.findViewById(R.id.status_2).getVisibility());
        // Closes the pending notice so the other type can be tried.
        coop.findViewById(R.id.confirm_bt2).performClick();
        choose(coop, R.id.layout_personal);
        // Choosing the other type only shows a hint dialog and starts no activity.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SelectHintDialog);
        assertEquals(null, Journey.started(coop));
    }
}
