/*
 * Tests MainActivity's tabs, the dealer's customer list on the customers tab, and registering a
 * customer through ActivityProxyRegister, all for dealer "1", saved before each test. shown finds
 * the visible fragment and asserts that no two are visible, while rows and search read and drive
 * the customer list through its row ids. The registration test comes back through the MainActivity
 * intent the register screen starts, and checks for the new customer in the list that screen
 * loads.
 */
package com.melnorex.huajindealers;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melnorex.huajindealers.activity.ActivityProxyRegister;
import com.melnorex.huajindealers.fragment.FragmentAccount;
import com.melnorex.huajindealers.fragment.FragmentManagement;
import com.melnorex.huajindealers.fragment.FragmentOrder;
import com.melnorex.huajindealers.fragment.FragmentService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-3: the main tabs, the dealer's customers, registering a customer */
public class CustomerJobsTest extends ServerTestBase {

    @Before
    public void loggedIn() {
        saveDealer("1");
    }

    /** The one fragment of the activity that is added and not hidden. */
    private static Class<?> shown(MainActivity a) {
        Class<?> shown = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                // A second visible fragment fails here, so switching tabs must hide the previous
                // one.
                assertEquals(null, shown);
                shown = f.getClass();
            }
        }
        return shown;
    }

    @Test
    public void tabsShowTheirFragmentAndTheChosenOneSurvivesRecreation() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> shown(c.get()) != null);
        assertEquals(FragmentManagement.class, shown(c.get()));
        Class<?>[] tabs = {FragmentManagement.class, FragmentOrder.class, FragmentService.class, FragmentAccount.class};
        // Clicking the tabs out of order and some of them twice checks that each tab maps to its
        // own fragment; the sequence ends on the account tab at index 3.
        for (int i : new int[] {1, 2, 3, 0, 2, 3}) {
            ((ViewGroup) c.get().findViewById(R.id.tab_widget)).getChildAt(i).performClick();
            await(() -> true);
            assertEquals(tabs[i], shown(c.get()));
        }
        // After recreation the last chosen tab, the account tab, is shown again and its first
        // child is selected.
        c.recreate();
        await(() -> true);
        assertEquals(FragmentAccount.class, shown(c.get()));
        ViewGroup tab3 = (ViewGroup) ((ViewGroup) c.get().findViewById(R.id.tab_widget)).getChildAt(3);
        assertTrue(tab3.getChildAt(0).isSelected());
    }

    /** Each shown row of the customers list as "name phone address". */
    private static String rows(Activity a) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.management_recycle_view);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            for (int id : new int[] {R.id.management_tv_name, R.id.management_tv_phone, R.id.management_tv_address}) {
                // The address is followed by ';' and the other fields by a space, so each row
                // reads "name phone address;".
                s.append(((TextView) row.findViewById(id)).getText()).append(id == R.id.management_tv_address ? ";" : " ");
            }
        }
        return s.toString();
    }

    private static void search(Activity a, String text) {
        ((EditText) a.findViewById(R.id.management_ed_search_content)).setText(text);
        a.findViewById(R.id.management_bt_search).performClick();
    }
    @Test
    public void customersListSearchAndPullToRefresh() throws Exception {
        final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        String all = "李华 13900000001 北京市朝阳区光华路1号;王芳 13900000002 北京市海淀区中关村大街27号;赵强 13900000003 暂无地址;";
        await(() -> rows(a).equals(all));

        search(a, "王");
        // Searching "王" leaves one row, and "00003" matches only 赵强's phone, so search covers
        // phone numbers too.
        await(() -> rows(a).startsWith("王芳") && rows(a).split(";").length == 1);
        search(a, "00003");
        await(() -> rows(a).equals("赵强 13900000003 暂无地址;"));

        // Pulling to refresh restores the full list after a search.
        pullDown(a.findViewById(R.id.management_refresh));
        await(() -> rows(a).equals(all));

        // Blank text gives the empty-search toast, and a name with no match gives the no-data
        // toast and an empty list.
        search(a, "  ");
        assertEquals("对不起,搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        search(a, "张三");
        await(() -> "暂无搜索数据".equals(ShadowToast.getTextOfLatestToast()) && rows(a).isEmpty());
    }
    @Test
    public void registeringACustomerFromTheCustomersTabAddsHimToTheList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_management_add_account_register).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        final ActivityProxyRegister reg = Robolectric.buildActivity(ActivityProxyRegister.class, open).setup().get();
        EditText dealer = (EditText) reg.findViewById(R.id.ed_register_account_id);
        // The dealer id field is filled in with the logged-in dealer's "1" and cannot be edited.
        assertEquals("1", dealer.getText().toString());
        assertFalse(dealer.isEnabled());

        type(reg, R.id.ed_register_phone, "13900000009");
        reg.findViewById(R.id.tv_register_get_security).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        String code = server.lastCode("13900000009", "registByDealer");
        assertNotNull(code);
        // The logged request for the "registByDealer" code carries the dealer's name and phone as
        // its params.
        assertTrue(ShadowLog.getLogsForTag("ActivityRegisterjson===").get(0).msg.contains("\"params\":[\"张明\",\"13800000000\"]"));

        type(reg, R.id.ed_register_name, "孙丽");
        type(reg, R.id.ed_register_password, "654321");
        type(reg, R.id.ed_register_captcha, code);
        ((CheckBox) reg.findViewById(R.id.cb_register_protocol)).setChecked(true);
        reg.findViewById(R.id.bt_register_onclick).performClick();
        await(() -> reg.isFinishing());

        Intent back = shadowOf(reg).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        final MainActivity again = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        // The new customer has no address, so the list ends with the three existing customers
        // followed by the new one, shown with "暂无地址".
        await(() -> rows(again).endsWith("赵强 13900000003 暂无地址;孙丽 13900000009 暂无地址;"));
    }
}
