/*
 * Tests the splash screen of a returning user against the stub server that Journey runs. launch()
 * grants storage, skips the welcome pages and waits for the ad reply. splashAd() reads the seeded
 * location-8 ad from the server state, and tapAd() clicks the ad image and returns whatever it
 * started. The tests trace the countdown text as time is idled, the single hand-off to
 * MainActivity, the ad cached for offline use, the denied-permission path and how an ad URL is
 * routed. The routing test rewrites the shared seeded ad in place and restores it in finally, so
 * later launches see the seed again.
 */
package yszj.ymm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import yszj.ymm.Journey;
import yszj.ymm.R;
import yszj.ymm.utils.ACache;
import yszj.ymm.utils.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** A returning user (the welcome pages were seen) launches the app; waits for the ad reply. */
    static SplashActivity launch() {
        Journey.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Marks the welcome pages as already seen, as the launch() description says of a returning
        // user.
        PreferenceUtil.getInstance().putBool("isFirstIn", false);
        SplashActivity splash = Journey.launch(SplashActivity.class, null);
        // Per the launch() description, the image gets its click listener only once the ad reply
        // is handled, so this wait ends when that reply is in.
        Journey.until(() -> splash.findViewById(R.id.imgView_splash).hasOnClickListeners());
        return splash;
    }

    /** The first splash ad (location 8) in the server's state. */
    static JsonObject splashAd() {
        JsonObject state = Journey.server().state();
        // The state object is shared with the server, so it is read under the same lock every
        // other helper here takes on it.
        synchronized (state) {
            for (JsonElement e : state.getAsJsonArray("ads")) {
                if (e.getAsJsonObject().get("lid").getAsInt() == 8) {
                    return e.getAsJsonObject();
                }
            }
        }
        // Reached only when no ad in the seed has lid 8.
        throw new AssertionError("no splash ad in the seed");
    }

    static Intent tapAd(SplashActivity splash) {
        splash.findViewById(R.id.imgView_splash).performClick();
        // The routing test's "/" case expects this to be null when the tap opens nothing.
        return Journey.started(splash);
    }

    @Test
    public void showsTheServersFirstAdCountsDownAndOpensMain() throws Exception {
        SplashActivity splash = launch();
        JSONObject ad = ACache.get(splash).getAsJSONObject("splashactivity").getJSONArray("da_list").getJSONObject(0);
        String base = "http://127.0.0.1:" + Journey.server().getHttpPort() + "/";
        assertEquals(base + splashAd().get("img").getAsString(), ad.getString("img"));
        TextView step = splash.findViewById(R.id.btn_step_time);
        // The countdown starts at 3 and drops by one per idled second: 3, then 2 after 1000 ms, 0
        // after a further 2000 ms, and MainActivity one second after that.
        assertEquals("3s后跳过", step.getText().toString());
        Journey.idleFor(1000);
        assertEquals("2s后跳过", step.getText().toString());
        // tapping the ad opens its goods; the countdown goes on
        Intent goods = tapAd(splash);
        assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
        // The greedy pattern removes everything up to the last "id=", so ".../view?id=5" yields
        // the expected extra "5".
        assertEquals(splashAd().get("url").getAsString().replaceAll(".*id=", ""), goods.getStringExtra("id"));
        Journey.idleFor(2000);
        assertEquals("0s后跳过", step.getText().toString());
        Journey.idleFor(1000);
        assertEquals(MainActivity.class.getName(), Journey.started(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skipOpensMainOnceAndOfflineTheCachedAdIsShown() throws Exception {
        SplashActivity splash = launch();
        // Tapping the countdown label skips the ad at once.
        splash.findViewById(R.id.btn_step_time).performClick();
        assertEquals(MainActivity.class.getName(), Journey.started(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Idles well past the countdown's natural end; the null below shows the skip was the only
        // MainActivity launch.
        Journey.idleFor(5000);
        assertNull(Journey.started(splash));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the device is offline, so the next splash cannot fetch an ad.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Built directly rather than through launch(), which would wait for a server reply. The
        // tappable ad must therefore come from the cache filled by the launch above.
        ActivityController<SplashActivity> offline = Robolectric.buildActivity(SplashActivity.class).setup();
        offline.recreate(); // turned, as the phone is: the screen is made anew
        assertEquals(GoodsDetailsActivity.class.getName(), tapAd(offline.get()).getComponent().getClassName());
    }

    @Test
    public void aDeniedStoragePermissionStillCountsDownAndBackEndsTheCountdown() {
        // Unlike launch(), storage is not granted here, so the splash has to request it.
        Journey.server();
        PreferenceUtil.getInstance().putBool("isFirstIn", false);
        ActivityController<SplashActivity> app = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = app.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // The same request code 1 is passed back in the result below.
        assertEquals(1, asked.requestCode);
        Journey.started(splash); // the system's permission dialog
        splash.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("权限被禁止，无法存储相关信息", ShadowToast.getTextOfLatestToast());
        TextView step = splash.findViewById(R.id.btn_step_time);
        // Even after the denial, the countdown is still shown and ticking.
        assertEquals(View.VISIBLE, step.getVisibility());
        Journey.idleFor(1000);
        assertEquals("2s后跳过", step.getText().toString());

        // the user leaves with back before the countdown ends: nothing opens afterwards
        splash.onBackPressed();
        // The full teardown after back makes sure no countdown callback outlives the activity. The
        // null below checks this after 5 s.
        app.pause().stop().destroy();
        Journey.idleFor(5000);
        assertNull(Journey.started(splash));
    }

    @Test
    public void theAdRoutesShopSearchAndWebLinks() throws Exception {
        // This is the live object in the server state, so changing its "url" changes what the next
        // launch is served.
        JsonObject ad = splashAd();
        String seeded = ad.get("url").getAsString();
        // Each row holds the ad URL, the activity expected to open, the extra to check and its
        // expected ending. A null activity means the tap must open nothing. The search keywords
        // arrive percent-encoded and are expected back decoded.
        String[][] cases = {
                {"/h5/shop/view?id=2", ShopActivity2.class.getName(), "sid", "2"},
                {"/h5/default/search?keywords=%E5%9D%9A%E6%9E%9C&page=1", GoodsListActivity.class.getName(), "keywords", "坚果"},
                {"/page/about", WebViewActivity.class.getName(), "url", "/page/about"},
                {"/", null, null, null}};
        try {
            for (String[] c : cases) {
                synchronized (Journey.server().state()) {
                    ad.addProperty("url", c[0]);
                }
                // Every case launches a fresh splash, so the rewritten URL is fetched anew.
                Intent next = tapAd(launch());
                if (c[1] == null) {
                    assertNull(next);
                } else {
                    assertEquals(c[1], next.getComponent().getClassName());
                    // An ending check is used because an extra may carry more than the path, such
                    // as a host before "/page/about". The actual extra is the failure message.
                    assertTrue(next.getStringExtra(c[2]), next.getStringExtra(c[2]).endsWith(c[3]));
                }
            }
        } finally {
            synchronized (Journey.server().state()) {
                ad.addProperty("url", seeded);
            }
        }
    }
}
