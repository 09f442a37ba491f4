/*
 * Logs in against the local shop server through ServerTestBase. login fills both fields of a
 * freshly set-up login screen and clicks, and each test then uses await to pump the looper until
 * the background answer has been handled. A good login must finish the screen, start MainActivity
 * and store the login flag, a token and the user info. A wrong password must leave the screen open
 * and store no token.
 */
package com.melnorex.huajindealers;

import android.content.Intent;
import android.widget.EditText;

import com.melnorex.huajindealers.activity.ActivityLogin;
import com.melnorex.huajindealers.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends ServerTestBase {

    private ActivityLogin login(String phone, String password) throws Exception {
        final ActivityLogin activity = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) activity.findViewById(R.id.ed_login_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.ed_login_pass)).setText(password);
        activity.findViewById(R.id.account_button_login).performClick();
        return activity;
    }

    @Test
    public void seededDealerLogsInAndIsSaved() throws Exception {
        final ActivityLogin activity = login("13800000000", "123456");
        // Finishing is the sign that the asynchronous answer arrived and was accepted; the started
        // intent is read only after it.
        await(() -> activity.isFinishing());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(PreferencesUtils.getIsLogin(activity));
        assertNotNull(PreferencesUtils.getToken(activity));
        String[] user = PreferencesUtils.getUserInfo(activity);
        // Index 5 of the saved user info must hold the phone used to log in.
        assertEquals("13800000000", user[5]);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        final ActivityLogin activity = login("13800000000", "wrong1");
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        // The toast shows the text from the server's answer for a wrong password.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // No token may be stored after a refused login.
        assertNull(PreferencesUtils.getToken(activity));
    }
}
