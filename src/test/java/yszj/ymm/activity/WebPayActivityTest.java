/*
 * Drives an unpaid order from its details screen into the web payment screen and back, checking at
 * each step that the server still records the order with status 1. The order and the screens come
 * from helpers shared with the order-centre and order-details tests. Journey.until waits for
 * asynchronous loads, and Journey.follow moves to the activity the previous one started.
 */
package yszj.ymm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.newOrder;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.pick;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.serverOrder;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.tapDialog;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.typePayPassword;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.text;
import static yszj.ymm.activity.UserOrderDetailsActivityTest.details;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import yszj.ymm.Journey;
import yszj.ymm.R;
import yszj.ymm.utils.util;

@RunWith(RobolectricTestRunner.class)
public class WebPayActivityTest {

    @Test
    public void webPayOpensTheServersPayPageAndTheOrderStaysUnpaid() {
        String no = newOrder(1, 7);
        UserOrderDetailsActivity d = details(no);
        // The payment-password flag loads asynchronously, and typing a password later relies on it
        // being 1.
        Journey.until(() -> util.getHave_payment_password() == 1);
        assertEquals("没有选择", text(d, R.id.tv_pay_way));
        d.findViewById(R.id.btn_order_right).performClick();
        pick(d, R.id.layout_tong_lian);
        typePayPassword("123456");
        // Payment submission is asynchronous, so the test waits until the details screen has
        // started another activity.
        Journey.until(() -> shadowOf(d).peekNextStartedActivity() != null);
        WebPayActivity pay = Journey.follow(d);
        assertTrue(d.isFinishing());
        assertEquals("支付", text(pay, R.id.tv_title));
        String page = shadowOf((WebView) pay.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The page is passed as the message argument, so a failing check prints the URL.
        assertTrue(page, page.startsWith(yszj.ymm.base.BaseApi.BASE_URL) && page.contains("order_no=" + no));
        assertEquals(1, serverOrder(no).get("status").getAsInt());

        pay.findViewById(R.id.img_back).performClick();
        UserOrderDetailsActivity back = Journey.follow(pay);
        // A dialog appears after leaving the pay page and must be answered before the details
        // screen shows the chosen pay way.
        tapDialog("确定");
        Journey.until(() -> "通联支付".equals(text(back, R.id.tv_pay_way)));
        assertEquals("已创建待支付", text(back, R.id.tv_order_status));
        assertEquals(1, serverOrder(no).get("status").getAsInt());
    }
}
