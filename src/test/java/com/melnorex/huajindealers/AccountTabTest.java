/*
 * Tests the account tab of MainActivity for the dealer saved by saveDealer("1"): the shown
 * details, editing them through ActivityUpdateAccount, logging out, and the about and
 * service-phone rows. Every test starts from openAccountTab. view looks ids up only inside the
 * FragmentAccount view because the customers tab reuses some of them. editWithCode opens the edit
 * screen and types the code the server recorded for the dealer's phone under the "updateAccount"
 * purpose, which each edit test needs before it submits.
 */
package com.melnorex.huajindealers;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melnorex.huajindealers.activity.ActivityAbout;
import com.melnorex.huajindealers.activity.ActivityLogin;
import com.melnorex.huajindealers.activity.ActivityUpdateAccount;
import com.melnorex.huajindealers.fragment.FragmentAccount;
import com.melnorex.huajindealers.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static com.melnorex.huajindealers.AccountEntryTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTabTest extends ServerTestBase {

    /**
     * Kept so a test can pause and resume MainActivity to make the tab show saved changes.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    @Before
    public void openAccountTab() {
        saveDealer("1");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(3).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The account tab's own view: the customers tab has some of the same ids. */
    private View view(int id) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentAccount) return f.getView().findViewById(id);
        }
        // Reaching here means the account tab was never added, so the test fails rather than
        // getting null.
        throw new AssertionError("no account tab");
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private ActivityUpdateAccount editWithCode() throws Exception {
        // The account tab's rl_management_add_account_register row opens ActivityUpdateAccount.
        view(R.id.rl_management_add_account_register).performClick();
        ActivityUpdateAccount edit = next(main, ActivityUpdateAccount.class);
        edit.findViewById(R.id.tv_register_get_security).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        type(edit, R.id.ed_register_captcha, server.lastCode("13800000000", "updateAccount"));
        return edit;
    }

    @Test
    public void showsTheDealerWithTheIdMasked() {
        assertEquals("张明", text(R.id.tv_account_name));
        assertEquals("13800000000", text(R.id.tv_account_phone));
        assertEquals("北京市朝阳区建国路88号", text(R.id.tv_account_address));
        assertEquals("110105", text(R.id.tv_account_vendor_id));
        assertEquals("1", text(R.id.tv_account_dealer_id));
        // The 18-digit ID shows its first four and last four characters, with the ten characters
        // between them replaced by asterisks.
        assertEquals("1101**********1238", text(R.id.tv_account_identity_card));
    }

    @Test
    public void newNameIsSavedAndShownOnReturn() throws Exception {
        ActivityUpdateAccount edit = editWithCode();
        // The edit screen starts filled with the current details, and the county code and ID
        // cannot be edited.
        assertEquals("张明", ((EditText) edit.findViewById(R.id.ed_register_name)).getText().toString());
        assertFalse(edit.findViewById(R.id.ed_register_company_code).isEnabled());
        assertFalse(edit.findViewById(R.id.ed_register_identity_card).isEnabled());
        type(edit, R.id.ed_register_name, "张明明");
        type(edit, R.id.ed_register_address, "北京市东城区");
        edit.findViewById(R.id.bt_register_onclick).performClick();
        await(edit::isFinishing);

        // Pausing and resuming makes the tab show the new name and address, while the county code
        // stays unchanged.
        controller.pause().resume();
        assertEquals("张明明", text(R.id.tv_account_name));
        assertEquals("北京市东城区", text(R.id.tv_account_address));
        assertEquals("110105", text(R.id.tv_account_vendor_id));

        // Logging in again and reading the stored info, where index 1 is the address, checks that
        // the new address comes back from the login.
        assertEquals("北京市东城区", PreferencesUtils.getUserInfo(AccountEntryTest.logIn("123456"))[1]);
    }

    @Test
    public void theCodeHoldsOnlyForTheNumberItWasSentTo() throws Exception {
        ActivityUpdateAccount edit = editWithCode();
        // The code was sent to 13800000000, so changing the phone makes it invalid and the captcha
        // message appears.
        type(edit, R.id.ed_register_phone, "13800000001");
        edit.findViewById(R.id.bt_register_onclick).performClick();

        assertEquals(edit.getString(R.string.register_captcha), AccountEntryTest.dialogMessage());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void newPasswordLogsOut() throws Exception {
        ActivityUpdateAccount edit = editWithCode();
        // Changing the password opens the login screen and clears the logged-in flag.
        type(edit, R.id.ed_register_password, "abcdef");
        edit.findViewById(R.id.bt_register_onclick).performClick();
        await(edit::isFinishing);

        assertEquals(ActivityLogin.class.getName(),
                shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PreferencesUtils.getIsLogin(edit));
    }

    @Test
    public void logOutClearsTheDealer() {
        // Logging out finishes MainActivity, opens the login screen, and leaves both the token and
        // the user info null.
        view(R.id.account_button_exit_login).performClick();

        assertEquals(ActivityLogin.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(PreferencesUtils.getIsLogin(main));
        assertNull(PreferencesUtils.getToken(main));
        assertNull(PreferencesUtils.getUserInfo(main));
    }

    @Test
    public void aboutShowsNameAndVersionAndCallDials() {
        view(R.id.account_rl_about).performClick();
        ActivityAbout about = next(main, ActivityAbout.class);
        assertEquals("华金经销商", ((TextView) about.findViewById(R.id.tv_about_app_name)).getText().toString());
        // The about screen shows the app name and "版本号:" followed by the installed version name.
        assertEquals("版本号:1.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());

        view(R.id.account_rl_phone).performClick();
        // The service row starts ACTION_DIAL with a tel: URI of service_phone, which opens the
        // dialler rather than placing a call.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:" + main.getString(R.string.service_phone)), dial.getData());
    }
}
