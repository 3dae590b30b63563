/*
 * Tests the user-centre screens: avatar, nickname, sex, bound mobile and login password. It also
 * provides shared helpers that other tests use. newUser() adds a user to the stub server state
 * under its lock and returns a fresh mobile, and user() looks the record up again. mineLoggedIn()
 * logs in and opens the mine tab, and backTo() replays a pause and resume as when a covering
 * screen closes. pickedImage() and pickPhoto() stand in for the image picker with a real small
 * PNG. Each change is checked both on the server record and on the screen.
 */
package yszj.ymm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;
import yszj.ymm.Journey;
import yszj.ymm.R;
import yszj.ymm.fragment.MineFragment;
import yszj.ymm.imagepick.bean.ImageItemT;
import yszj.ymm.utils.util;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    /**
     * Seeded from the clock so that mobiles differ between runs; shared by every test in the JVM.
     */
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 90000000));

    /** A mobile number no user has yet, starting with prefix (3 digits). */
    public static String newMobile(String prefix) {
        // Adds eight zero-padded digits, so sequence 12345 with prefix "135" gives "13500012345".
        return prefix + String.format("%08d", SEQ.incrementAndGet() % 100000000);
    }

    /** A new user on the server with its own mobile (returned); an empty payPassword means none. */
    public static String newUser(String password, String payPassword) {
        String mobile = newMobile("135");
        JsonObject state = Journey.server().state();
        synchronized (state) {
            JsonArray users = state.getAsJsonArray("users");
            // The new id is one above the highest existing id, and it is computed under the lock
            // so concurrent additions cannot take the same id.
            long id = 0;
            for (JsonElement e : users) {
                id = Math.max(id, e.getAsJsonObject().get("id").getAsLong());
            }
            JsonObject u = new JsonObject();
            u.addProperty("id", id + 1);
            u.addProperty("mobile", mobile);
            u.addProperty("password", password);
            u.addProperty("pay_password", payPassword);
            // substring(7) of the 11-digit mobile is its last four digits, so "13500012345"
            // becomes "用户2345".
            u.addProperty("nickname", "用户" + mobile.substring(7));
            // This gender is shown as "男" in the user centre.
            u.addProperty("gender", "1");
            u.addProperty("avatar", "");
            u.addProperty("invite_code", "YM" + (id + 1));
            u.addProperty("create_time", 1700000000);
            u.addProperty("money", "0.00");
            u.addProperty("commission", "0.00");
            users.add(u);
        }
        return mobile;
    }

    /** The server's record of the user with this mobile. */
    public static JsonObject user(String mobile) {
        JsonObject state = Journey.server().state();
        synchronized (state) {
            for (JsonElement e : state.getAsJsonArray("users")) {
                if (mobile.equals(e.getAsJsonObject().get("mobile").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        // Returns null when no user has this mobile.
        return null;
    }

    /** Starts the app, logs in through the login screen and opens the mine tab. */
    public static MainActivity mineLoggedIn(String mobile, String password) {
        MainActivity main = Journey.start();
        LoginActivity login = Journey.login(mobile, password);
        // The login screen finishing is the sign that the login went through.
        Journey.until(login::isFinishing);
        main.onTabClicked(main.findViewById(R.id.layout_mine));
        backTo(main);
        // The mine fragment is expected at index 3 of the fragment manager's list, as the cast
        // requires.
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().getFragments().get(3);
        // Waits until the header shows the stored nickname, which means the user's data has
        // reached the tab.
        Journey.until(() -> util.getNickName().equals(((TextView) mine.getView().findViewById(R.id.tv_nickname)).getText().toString()));
        return main;
    }

    /** The user comes back to an activity that was covered by another one. */
    public static void backTo(Activity a) {
        // A pause followed by a resume runs the same hooks as returning to the activity. The short
        // idle then runs any work those hooks posted.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        Journey.idleFor(10);
    }

    /** A small real PNG file, as a picture the image picker would hand back. */
    public static Intent pickedImage() throws Exception {
        File f = File.createTempFile("pick", ".png");
        f.deleteOnExit();
        // A real 12×9 PNG is written so that code decoding or uploading the file gets valid image
        // data; the file is removed when the JVM exits.
        ImageIO.write(new BufferedImage(12, 9, BufferedImage.TYPE_INT_RGB), "png", f);
        ImageItemT item = new ImageItemT();
        item.path = f.getPath();
        item.name = f.getName();
        ArrayList<ImageItemT> items = new ArrayList<>();
        items.add(item);
        // The picker's answer carries the one item as a list under "extra_result_items".
        return new Intent().putExtra("extra_result_items", items);
    }

    /** Taps a button of the camera/album sheet and hands the picker's answer back. */
    public static void pickPhoto(Activity a, int button) throws Exception {
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        sheet.findViewById(button).performClick();
        Intent picker = Journey.started(a);
        assertEquals("yszj.ymm.imagepick.ui.ImageGridActivity", picker.getComponent().getClassName());
        // Delivers the picked image as the result of the picker intent, with request code 1004.
        shadowOf(a).receiveResult(picker, 1004, pickedImage());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void changesAvatarNicknameSexAndMobile() throws Exception {
        String mobile = newUser("pass11", "");
        MainActivity main = mineLoggedIn(mobile, "pass11");
        main.findViewById(R.id.layout_personal).performClick();
        UserCenterActivity center = Journey.follow(main);
        assertEquals("用户" + mobile.substring(7), ((TextView) center.findViewById(R.id.tv_nick_name)).getText().toString());
        assertEquals("男", ((TextView) center.findViewById(R.id.tv_sex)).getText().toString());

        center.findViewById(R.id.layout_avatar).performClick();
        pickPhoto(center, R.id.dialog_modif_2);
        Journey.until(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server stores the uploaded avatar under "upload/user_avatar/", and the locally saved
        // avatar ends with that path.
        assertTrue(user(mobile).get("avatar").getAsString().startsWith("upload/user_avatar/"));
        assertTrue(util.getAvatar().endsWith(user(mobile).get("avatar").getAsString()));

        center.findViewById(R.id.layout_nick_name).performClick();
        UserEditInformationActivity nick = Journey.follow(center);
        type(nick, R.id.ed_user_nick_name, "小明_abc");
        nick.findViewById(R.id.btn_next).performClick();
        Journey.until(nick::isFinishing);
        assertEquals("小明_abc", user(mobile).get("nickname").getAsString());

        center.findViewById(R.id.layout_sex).performClick();
        UserEditSexActivity sex = Journey.follow(center);
        sex.findViewById(R.id.layout_male).performClick();
        Journey.until(sex::isFinishing);
        assertEquals("2", user(mobile).get("gender").getAsString());
        backTo(center);
        assertEquals("小明_abc", ((TextView) center.findViewById(R.id.tv_nick_name)).getText().toString());
        assertEquals("女", ((TextView) center.findViewById(R.id.tv_sex)).getText().toString());

        center.findViewById(R.id.layout_mobile).performClick();
        UserBindNewMobileActivity bind = Journey.follow(center);
        String newMobile = newMobile("138");
        type(bind, R.id.ed_new_mobile, newMobile);
        bind.findViewById(R.id.btn_get_code).performClick();
        // The code is taken from the stub server only after the send is confirmed.
        Journey.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(bind, R.id.ed_login_psw, "pass11");
        type(bind, R.id.ed_code, StubServer.getSmsCode(newMobile, "bind"));
        bind.findViewById(R.id.btn_submit).performClick();
        Journey.until(bind::isFinishing);
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
        // The record is now found under the new mobile.
        assertEquals(newMobile, user(newMobile).get("mobile").getAsString());
        backTo(center);
        assertEquals(newMobile, ((TextView) center.findViewById(R.id.tv_mobile)).getText().toString());
    }

    @Test
    public void changingTheLoginPasswordChecksTheOldOneThenLogsOut() throws Exception {
        String mobile = newUser("pass22", "");
        MainActivity main = mineLoggedIn(mobile, "pass22");
        main.findViewById(R.id.layout_personal).performClick();
        UserCenterActivity center = Journey.follow(main);
        center.findViewById(R.id.layout_login_psw).performClick();
        UserEditLoginPswActivity edit = Journey.follow(center);
        assertEquals("修改登录密码", ((TextView) edit.findViewById(R.id.tv_title)).getText().toString());
        type(edit, R.id.ed_old_psw, "nope00");
        type(edit, R.id.ed_new_psw, "newpw22");
        type(edit, R.id.ed_new_psw2, "newpw22");
        edit.findViewById(R.id.btn_submit).performClick();
        // A wrong old password is rejected and leaves the stored password as it was.
        Journey.until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("pass22", user(mobile).get("password").getAsString());

        type(edit, R.id.ed_old_psw, "pass22");
        edit.findViewById(R.id.btn_submit).performClick();
        Journey.until(edit::isFinishing);
        assertEquals("newpw22", user(mobile).get("password").getAsString());
        // A successful change logs the user out: the centre is finished, the stored gender resets
        // to "0" and the login screen is opened.
        assertFalse(util.isLogin());
        assertTrue(center.isFinishing());
        assertEquals("0", util.getGender());
        assertEquals(LoginActivity.class.getName(), Journey.started(edit).getComponent().getClassName());
        // Only the new password is used here, and the login succeeds.
        Journey.login(mobile, "newpw22");
        assertTrue(util.isLogin());
    }
}
