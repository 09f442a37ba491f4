/*
 * Checks the HuaJinUtils input rules and version comparison directly, then the order of
 * LoginInterfaceImplement's credential checks; it runs on Robolectric alone, with no test server.
 */
package com.melnorex.huajindealers;

import android.app.Activity;
import android.os.Looper;

import com.melnorex.huajindealers.model.LoginInterfaceImplement;
import com.melnorex.huajindealers.model.OnLoginListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.TimeUnit;

import static com.melnorex.huajindealers.utils.HuaJinUtils.isNewerVersion;
import static com.melnorex.huajindealers.utils.HuaJinUtils.districtValidation;
import static com.melnorex.huajindealers.utils.HuaJinUtils.isMobileNO;
import static com.melnorex.huajindealers.utils.HuaJinUtils.personIdValidation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Test
    public void mobileIsElevenDigitsStartingWithOne() {
        assertTrue(isMobileNO("13800000000"));
        // Ten digits, a leading 2 and a trailing letter each fail, so the number needs length 11,
        // a first digit of 1 and digits only.
        assertFalse(isMobileNO("1380000000"));
        assertFalse(isMobileNO("23800000000"));
        assertFalse(isMobileNO("1380000000a"));
    }

    @Test
    public void residentIdNeedsItsCheckCharacter() {
        // Eighteen-character IDs pass only with the right check character, which may be a digit or
        // an x in either case; the 15-digit form has no check character and passes.
        assertTrue(personIdValidation("110105198001011238"));
        assertTrue(personIdValidation("110105198503152014"));
        assertTrue(personIdValidation("11010519491231002x"));
        assertTrue(personIdValidation("11010519491231002X"));
        assertTrue(personIdValidation("110105800101123"));
        // A changed check character, one digit too few, or an A at the end each fail.
        assertFalse(personIdValidation("110105198001011239"));
        assertFalse(personIdValidation("11010519800101123"));
        assertFalse(personIdValidation("11010519800101123A"));
    }

    @Test
    public void countyCodeIsSixDigits() {
        assertTrue(districtValidation("110105"));
        assertFalse(districtValidation("11010"));
        assertFalse(districtValidation("11010a"));
    }

    @Test
    public void remoteIsNewerPartByPartAsNumbers() {
        // Parts compare as numbers, so 9 < 10 makes 1.0.10 newer than 1.0.9. A missing part counts
        // as 0, so 1.0.1 beats 1.0, while 1.0 is not newer than 1.0.0.
        assertTrue(isNewerVersion("1.0", "1.1"));
        assertTrue(isNewerVersion("1.0.9", "1.0.10"));
        assertTrue(isNewerVersion("1.0", "1.0.1"));
        assertFalse(isNewerVersion("1.1", "1.1"));
        assertFalse(isNewerVersion("1.0.10", "1.0.9"));
        assertFalse(isNewerVersion("1.0.0", "1.0"));
    }

    @Test
    public void loginChecksEmptyPhoneThenEmptyPasswordThenFormat() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each case is a phone, a password and the expected dialog message, or null where
        // validation must succeed.
        String[][] cases = {
                {"", "", activity.getString(R.string.login_put_phone_err)},
                {"1380000", "", activity.getString(R.string.login_put_pass_err)},
                {"1380000", "123456", activity.getString(R.string.register_phone_format_err)},
                {"13800000000", "123456", null}};
        for (String[] c : cases) {
            // Clearing the last dialog keeps an earlier case's dialog from being read as this
            // case's result.
            ShadowAlertDialog.reset();
            final String[] outcome = new String[1];
            new LoginInterfaceImplement().validateCredentials(activity, c[0], c[1], new OnLoginListener() {
                public void validateSuccess() { outcome[0] = "success"; }
                public void validateFailed() { outcome[0] = "failed"; }
            });
            // Idling 20 ms runs anything posted to the main looper before the outcome is read.
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            if (c[2] == null) {
                assertEquals("success", outcome[0]);
                assertNull(ShadowAlertDialog.getLatestAlertDialog());
            } else {
                // The phone/password label names the failing case in the assertion message.
                assertEquals(c[0] + "/" + c[1], "failed", outcome[0]);
                assertEquals(c[2], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            }
        }
    }
}
