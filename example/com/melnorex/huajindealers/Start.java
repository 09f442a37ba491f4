/*
 * Runs a Robolectric test that starts a ShopServer, publishes its base URL in the system property
 * huajin.api.host, builds ActivityLogin through its full setup lifecycle, and prints the text its
 * window shows. The property is set before the activity is built, so anything read during setup
 * already sees it.
 */
package com.melnorex.huajindealers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melnorex.huajindealers.activity.ActivityLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ShopServer;

/**
 * The start: does the host's part. It starts the stand-in shop server on a free port, points the
 * app at it, and Robolectric launches the launcher activity, ActivityLogin; this prints what its
 * screen shows.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        // Port 0 asks for any free port, and port() below gives the one actually used, which goes
        // into the URL.
        ShopServer server = ShopServer.start(0);
        System.setProperty("huajin.api.host", "http://127.0.0.1:" + server.port() + "/");
        System.out.println("shop server: " + System.getProperty("huajin.api.host"));
        ActivityLogin activity = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        print(activity.getWindow().getDecorView());
    }

    /**
     * A view that is not VISIBLE returns at once, so neither it nor its children print. An
     * EditText prints its hint in brackets, another TextView prints only non-empty text, and a
     * ViewGroup recurses into its children in index order.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("[" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
