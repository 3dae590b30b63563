/*
 * Runs the forgotten-password path from the login screen. It requests an SMS code and reads it
 * from the stub server. A wrong code is rejected with the server's message while the stored
 * password stays unchanged. The real code is then accepted, and the new password is checked both
 * on the server and by logging in with it.
 */
package yszj.ymm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;
import yszj.ymm.Journey;
import yszj.ymm.R;
import yszj.ymm.utils.util;

@RunWith(RobolectricTestRunner.class)
public class GetPwdActivityTest {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void resetsAForgottenPasswordWithAnSmsCode() throws Exception {
        // A new user whose stored password is forgot1, as the check after the wrong code shows.
        String mobile = UserCenterActivityTest.newUser("forgot1", "");
        MainActivity main = Journey.start();
        main.onTabClicked(main.findViewById(R.id.layout_mine));
        main.findViewById(R.id.layout_personal).performClick();
        LoginActivity login = Journey.follow(main);
        login.findViewById(R.id.em_activity_login_get_pwd).performClick();
        GetPwdActivity reset = Journey.follow(login);
        type(reset, R.id.username, mobile);
        reset.findViewById(R.id.em_activity_register_code).performClick();
        Journey.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = StubServer.getSmsCode(mobile, "forget");
        type(reset, R.id.password, "fresh22");
        type(reset, R.id.password2, "fresh22");

        // a wrong code: the server's message, and the form is usable again
        type(reset, R.id.em_activity_register_edt_code, code.equals("1111") ? "2222" : "1111");
        reset.findViewById(R.id.btn_submit).performClick();
        Journey.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog is closed after the failure, and the code button still has no
        // listener because its resend countdown keeps running.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(reset.findViewById(R.id.em_activity_register_code).hasOnClickListeners()); // its countdown runs
        assertEquals("forgot1", UserCenterActivityTest.user(mobile).get("password").getAsString());

        type(reset, R.id.em_activity_register_edt_code, code);
        reset.findViewById(R.id.btn_submit).performClick();
        // A correct code finishes the screen, so its toast and the server's password are checked
        // afterwards.
        Journey.until(reset::isFinishing);
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("fresh22", UserCenterActivityTest.user(mobile).get("password").getAsString());
        assertEquals("0", util.getGender());

        Journey.login(mobile, "fresh22");
        assertTrue(util.isLogin());
    }
}
