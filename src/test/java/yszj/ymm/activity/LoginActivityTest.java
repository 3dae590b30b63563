/*
 * Robolectric tests of the login screen, each driving real views by id. The first logs in from the
 * mine tab, checking the password visibility toggle and the server's message for a wrong password.
 * The second shows a cached avatar for a typed mobile, and the third logs in after the storage
 * permission is denied. Every login result is checked through the shared state that util.isLogin
 * reads, with Journey.until waiting for the asynchronous server reply.
 */
package yszj.ymm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import yszj.ymm.Journey;
import yszj.ymm.R;
import yszj.ymm.utils.util;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void logsInFromTheMinePageWithPasswordToggleAndServerMessageOnWrongPassword() throws Exception {
        MainActivity main = Journey.start();
        // The mine tab is selected first so that clicking the personal entry starts LoginActivity,
        // which Journey.follow then returns.
        main.onTabClicked(main.findViewById(R.id.layout_mine));
        main.findViewById(R.id.layout_personal).performClick();
        LoginActivity login = Journey.follow(main);
        EditText user = login.findViewById(R.id.username);
        EditText pw = login.findViewById(R.id.password);
        user.setText(Journey.MOBILE);
        pw.setText("wrong1");
        ImageView eye = login.findViewById(R.id.img_show_psw);
        // The first click must switch the password to plain text and the second must mask it
        // again, so the field starts masked and the eye alternates.
        eye.performClick();
        assertFalse(pw.getTransformationMethod() instanceof PasswordTransformationMethod);
        eye.performClick();
        assertTrue(pw.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Clearing earlier toasts makes the wait below end only on the toast produced by this
        // submit.
        ShadowToast.reset();
        login.findViewById(R.id.em_activity_login_submit).performClick();
        Journey.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login must leave the app logged out.
        assertFalse(util.isLogin());

        pw.setText(Journey.PASSWORD);
        login.findViewById(R.id.em_activity_login_submit).performClick();
        // A successful login finishes the activity, so its finishing marks the end of the request
        // before the toast and stored user are checked.
        Journey.until(login::isFinishing);
        assertEquals("登陆成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(util.isLogin());
        // The nickname stored at login comes from the server's user record for Journey.MOBILE.
        assertEquals("小云", util.getNickName());
    }

    /** The avatar that the mine page keeps at /sdcard/<mobile>_avatar_ymm shows while that mobile is typed. */
    @Test
    public void typingAMobileShowsItsCachedAvatar() throws Exception {
        File sdcard = new File("/sdcard");
        // made is true only when this test created /sdcard, so the finally block removes the
        // directory only in that case and leaves an existing one alone.
        boolean made = !sdcard.exists() && sdcard.mkdirs();
        String mobile = UserCenterActivityTest.newMobile("137");
        File cached = new File(sdcard, mobile + "_avatar_ymm");
        try {
            // A 12 by 9 image is used so that a bitmap width of 12 identifies this exact file when
            // it is shown.
            ImageIO.write(new BufferedImage(12, 9, BufferedImage.TYPE_INT_RGB), "png", cached);
            Journey.start();
            LoginActivity login = Journey.launch(LoginActivity.class, null);
            ImageView avatar = login.findViewById(R.id.lg_imgtouxiang);
            ((EditText) login.findViewById(R.id.username)).setText(mobile);
            assertEquals(12, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
            ((EditText) login.findViewById(R.id.username)).setText(mobile + "1");
            // Appending a digit names a mobile with no cached file, so any drawable is accepted
            // except this 12-pixel-wide bitmap.
            assertFalse(avatar.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 12);
        } finally {
            cached.delete();
            if (made) {
                sdcard.delete();
            }
        }
    }

    @Test
    public void aDeniedStoragePermissionStillLetsTheUserLogIn() {
        LoginActivity login = Journey.launch(LoginActivity.class, null);
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        // The permission request must use code 1, and the same code is passed back with DENIED to
        // play a user refusing it.
        assertEquals(1, asked.requestCode);
        login.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("权限被禁止，无法读取相关信息", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.username)).setText(Journey.MOBILE);
        ((EditText) login.findViewById(R.id.password)).setText(Journey.PASSWORD);
        login.findViewById(R.id.em_activity_login_submit).performClick();
        Journey.until(login::isFinishing);
        assertTrue(util.isLogin());
    }
}
