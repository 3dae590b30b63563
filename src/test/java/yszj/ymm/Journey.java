package yszj.ymm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;
import yszj.ymm.activity.LoginActivity;
import yszj.ymm.activity.MainActivity;
import yszj.ymm.activity.SplashActivity;
import yszj.ymm.utils.util;

/**
 * Runs the app as a user would, from its start, against the stub server: the server runs in this
 * JVM on free ports, and the app reaches it through the "ymm.*" settings.
 */
public final class Journey {

    public static final String MOBILE = "13800138000";
    public static final String PASSWORD = "123456";

    private static StubServer server;

    private Journey() {
    }

    private static Object lastApplication;

    /** Starts the stub server once; call before any app class reads its settings. */
    public static synchronized StubServer server() {
        if (lastApplication != RuntimeEnvironment.getApplication()) {
            lastApplication = RuntimeEnvironment.getApplication();
            stopLeftoverVersionChecks();
        }
        if (server == null) {
            try {
                // the app's settings are read once, so the ports are chosen before anything reads them
                System.setProperty("ymm.host", "127.0.0.1");
                System.setProperty("ymm.http_port", String.valueOf(freePort()));
                System.setProperty("ymm.ws_port", String.valueOf(freePort()));
                server = StubServer.start(Integer.getInteger("ymm.http_port"), Integer.getInteger("ymm.ws_port"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /**
     * A test that ran MainActivity leaves its 5 s version-check thread behind; its reply would land in the next
     * test, on an activity of an application that is gone. Such leftovers are interrupted at a test's start.
     */
    private static void stopLeftoverVersionChecks() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : e.getValue()) {
                if (e.getKey() != Thread.currentThread()
                        && frame.getClassName().startsWith(MainActivity.class.getName() + "$")) {
                    e.getKey().interrupt();
                    break;
                }
            }
        }
    }

    private static int freePort() throws java.io.IOException {
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Lets the main looper run until the condition holds (network replies arrive on it), at most 10 s. */
    public static void until(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Lets time pass on the main looper (countdowns, delayed posts). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        server();
        Intent i = intent == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : intent;
        i.setClass(RuntimeEnvironment.getApplication(), cls);
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** The intent that the activity (or anything in the app) started last, or null. */
    public static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Opens the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent next = started(from);
        if (next == null) {
            throw new AssertionError("nothing was started from " + from.getClass().getSimpleName());
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app from its launcher activity and follows it to the main screen. */
    public static MainActivity start() {
        server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashActivity splash = launch(SplashActivity.class, null);
        splash.findViewById(R.id.btn_step_time).performClick();
        return follow(splash);
    }

    /** Logs in through the login screen with the given account. */
    public static LoginActivity login(String mobile, String password) {
        LoginActivity login = launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.username)).setText(mobile);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ShadowToast.reset();
        login.findViewById(R.id.em_activity_login_submit).performClick();
        until(() -> util.isLogin() || ShadowToast.getLatestToast() != null);
        return login;
    }

    /** Starts the app and logs in as the seeded user; returns the main screen. */
    public static MainActivity startLoggedIn() {
        MainActivity main = start();
        login(MOBILE, PASSWORD);
        if (!util.isLogin()) {
            throw new AssertionError("login failed: " + ShadowToast.getTextOfLatestToast());
        }
        return main;
    }

    /** Every text shown in the view tree (visible TextViews), in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
