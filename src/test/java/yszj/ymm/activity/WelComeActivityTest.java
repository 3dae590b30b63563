/*
 * Checks the first-run flow. The splash screen leads to the welcome pager once, and its enter
 * button appears only on the last page and opens the main screen. A second splash after that goes
 * straight to main. The "isFirstIn" preference carries the first-run state between the two splash
 * launches.
 */
package yszj.ymm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import yszj.ymm.Journey;
import yszj.ymm.R;
import yszj.ymm.utils.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class WelComeActivityTest {

    /**
     * Launches the splash screen and idles four one-second steps, so its delayed navigation has
     * run before the caller inspects what it started.
     */
    private static SplashActivity countDown() {
        SplashActivity splash = Journey.launch(SplashActivity.class, null);
        for (int s = 0; s < 4; s++) {
            Journey.idleFor(1000);
        }
        return splash;
    }

    @Test
    public void firstLaunchShowsTheWelcomePagesThenMainAndOnlyOnce() throws Exception {
        Journey.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WelComeActivity welcome = Journey.follow(countDown());
        // With true as the fallback, this only holds if false was stored by the time the welcome
        // pages opened.
        assertFalse(PreferenceUtil.getInstance().getBool("isFirstIn", true));
        ViewPager pager = welcome.findViewById(R.id.welcome_viewpager);
        View enter = welcome.findViewById(R.id.btn_enter);
        assertTrue(Journey.texts(pager).contains("欢迎使用云买卖"));
        assertEquals(View.GONE, enter.getVisibility());
        // Jumping to the last page (adapter count − 1) is what makes the enter button visible.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        assertEquals(MainActivity.class.getName(), Journey.started(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // With isFirstIn now false, this second splash skips the welcome pages.
        SplashActivity again = countDown();
        assertEquals(MainActivity.class.getName(), Journey.started(again).getComponent().getClassName());
    }
}
