/*
 * Drives registration end to end through Robolectric against the stub server. From Mine, opening
 * all orders while logged out leads to the login screen, and its register link opens the form. A
 * mobile that already has an account is refused a code first. A fresh mobile is then registered
 * with the code the stub server recorded. Finally the new credentials are typed into the
 * still-open login screen, and the stored session is checked.
 */
package yszj.ymm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;
import yszj.ymm.Journey;
import yszj.ymm.R;
import yszj.ymm.utils.util;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * Sets the text of the view with this id, which must be an EditText or the cast throws.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void registersWithAnSmsCodeThenLogsInAsTheNewUser() throws Exception {
        MainActivity main = Journey.start();
        main.onTabClicked(main.findViewById(R.id.layout_mine));
        main.findViewById(R.id.layout_my_all_order).performClick();
        // Opening all orders while logged out is expected to start the login screen, which follow
        // picks up.
        LoginActivity login = Journey.follow(main);
        login.findViewById(R.id.em_activity_login_register).performClick();
        RegisterActivity register = Journey.follow(login);

        // a mobile that already has an account gets no code, and the server says why
        type(register, R.id.username, Journey.MOBILE);
        register.findViewById(R.id.em_activity_register_code).performClick();
        Journey.until(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // A null code shows the server refused before it stored any register code for that mobile.
        assertNull(StubServer.getSmsCode(Journey.MOBILE, "register"));

        // A fresh mobile, so this request is not refused like the one above.
        String mobile = UserCenterActivityTest.newMobile("199");
        type(register, R.id.username, mobile);
        register.findViewById(R.id.em_activity_register_code).performClick();
        Journey.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.nickname, "新朋友");
        type(register, R.id.password, "reg123");
        // The code is the one the stub server keeps for this mobile and the purpose "register", so
        // it matches what registration checks.
        type(register, R.id.em_activity_register_edt_code, StubServer.getSmsCode(mobile, "register"));
        register.findViewById(R.id.btn_register).performClick();
        // Waiting for the screen to finish, rather than for the toast, keeps the checks below
        // after the whole response is handled.
        Journey.until(register::isFinishing);
        assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("新朋友", UserCenterActivityTest.user(mobile).get("nickname").getAsString());

        // The login screen is still alive under the finished register screen, so the same instance
        // takes the new credentials.
        type(login, R.id.username, mobile);
        type(login, R.id.password, "reg123");
        login.findViewById(R.id.em_activity_login_submit).performClick();
        Journey.until(login::isFinishing);
        assertTrue(util.isLogin());
        assertEquals(mobile, util.getMobile());
        assertEquals("新朋友", util.getNickName());
    }
}
