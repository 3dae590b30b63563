/*
 * Checks the mine tab, logged in and logged out. Logged in, it confirms the nickname, an
 * unread-message dot that follows the server's message status, and the activity and mType extra
 * each entry opens. It also checks the customer-centre page fetched with the user's token. Logged
 * out, most entries lead to login. A message is added to the shared server state under its lock,
 * and its status is changed later to drive the dot.
 */
package yszj.ymm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import yszj.ymm.Journey;
import yszj.ymm.R;
import yszj.ymm.activity.CashAccountActivity;
import yszj.ymm.activity.CooperateActivity;
import yszj.ymm.activity.CustomerCenterActivity;
import yszj.ymm.activity.LoginActivity;
import yszj.ymm.activity.MainActivity;
import yszj.ymm.activity.RejectedAndAfterSaleListActivity;
import yszj.ymm.activity.SettingActivity;
import yszj.ymm.activity.UserCenterActivity;
import yszj.ymm.activity.UserCenterActivityTest;
import yszj.ymm.activity.UserCollectionActivity;
import yszj.ymm.activity.UserIncomeActivity;
import yszj.ymm.activity.UserMsgCenterActivity;
import yszj.ymm.activity.UserOrderCenterActivity2;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /**
     * Clicks the view and returns the intent it started, as Journey.started reports it.
     */
    private static Intent tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        return Journey.started(main);
    }

    @Test
    public void showsTheProfileTheUnreadDotAndOpensEveryEntry() throws Exception {
        String mobile = UserCenterActivityTest.newUser("mine11", "");
        JsonObject msg = new JsonObject();
        JsonObject state = Journey.server().state();
        synchronized (state) {
            // The id is 900000 plus the current message count, for example 900012 with twelve
            // messages.
            msg.addProperty("id", 900000 + state.getAsJsonArray("messages").size());
            msg.addProperty("uid", UserCenterActivityTest.user(mobile).get("id").getAsLong());
            msg.addProperty("title", "系统公告");
            msg.addProperty("content", "欢迎");
            // With status 1 the dot appears after login, and it goes once the status becomes 2.
            msg.addProperty("status", 1);
            msg.addProperty("create_time", 1717000000);
            state.getAsJsonArray("messages").add(msg);
        }
        MainActivity main = UserCenterActivityTest.mineLoggedIn(mobile, "mine11");
        // The nickname is the prefix followed by the mobile from index 7 on, which for an 11-digit
        // number is its last four digits.
        assertEquals("用户" + mobile.substring(7), ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString());
        View dot = main.findViewById(R.id.img_unread);
        Journey.until(() -> dot.getVisibility() == View.VISIBLE);
        synchronized (state) {
            msg.addProperty("status", 2);
        }
        // Coming back to the main screen reloads the profile, which picks up the changed status.
        UserCenterActivityTest.backTo(main);
        Journey.until(() -> dot.getVisibility() == View.GONE);

        // Each row holds the clicked view id, the activity expected to start and the expected
        // mType extra, with null where none is passed.
        Object[][] entries = {
                {R.id.layout_personal, UserCenterActivity.class, null},
                {R.id.img_notice, UserMsgCenterActivity.class, null},
                {R.id.layout_my_all_order, UserOrderCenterActivity2.class, null},
                {R.id.layout_wait_to_pay, UserOrderCenterActivity2.class, "2"},
                {R.id.layout_wait_to_receive, UserOrderCenterActivity2.class, "4"},
                {R.id.layout_wait_to_comment, UserOrderCenterActivity2.class, "5"},
                {R.id.layout_refund_sale_service, RejectedAndAfterSaleListActivity.class, null},
                {R.id.layout_my_collect, UserCollectionActivity.class, null},
                {R.id.layout_my_income, UserIncomeActivity.class, null},
                {R.id.layout_cash_account, CashAccountActivity.class, null},
                {R.id.layout_my_join_work, CooperateActivity.class, null},
                {R.id.layout_setting, SettingActivity.class, null},
                {R.id.layout_customer_center, CustomerCenterActivity.class, null},
        };
        for (Object[] e : entries) {
            Intent next = tap(main, (Integer) e[0]);
            assertEquals(((Class<?>) e[1]).getName(), next.getComponent().getClassName());
            // getStringExtra returns null for an absent extra, so the null rows assert that no
            // mType is passed.
            assertEquals(e[2], next.getStringExtra("mType"));
        }

        // the customer centre is the server's page, asked for with the user's token
        main.findViewById(R.id.layout_customer_center).performClick();
        CustomerCenterActivity centre = Journey.follow(main);
        String url = shadowOf((android.webkit.WebView) centre.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url.contains("token="));
        // The URL is fetched directly to confirm that it serves the page the web view was given.
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body.
            String html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(html.contains("客服中心"));
        }
        assertEquals("客服中心", ((TextView) centre.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void loggedOutEntriesAskForLoginExceptSettingsAndCustomerCentre() {
        MainActivity main = Journey.start();
        // Switches to the mine tab directly, with no user logged in.
        main.onTabClicked(main.findViewById(R.id.layout_mine));
        assertEquals("未登录", ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString());
        for (int id : new int[]{R.id.layout_personal, R.id.img_notice, R.id.layout_wait_to_pay, R.id.layout_my_collect,
                R.id.layout_my_money, R.id.layout_my_join_work, R.id.layout_cash_account}) {
            // Each of these entries sends a logged-out user to login.
            assertEquals(LoginActivity.class.getName(), tap(main, id).getComponent().getClassName());
        }
        assertEquals(SettingActivity.class.getName(), tap(main, R.id.layout_setting).getComponent().getClassName());
        assertEquals(CustomerCenterActivity.class.getName(), tap(main, R.id.layout_customer_center).getComponent().getClassName());
    }
}
