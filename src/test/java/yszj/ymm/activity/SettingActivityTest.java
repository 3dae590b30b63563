/*
 * Tests the settings screen: clearing the cache, the about and help pages, feedback sent to the
 * stub server, and logout, both logged in and logged out. Stored feedback is counted straight from
 * the server state's "feedback" array. Before each test a chat service instance is registered with
 * the shadow application, so the settings screen's bind to it connects.
 */
package yszj.ymm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import yszj.ymm.Journey;
import yszj.ymm.R;
import yszj.ymm.base.BaseApi;
import yszj.ymm.services.ChatServices;
import yszj.ymm.utils.util;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Counts stored feedback entries with exactly this content. A state with no "feedback" array
     * counts as empty instead of failing. Unique content lets the count isolate one submission.
     */
    private static int feedbackWith(String content) {
        int n = 0;
        JsonObject state = Journey.server().state();
        synchronized (state) {
            for (JsonElement e : state.has("feedback") ? state.getAsJsonArray("feedback") : new JsonArray()) {
                n += content.equals(e.getAsJsonObject().get("content").getAsString()) ? 1 : 0;
            }
        }
        return n;
    }

    /** Settings → help and feedback → the feedback form, with the content typed in. */
    private static UserFeedbackActivity feedbackForm(SettingActivity setting, String content) {
        setting.findViewById(R.id.layout_help_feed_back).performClick();
        HelpAndFeedBackActivity help = Journey.follow(setting);
        assertEquals(BaseApi.URL_ABOUT_APP, shadowOf((WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl());
        help.findViewById(R.id.btn_next).performClick();
        UserFeedbackActivity form = Journey.follow(help);
        ((EditText) form.findViewById(R.id.et_content)).setText(content);
        // The counter shows the typed length over 300; five characters give "5/300个字".
        assertEquals(content.length() + "/300个字", ((TextView) form.findViewById(R.id.textview)).getText().toString());
        form.findViewById(R.id.btn_next).performClick();
        return form;
    }

    /** Lets the settings screen bind the chat service, as Android would (Robolectric binds nothing by itself). */
    private static void chatServiceBindable() {
        // Builds and creates a real service, takes the binder from its onBind, and registers it
        // for that component so bindService on it connects.
        Application app = RuntimeEnvironment.getApplication();
        ChatServices service = Robolectric.buildService(ChatServices.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatServices.class), service.onBind(null));
    }

    @Test
    public void clearsTheCacheShowsAboutTakesFeedbackAndLogsOut() throws Exception {
        chatServiceBindable();
        String mobile = UserCenterActivityTest.newUser("set111", "");
        MainActivity main = UserCenterActivityTest.mineLoggedIn(mobile, "set111");
        // Grows a file in the cache directory to 2 MiB, so the size shown in M must be at least
        // 2.0.
        File junk = new File(main.getCacheDir(), "junk.bin");
        try (RandomAccessFile f = new RandomAccessFile(junk, "rw")) {
            f.setLength(2 * 1024 * 1024);
        }
        main.findViewById(R.id.layout_setting).performClick();
        SettingActivity setting = Journey.follow(main);
        TextView size = setting.findViewById(R.id.tv_cach_size);
        // Strips the M suffix before parsing; the failure message carries the shown text.
        assertTrue(size.getText().toString(), Double.parseDouble(size.getText().toString().replace("M", "")) >= 2.0);
        setting.findViewById(R.id.layout_clear_cach).performClick();
        assertEquals("已清除缓存", ShadowToast.getTextOfLatestToast());
        // After clearing, the size reads 0M and the file is gone.
        assertEquals("0M", size.getText().toString());
        assertFalse(junk.exists());

        setting.findViewById(R.id.layout_about).performClick();
        AboutAppActivity about = Journey.follow(setting);
        assertEquals("版本号 V1.0.1", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        // Appending the mobile makes the content unique per user, so feedbackWith counts only this
        // submission.
        String content = "希望增加夜间模式 " + mobile;
        UserFeedbackActivity form = feedbackForm(setting, content);
        // The phone field comes prefilled with the logged-in user's mobile.
        assertEquals(mobile, ((EditText) form.findViewById(R.id.et_tel)).getText().toString());
        Journey.until(form::isFinishing);
        assertEquals("谢谢反馈", ShadowToast.getTextOfLatestToast());
        assertEquals(1, feedbackWith(content));

        setting.findViewById(R.id.btn_logout).performClick();
        // Logout starts login with isNew set, clears the session, leaves the token as an empty
        // string and finishes settings.
        Intent next = Journey.started(setting);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isNew", false));
        assertFalse(util.isLogin());
        assertEquals("", util.getToken());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void loggedOutFeedbackShowsTheServersRefusalAndLogoutNeedsNoSocket() throws Exception {
        // the chat service was never started, so it has no socket
        chatServiceBindable();
        MainActivity main = Journey.start();
        main.onTabClicked(main.findViewById(R.id.layout_mine));
        main.findViewById(R.id.layout_setting).performClick();
        // A controller keeps the activity reachable so the test can destroy it at the end.
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class, Journey.started(main)).setup();
        SettingActivity setting = screen.get();
        Journey.idleFor(10);

        // nanoTime keeps the content unique between runs.
        String content = "未登录的反馈" + System.nanoTime();
        UserFeedbackActivity form = feedbackForm(setting, content);
        // Without a session the server refuses the feedback, so the form stays open and nothing is
        // stored.
        Journey.until(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertEquals(0, feedbackWith(content));

        // Logout must still start login although the chat service never opened a socket.
        setting.findViewById(R.id.btn_logout).performClick();
        assertEquals(LoginActivity.class.getName(), Journey.started(setting).getComponent().getClassName());

        // the closed screen lets go of the chat service it bound
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        screen.pause().stop().destroy();
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
    }
}
