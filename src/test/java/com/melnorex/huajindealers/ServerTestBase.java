package com.melnorex.huajindealers;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
