/*
 * Drives the login screen's register, user-agreement and forgotten-password flows under
 * Robolectric, against the test server of ServerTestBase, whose type, await and server members
 * every test uses. A flow moves from screen to screen through next, which builds each target
 * activity from the intent the previous one started. openRegister must run before getCode: it
 * fills every register field validly and leaves only the captcha, which getCode fetches from the
 * server. dialogMessage, next and logIn are static so the account tab tests can reuse them.
 */
package com.melnorex.huajindealers;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melnorex.huajindealers.activity.ActivityForgotPassword;
import com.melnorex.huajindealers.activity.ActivityLogin;
import com.melnorex.huajindealers.activity.ActivityProtocol;
import com.melnorex.huajindealers.activity.ActivityRegister;
import com.melnorex.huajindealers.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens the login screen opens: register (with the agreement) and reset password. */
public class AccountEntryTest extends ServerTestBase {
    static String dialogMessage() {
        // Reads the message of the most recently shown AlertDialog, so it must be called right
        // after the click that should show it.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity takes the intent off the queue, so a second call sees the
        // following start, not this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Logs the seeded dealer in through the login screen. */
    static ActivityLogin logIn(String password) throws Exception {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // 13800000000 is the seeded dealer's phone; the password is a parameter because one test
        // first resets it to 654321.
        type(login, R.id.ed_login_phone, "13800000000");
        type(login, R.id.ed_login_pass, password);
        login.findViewById(R.id.account_button_login).performClick();
        // A successful login finishes the login screen, and the caller then reads the MainActivity
        // intent it started.
        await(login::isFinishing);
        return login;
    }

    /**
     * Kept from openRegister so the registration test can check that the login screen was finished
     * too.
     */
    private ActivityLogin login;

    private ActivityRegister openRegister() {
        login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        login.findViewById(R.id.account_button_register).performClick();
        ActivityRegister reg = next(login, ActivityRegister.class);
        type(reg, R.id.ed_register_phone, "13800000009");
        type(reg, R.id.ed_register_name, "李四");
        type(reg, R.id.ed_register_password, "abcdef");
        // An 18-digit ID whose last character is the correct check character; the rules test
        // accepts the same number.
        type(reg, R.id.ed_register_identity_card, "110105198503152014");
        type(reg, R.id.ed_register_address, "北京市海淀区");
        type(reg, R.id.ed_register_company_code, "110105");
        return reg;
    }

    private void getCode(ActivityRegister reg) throws Exception {
        // The toast after the send tap shows that the request was answered, and only then does the
        // server hold the code for this phone under the "regist" purpose.
        reg.findViewById(R.id.tv_register_get_security).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        type(reg, R.id.ed_register_captcha, server.lastCode("13800000009", "regist"));
    }

    @Test
    public void newDealerRegistersAndIsLoggedIn() throws Exception {
        ActivityRegister reg = openRegister();
        getCode(reg);
        assertEquals("短信发送成功", ShadowToast.getTextOfLatestToast());
        // Advancing the main looper two seconds lets the countdown tick, so the button reads
        // "N秒后重发" and cannot be clicked.
        shadowOf(getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        TextView button = (TextView) reg.findViewById(R.id.tv_register_get_security);
        assertTrue(button.getText().toString().endsWith("秒后重发"));
        assertFalse(button.isClickable());

        ((CheckBox) reg.findViewById(R.id.cb_register_protocol)).setChecked(true);
        reg.findViewById(R.id.bt_register_onclick).performClick();
        await(reg::isFinishing);

        // A finished registration opens MainActivity, closes the waiting login screen and stores
        // the login flag and the user info.
        assertEquals(MainActivity.class.getName(),
                shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(PreferencesUtils.getIsLogin(reg));
        // getUserInfo returns name, address, ID, county code, a "2" and phone, in that order.
        assertArrayEquals(new String[]{"李四", "北京市海淀区", "110105198503152014", "110105", "2", "13800000009"},
                PreferencesUtils.getUserInfo(reg));
    }

    @Test
    public void checksRunInOrderEachWithItsMessage() throws Exception {
        ActivityRegister reg = openRegister();
        Object[][] steps = { // field, wrong value, its message, right value
                {R.id.ed_register_name, "", reg.getString(R.string.register_name_err), "李四"},
                {R.id.ed_register_password, "12345", reg.getString(R.string.register_password_length_err), "abcdef"},
                {R.id.ed_register_company_code, "11010", "区县公司编码有误", "110105"},
                {R.id.ed_register_identity_card, "110105198503152015", "身份证输入有误", "110105198503152014"},
                {R.id.ed_register_phone, "1380000000", reg.getString(R.string.register_phone_format_err), "13800000009"},
                {R.id.ed_register_captcha, "000000", reg.getString(R.string.register_captcha), ""}};
        // All six fields are made wrong at once, so each click can show only the first failing
        // check. Fixing that field then exposes the next, which proves the order: name, password,
        // county code, ID, phone, captcha. For example, the ID ending in 2015 fails only on its
        // check character.
        for (Object[] step : steps) {
            type(reg, (Integer) step[0], (String) step[1]);
        }
        for (Object[] step : steps) {
            reg.findViewById(R.id.bt_register_onclick).performClick();
            assertEquals(step[2], dialogMessage());
            // The captcha's right value is empty, so after the loop the captcha stays blank until
            // getCode below types the real code.
            type(reg, (Integer) step[0], (String) step[3]);
        }
        getCode(reg);
        reg.findViewById(R.id.bt_register_onclick).performClick();
        // With every field valid, the unticked agreement box is the last check, and it keeps the
        // screen open.
        assertEquals("对不起,请勾选用户协议", dialogMessage());
        assertFalse(reg.isFinishing());
    }

    @Test
    public void agreementOpensWithItsPageAndBackClosesIt() throws Exception {
        ActivityRegister reg = openRegister();
        reg.findViewById(R.id.account_tv_protocol).performClick();
        ActivityProtocol protocol = next(reg, ActivityProtocol.class);

        assertEquals("用户协议", ((TextView) protocol.findViewById(R.id.tv_common_title_name)).getText().toString());
        String url = shadowOf((WebView) protocol.findViewById(R.id.webView1)).getLastLoadedUrl();
        assertEquals("file:///android_asset/protocol.html", url);
        // Opening the asset throws IOException if protocol.html is not packaged, so this proves
        // the page behind the loaded URL exists.
        protocol.getAssets().open("protocol.html").close();
        protocol.findViewById(R.id.rl_title_left_back).performClick();
        assertTrue(protocol.isFinishing());
    }

    /**
     * first goes into ed_forget_new_password and second into ed_forget_old_password, which the
     * screen compares as a confirmation; the code is sent to the seeded dealer's phone under the
     * "changePsw" purpose.
     */
    private ActivityForgotPassword openForgot(String first, String second) throws Exception {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        login.findViewById(R.id.tv_login_forget).performClick();
        ActivityForgotPassword forgot = next(login, ActivityForgotPassword.class);
        type(forgot, R.id.ed_forget_phone, "13800000000");
        forgot.findViewById(R.id.tv_register_get_security).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        type(forgot, R.id.ed_forget_captcha, server.lastCode("13800000000", "changePsw"));
        type(forgot, R.id.ed_forget_new_password, first);
        type(forgot, R.id.ed_forget_old_password, second);
        forgot.findViewById(R.id.bt_forget_onclick).performClick();
        return forgot;
    }

    @Test
    public void newPasswordIsSetAndLogsIn() throws Exception {
        // Equal passwords succeed: the screen finishes with a toast, and the new password is then
        // the one that logs in.
        ActivityForgotPassword forgot = openForgot("654321", "654321");
        await(forgot::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        assertEquals(MainActivity.class.getName(),
                shadowOf(logIn("654321")).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void differentPasswordsShowTheirMessage() throws Exception {
        // Passwords that differ only in their last digit show register_passdifferent_err and keep
        // the screen open.
        ActivityForgotPassword forgot = openForgot("654321", "654322");
        assertEquals(forgot.getString(R.string.register_passdifferent_err), dialogMessage());
        assertFalse(forgot.isFinishing());
    }
}
