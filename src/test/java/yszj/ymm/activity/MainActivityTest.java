/*
 * Robolectric tests of the main screen. They cover tab switching with one visible fragment, the
 * cart badge, the double back press that exits, and the once-a-day silent login. They also cover
 * the version check's dialog, download and install. Tests edit the in-memory JSON state of
 * Journey's server while holding a lock on that state object, and undo their edits in finally
 * blocks so later tests see the seeded data. The private helpers are combined by the tests:
 * withNewerRelease wraps a body, updateDialog waits for the dialog, and installIntent waits for
 * the install screen.
 */
package yszj.ymm.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import yszj.ymm.Constant;
import yszj.ymm.Journey;
import yszj.ymm.R;
import yszj.ymm.base.BaseApi;
import yszj.ymm.fragment.IndexFragment;
import yszj.ymm.fragment.MineFragment;
import yszj.ymm.fragment.ShopCartFragment;
import yszj.ymm.fragment.SortFragment;
import yszj.ymm.utils.util;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * One day in milliseconds, 86,400,000, used to bound the timestamps stored for the next login
     * and the next update prompt.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Idles so pending fragment transactions run, then looks for the visible fragment in
     * content_container. It fails if more than one is visible and returns null if none is.
     */
    private static Fragment shown(MainActivity main) {
        Journey.idleFor(10);
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.content_container && !f.isHidden()) {
                assertNull(shown);
                shown = f;
            }
        }
        return shown;
    }

    private static boolean back(MainActivity main) {
        // Only ACTION_DOWN is dispatched, and the result tells whether the activity handled the
        // key.
        return main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** The sum of the cart amounts of a user in the server's state. */
    private static int cartUnits(long uid) {
        JsonObject state = Journey.server().state();
        // The tests lock on the same state object whenever they edit it, so the sum is read
        // without a concurrent edit.
        synchronized (state) {
            int units = 0;
            for (JsonElement e : state.getAsJsonArray("cart")) {
                JsonObject c = e.getAsJsonObject();
                // Lines of other users add 0; for example, uid 1 lines with amounts 3 and 2 give
                // 5.
                units += c.get("uid").getAsLong() == uid ? c.get("amount").getAsInt() : 0;
            }
            return units;
        }
    }

    @Test
    public void tabsShowTheirFragmentsTheBadgeCountsTheCartAndDoubleBackExits() throws Exception {
        // A uid 1 line with amount 3 is added so that user's badge cannot read zero. The same
        // object is kept so the finally block removes exactly this line.
        JsonArray cart = Journey.server().state().getAsJsonArray("cart");
        JsonObject line = new JsonObject();
        synchronized (Journey.server().state()) {
            line.addProperty("id", 90001);
            line.addProperty("uid", 1);
            line.addProperty("gid", 1);
            line.addProperty("sku_key", "");
            line.addProperty("amount", 3);
            cart.add(line);
        }
        // The current security manager is saved so it can be restored after the exit check
        // replaces it.
        SecurityManager sm = System.getSecurityManager();
        try {
            Journey.startLoggedIn();
            MainActivity main = Journey.start();
            TextView badge = main.findViewById(R.id.shop_cart_count);
            // The expected badge text is computed from the server state rather than fixed, so any
            // seeded cart lines of uid 1 count as well.
            String units = String.valueOf(cartUnits(1));
            Journey.until(() -> badge.getText().toString().equals(units));
            assertEquals(View.VISIBLE, badge.getVisibility());

            assertTrue(shown(main) instanceof IndexFragment);
            main.findViewById(R.id.layout_sort).performClick();
            assertTrue(shown(main) instanceof SortFragment);
            main.findViewById(R.id.layout_shop_cart).performClick();
            assertTrue(shown(main) instanceof ShopCartFragment);
            assertTrue(main.findViewById(R.id.layout_shop_cart).isSelected());
            main.findViewById(R.id.layout_mine).performClick();
            assertTrue(shown(main) instanceof MineFragment);
            assertFalse(main.findViewById(R.id.layout_shop_cart).isSelected());
            main.findViewById(R.id.layout_index).performClick();
            assertTrue(shown(main) instanceof IndexFragment);
            // turned, as the phone is: the screen is made anew and shows one home tab
            ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup();
            turned.recreate();
            assertTrue(shown(turned.get()) instanceof IndexFragment);

            // Every permission check passes but System.exit throws a SecurityException carrying
            // the status, so an exit can be caught and checked without ending the JVM.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }
            });
            // The first press is handled, shows the exit hint and does not finish the activity.
            assertTrue(back(main));
            assertEquals("再按一次退出云买卖", ShadowToast.getTextOfLatestToast());
            assertFalse(main.isFinishing());
            // Waiting 2100 ms lets the exit window run out, so the next press again counts as a
            // first press and only shows the hint.
            Thread.sleep(2100);
            ShadowToast.reset();
            back(main);
            assertEquals("再按一次退出云买卖", ShadowToast.getTextOfLatestToast());
            assertFalse(main.isFinishing());
            // This press follows the previous one at once, so the app must call System.exit(0),
            // which surfaces here as the exception.
            try {
                back(main);
                throw new AssertionError("the app did not exit");
            } catch (SecurityException exited) {
                assertEquals("exit 0", exited.getMessage());
            }
            assertTrue(main.isFinishing());
        } finally {
            // Restored in finally so a failing assertion cannot leave the exit-blocking manager
            // installed for later tests.
            System.setSecurityManager(sm);
            synchronized (Journey.server().state()) {
                cart.remove(line);
            }
        }
    }

    @Test
    public void theBadgeHidesWhenTheCartIsEmptiedElsewhere() throws Exception {
        JsonArray cart = Journey.server().state().getAsJsonArray("cart");
        JsonObject line = new JsonObject();
        synchronized (Journey.server().state()) {
            line.addProperty("id", 90002);
            // The line belongs to uid 2, the user that the 13900139000 login is expected to map
            // to, so the badge reflects this line.
            line.addProperty("uid", 2);
            line.addProperty("gid", 1);
            line.addProperty("sku_key", "");
            line.addProperty("amount", 2);
            cart.add(line);
        }
        try {
            Journey.start();
            Journey.login("13900139000", "654321");
            SplashActivity splash = Journey.launch(SplashActivity.class, null);
            // Pressing the splash's step button leads to the main screen; Journey.started(splash)
            // hands its intent to the built MainActivity.
            splash.findViewById(R.id.btn_step_time).performClick();
            ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, Journey.started(splash)).setup();
            TextView badge = app.get().findViewById(R.id.shop_cart_count);
            String units = String.valueOf(cartUnits(2));
            Journey.until(() -> badge.getText().toString().equals(units) && badge.getVisibility() == View.VISIBLE);
            synchronized (Journey.server().state()) {
                cart.remove(line);
            }
            assertEquals(0, cartUnits(2));
            // Cycling through the lifecycle must make the activity read the cart again, so the now
            // empty cart hides the badge and clears its text.
            app.pause().stop().restart().start().resume();
            Journey.until(() -> badge.getVisibility() == View.INVISIBLE);
            assertEquals("", badge.getText().toString());
        } finally {
            synchronized (Journey.server().state()) {
                // Removing the line a second time does nothing once it is gone, but still cleans
                // up if the test failed before that removal.
                cart.remove(line);
            }
        }
    }

    @Test
    public void theDailySilentLoginRefreshesTheTokenOncePerDay() throws Exception {
        Journey.startLoggedIn();
        String first = util.getToken();
        // -1 here means no silent login has stored a time yet.
        assertEquals(-1, util.getAfterLogInTime());
        long before = new Date().getTime();
        MainActivity main = Journey.start();
        Journey.until(() -> !util.getToken().equals(first));
        String token = util.getToken();
        long after = util.getAfterLogInTime();
        // The stored time must be one day after a moment during the start: at least before plus
        // DAY and at most now plus DAY.
        assertTrue(after >= before + DAY && after <= new Date().getTime() + DAY);
        // Fetching the user details with the new token and getting error_code 0 shows the server
        // accepts the refreshed token.
        JSONObject user = new JSONObject(get(util.sortData(BaseApi.URL_USER_DETAILS, token, null)));
        assertEquals(0, user.getInt("error_code"));
        assertEquals(Journey.MOBILE, user.getJSONObject("user").getString("mobile"));

        // within the day a new start does not log in again
        main = Journey.start();
        View interest = main.findViewById(R.id.index_interestgridview);
        // An adapter on the interest grid marks that this start has loaded. The sleep and idle
        // then give any login request time to run before the token is compared.
        Journey.until(() -> ((android.widget.GridView) interest).getAdapter() != null);
        Thread.sleep(500);
        Journey.idleFor(10);
        assertEquals(token, util.getToken());
        assertEquals(after, util.getAfterLogInTime());
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Query URLs return JSON text read as UTF-8. Other URLs are read as ISO-8859-1, which
            // maps each byte to one char, so getBytes("ISO-8859-1") restores the exact bytes for
            // the file comparison below.
            return new String(in.readAllBytes(), url.contains("?") ? "UTF-8" : "ISO-8859-1");
        }
    }

    /** Sets the server's release to a newer version, runs the body, puts the release back. */
    private static void withNewerRelease(Runnable body) {
        JsonObject app = Journey.server().state().getAsJsonObject("app");
        // A deep copy is taken before the edit so the original values can be put back. Restoring
        // re-adds each seeded key, so a key the body adds that was not seeded stays.
        JsonObject seeded = app.deepCopy();
        synchronized (Journey.server().state()) {
            app.addProperty("android_version", "1.0.2");
            app.addProperty("android_download_source", 2);
        }
        try {
            body.run();
        } finally {
            synchronized (Journey.server().state()) {
                for (String k : seeded.keySet()) {
                    app.add(k, seeded.get(k));
                }
            }
        }
    }

    /** Starts the app and waits (the check runs 5 s after start) for the update dialog of its main screen. */
    private static Dialog updateDialog(MainActivity[] out) {
        // the phone's storage stays where the app's download folder was first placed
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Constant.ALBUM_PATH).getParent());
        MainActivity main = Journey.start();
        // The activity is returned through the array so the caller gets both the activity and its
        // dialog.
        out[0] = main;
        // Only dialogs whose context unwraps to this activity count, since dialogs of other
        // activities can also be in the shown list.
        Journey.until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> ownedBy(d, main) && d.isShowing()));
        return ShadowDialog.getShownDialogs().stream().filter(d -> ownedBy(d, main)).findFirst().get();
    }

    private static boolean ownedBy(Dialog d, Activity a) {
        android.content.Context c = d.getContext();
        // Wrappers such as theme wrappers are unwrapped until the activity is reached. Because an
        // Activity is itself a ContextWrapper, the c != a test stops before unwrapping past it.
        while (c != a && c instanceof android.content.ContextWrapper) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c == a;
    }

    private static Intent installIntent(Activity main) {
        Journey.until(() -> {
            // Peeking leaves the intent in the queue, so Journey.started can still take it once
            // the view intent appears.
            Intent i = shadowOf(main).peekNextStartedActivity();
            return i != null && Intent.ACTION_VIEW.equals(i.getAction());
        });
        return Journey.started(main);
    }

    @Test
    public void theVersionCheckOffersTheUpdateAndInstallsItFromTheServersUrl() {
        withNewerRelease(() -> {
            MainActivity[] main = new MainActivity[1];
            Dialog dialog = updateDialog(main);
            JsonObject app = Journey.server().state().getAsJsonObject("app");
            assertEquals(app.get("update_info").getAsString(), ((TextView) dialog.findViewById(R.id.version_msg)).getText().toString());
            // Installs from this app are allowed here, so pressing update must not detour through
            // the settings page.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
            // a download cut off earlier left part of the file behind: it is downloaded anew
            File apk = new File(Constant.ALBUM_PATH + "app-release.apk");
            try {
                apk.getParentFile().mkdirs();
                // A two-byte file stands for an earlier cut-off download. The byte comparison
                // below passes only if it is replaced by the full download rather than kept or
                // appended to.
                Files.write(apk.toPath(), new byte[]{'P', 'K'});
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            dialog.findViewById(R.id.btn_update).performClick();
            Intent install = installIntent(main[0]);
            assertEquals("application/vnd.android.package-archive", install.getType());
            try {
                String url = "http://127.0.0.1:" + Journey.server().getHttpPort() + "/" + app.get("android_download_url").getAsString();
                assertArrayEquals(get(url).getBytes("ISO-8859-1"), Files.readAllBytes(apk.toPath()));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            assertEquals("文件下载完成", ShadowToast.getTextOfLatestToast());
            // After the download the update button shows 100% as its text.
            assertEquals("100%", ((TextView) dialog.findViewById(R.id.btn_update)).getText().toString());
        });
    }

    @Test
    public void installResumesAfterUnknownSourcesAreAllowedAndLaterSnoozesAWeek() {
        withNewerRelease(() -> {
            MainActivity[] main = new MainActivity[1];
            Dialog dialog = updateDialog(main);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
            dialog.findViewById(R.id.btn_update).performClick();
            ShadowActivity shadow = shadowOf(main[0]);
            Journey.until(() -> shadow.getLastRequestedPermission() != null);
            ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
            // The install permission request must use code 10010, which is passed back when the
            // denial is played.
            assertEquals(10010, asked.requestCode);
            // not a runtime permission: the system denies it, and the app opens the settings page
            main[0].onRequestPermissionsResult(10010, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
            assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.intent.getAction());
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
            // The settings screen returns RESULT_CANCELED, yet installs are now allowed, so the
            // install must still start on return.
            shadow.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
            assertEquals("application/vnd.android.package-archive", installIntent(main[0]).getType());

            long before = new Date().getTime();
            dialog.findViewById(R.id.btn_close).performClick();
            assertFalse(dialog.isShowing());
            long later = util.getAfterCurentsTimes();
            // Closing the dialog must postpone the next prompt by about a week: after before plus
            // six days and at most now plus seven days.
            assertTrue(later > before + 6 * DAY && later <= new Date().getTime() + 7 * DAY);
        });
    }
}
