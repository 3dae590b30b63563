/*
 * Checks the screen shown when WeChat returns a pay result, and that an open order-details screen
 * picks up the new status. fromWeChat sends a PayResp through the SDK's MMessageActV2 channel,
 * takes the intent Robolectric recorded instead of launching it, and builds the entry activity
 * from that intent. The order helpers come from the order test classes and act on the shared test
 * server.
 */
package yszj.ymm.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.newOrder;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.serverOrder;
import static yszj.ymm.activity.UserOrderCenterActivity2Test.text;
import static yszj.ymm.activity.UserOrderDetailsActivityTest.details;

import android.app.Application;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import yszj.ymm.Constant;
import yszj.ymm.Journey;
import yszj.ymm.R;
import yszj.ymm.activity.UserOrderDetailsActivity;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /** WeChat hands a pay result to the app's entry activity, the way its SDK channel sends one. */
    static WXPayEntryActivity fromWeChat(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + Constant.WX_APP_ID;
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // setup() takes the activity through create, start and resume, so the result is handled
        // before its text is read.
        return Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void showsTheResultWeChatHandsBackAndAnOpenOrderReloads() {
        String no = newOrder(1, 7);
        UserOrderDetailsActivity d = details(no);
        PayResp cancelled = new PayResp();
        // errCode -2 is the SDK's user-cancel code, so the order must stay unpaid.
        cancelled.errCode = -2;
        assertEquals("支付已取消", text(fromWeChat(cancelled), R.id.text_show));
        assertEquals("已创建待支付", text(d, R.id.tv_order_status));

        // the shop's pay notice has marked the order paid on the server meanwhile
        synchronized (Journey.server().state()) {
            serverOrder(no).addProperty("status", 2);
        }
        PayResp paid = new PayResp();
        paid.errCode = 0;
        assertEquals("支付成功", text(fromWeChat(paid), R.id.text_show));
        // The details screen reloads asynchronously, so the test waits for the server's status 2
        // to show as 已支付待配货.
        Journey.until(() -> "已支付待配货".equals(text(d, R.id.tv_order_status)));
    }
}
