/*
 * Runs one local ShopServer for all tests that talk to it over HTTP and makes the app use it.
 * Starting the server in a static field and setting huajin.api.host in the static block both
 * happen when the class loads, before any test touches app code. resetServer restores the seed
 * before every test. await bridges the real network threads and Robolectric's paused main looper,
 * and the other helpers either prepare state or act on views and the server directly.
 */
package com.melnorex.huajindealers;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.melnorex.huajindealers.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.ShopServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in shop server once, on a free port, and points the app at it (huajin.api.host
 * is read when HuaJinApi is first used); each test starts from the seed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    /**
     * Port 0 lets the server take any free port, read back through port(); being static, this one
     * server serves every subclass in the JVM.
     */
    protected static final ShopServer server = ShopServer.start(0);

    static {
        System.setProperty("huajin.api.host", "http://127.0.0.1:" + server.port() + "/");
    }

    @Before
    public void resetServer() {
        server.reset();
    }

    /** Runs the main looper, 20 ms of its clock a step, until the background answers have made the condition true. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Ten seconds of wall-clock time, separate from the looper's clock, so a condition that
        // never holds fails with "timed out" instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Background threads post their results to the main looper, which Robolectric runs
            // only when told; each step delivers those posts and fires timers due within 20 ms.
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // A real sleep gives the server and network threads time to answer between looper
            // steps.
            Thread.sleep(20);
        }
    }

    /** Saves the seeded dealer's details under dealerId as logged in, as a login does. */
    protected static void saveDealer(String dealerId) {
        Context c = RuntimeEnvironment.getApplication();
        PreferencesUtils.setIsLogin(c, true);
        PreferencesUtils.setToken(c, "t");
        PreferencesUtils.saveUserInfo(c, "张明", "北京市朝阳区建国路88号", "110105198001011238", "110105", dealerId, "13800000000");
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A finger dragging down the view and letting go. */
    protected static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // Moves from y 10 down to 400 in steps of 30 (40, 70, ... 400), all with the same
        // timestamp, before releasing at 400.
        for (int y = 40; y <= 400; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 400, 0));
    }

    /** Calls the stand-in server's HTTP API as another client would; answers the body. */
    protected static String http(String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("huajin.api.host") + path).openConnection();
        c.setRequestMethod(method);
        c.setInstanceFollowRedirects(false);
        if (json != null) {
            c.setDoOutput(true);
            // A body starting with "{" is sent as JSON; anything else is sent as form data.
            c.setRequestProperty("Content-Type", json.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws from getInputStream on error codes, so bodies of 400 and above
        // are read from the error stream; no stream gives "".
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
