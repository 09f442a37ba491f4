/*
 * Opens the login screen, presses login with the phone field empty and checks that the screen's
 * own check shows the empty-phone message in a dialog, with no server involved.
 */
package com.melnorex.huajindealers;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.melnorex.huajindealers.activity.ActivityLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void loginWithEmptyPhoneShowsItsMessage() {
        ActivityLogin activity = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.tv_common_title_name);
        // The shared title bar shows the login title string, which proves setup ran before the
        // click.
        assertEquals(activity.getString(R.string.login_title_name), title.getText().toString());

        activity.findViewById(R.id.account_button_login).performClick();
        // Runs the main looper so the work posted by the click executes and the dialog exists
        // before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.login_put_phone_err),
                shadowOf(dialog).getMessage().toString());
    }
}
