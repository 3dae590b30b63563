/*
 * Walks a freshly made user from the Mine screen into the pay-password screen and sets a pay
 * password with an SMS code. It first submits a wrong code, then the right one, and checks the
 * server's pay_password field after each. The user-centre label "设置" must change to "修改" once the
 * password is stored.
 */
package yszj.ymm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;
import yszj.ymm.Journey;
import yszj.ymm.R;

@RunWith(RobolectricTestRunner.class)
public class UserEditPayPswActivityTest {

    /**
     * Replaces the whole text of the EditText with the given id, as typing into an empty field
     * would.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void setsThePaymentPasswordWithAnSmsCode() throws Exception {
        String mobile = UserCenterActivityTest.newUser("paypw1", "");
        MainActivity main = UserCenterActivityTest.mineLoggedIn(mobile, "paypw1");
        main.findViewById(R.id.layout_personal).performClick();
        UserCenterActivity center = Journey.follow(main);
        assertEquals("设置", ((TextView) center.findViewById(R.id.tv_pay_psw)).getText().toString());
        center.findViewById(R.id.layout_pay_psw).performClick();
        UserEditPayPswActivity pay = Journey.follow(center);
        assertEquals("设置支付密码", ((TextView) pay.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(mobile, ((TextView) pay.findViewById(R.id.tv_mobile)).getText().toString());
        pay.findViewById(R.id.btn_get_code).performClick();
        // The code is requested over the network, so the test waits for the success toast instead
        // of asserting at once.
        Journey.until(() -> "验证码发送成功!".equals(ShadowToast.getTextOfLatestToast()));
        // After one second of idle time the countdown must have ticked from 60 to 59.
        Journey.idleFor(1000);
        assertEquals("59秒", ((TextView) pay.findViewById(R.id.btn_get_code)).getText().toString());
        String code = StubServer.getSmsCode(mobile, "pay");
        type(pay, R.id.ed_new_psw, "654987");
        type(pay, R.id.ed_new_psw2, "654987");

        // Chooses a code that surely differs from the one the server sent. If the real code is
        // "1111" the field gets "2222", otherwise it gets "1111".
        type(pay, R.id.ed_code, code.equals("1111") ? "2222" : "1111");
        pay.findViewById(R.id.btn_submit).performClick();
        Journey.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.findViewById(R.id.btn_get_code).hasOnClickListeners()); // its countdown runs
        // The wrong code must leave the server's stored pay password as the empty string.
        assertEquals("", UserCenterActivityTest.user(mobile).get("pay_password").getAsString());

        type(pay, R.id.ed_code, code);
        pay.findViewById(R.id.btn_submit).performClick();
        // A correct submission closes the screen, so the activity finishing marks the server's
        // reply.
        Journey.until(pay::isFinishing);
        assertEquals("密码修改成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("654987", UserCenterActivityTest.user(mobile).get("pay_password").getAsString());
        // Back on the user centre, the label must now read "修改" because a pay password exists.
        UserCenterActivityTest.backTo(center);
        assertEquals("修改", ((TextView) center.findViewById(R.id.tv_pay_psw)).getText().toString());
    }
}
