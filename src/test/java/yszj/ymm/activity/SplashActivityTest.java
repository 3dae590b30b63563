package yszj.ymm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import yszj.ymm.Journey;
import yszj.ymm.R;
import yszj.ymm.utils.ACache;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void showsTheServersFirstAdCountsDownAndOpensMain() throws Exception {
        Journey.server();
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Journey.launch(SplashActivity.class, null);
        ACache cache = ACache.get(splash);
        Journey.until(() -> cache.getAsJSONObject("splashactivity") != null);
        JSONObject reply = cache.getAsJSONObject("splashactivity");
        assertTrue(reply.getJSONArray("da_list").getJSONObject(0).getString("img").startsWith("http://127.0.0.1:"));
        TextView step = splash.findViewById(R.id.btn_step_time);
        assertEquals("3s后跳过", step.getText().toString());
        Journey.idleFor(1000);
        assertEquals("2s后跳过", step.getText().toString());
        Journey.idleFor(2000);
        assertEquals("0s后跳过", step.getText().toString());
        Journey.idleFor(1000);
        Intent next = Journey.started(splash);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
