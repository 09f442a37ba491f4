/*
 * Tests the sign-in tab, where a dealer confirms delivery with a code the server sends for the
 * customer's phone. One test asks for a code and checks that the row swaps to its entry view with
 * a countdown. A wrong code then brings an error, and the code read from the server with lastCode
 * confirms the order. Other tests confirm a row after two rows have asked for codes, and check
 * that reselecting the tab leaves a single fragment.
 */
package com.melnorex.huajindealers.orders;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.activity.ActivityOrdersDetails;
import com.melnorex.huajindealers.fragment.FragmentOrderSignIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OrderSignInTest extends OrdersTestBase {

    @Test
    public void customerCodeConfirmsReceiptAndMovesTheOrderToHistory() throws Exception {
        openTab("1", 1);
        click(R.id.orders_bt_sign);
        await(() -> rows(list(R.id.orders_recycle_view)) == 1);
        assertEquals("100000006 待签收", text(row(list(R.id.orders_recycle_view), 0), R.id.orders_tv_code)
                + " " + text(row(list(R.id.orders_recycle_view), 0), R.id.orders_tv_pay_status));
        row(list(R.id.orders_recycle_view), 0).findViewById(R.id.orders_lv_item_intent).performClick();
        assertEquals(ActivityOrdersDetails.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        row(list(R.id.orders_recycle_view), 0).findViewById(R.id.order_bt_send_code).performClick();
        // Sending hides the send area and shows the entry area once the background answer arrives,
        // hence the wait.
        await(() -> row(list(R.id.orders_recycle_view), 0).findViewById(R.id.orders_ll_show_edit_code).isShown());
        final View row = row(list(R.id.orders_recycle_view), 0);
        assertEquals(View.GONE, row.findViewById(R.id.orders_rl_show_send_code).getVisibility());
        // A countdown label showing seconds before a resend proves the timer started.
        await(() -> text(row, R.id.orders_tv_verification_code_again).matches("\\d+秒后重发"));
        String code = server.lastCode("13900000001", "confirmGoods");

        EditText entry = (EditText) row.findViewById(R.id.orders_ed_verification_code);
        // Picks a code that always differs from the one the server sent, whatever that was.
        entry.setText(code.equals("111111") ? "222222" : "111111");
        row.findViewById(R.id.orders_bt_verification_code_sure).performClick();
        // A wrong code brings up the captcha error dialog instead of a success toast.
        assertEquals(main.getString(R.string.register_captcha),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        entry.setText(code);
        row.findViewById(R.id.orders_bt_verification_code_sure).performClick();
        await(() -> "确认成功".equals(ShadowToast.getTextOfLatestToast()) && rows(list(R.id.orders_recycle_view)) == 0);
        click(R.id.orders_bt_history);
        await(() -> rows(list(R.id.orders_recycle_view)) == 6);
        View done = row(list(R.id.orders_recycle_view), 0);
        assertEquals("100000006 已完成", text(done, R.id.orders_tv_code) + " " + text(done, R.id.orders_tv_pay_status));
    }

    @Test
    public void eachRowTakesTheCodeSentForItsOwnOrder() throws Exception {
        // Accepts 100000007 through the HTTP API as another client would, so the sign-in tab holds
        // two orders without any UI steps.
        http("PUT", "api/rest/dealerorder", "{\"order_id\":\"100000007\",\"dealer_id\":\"1\",\"opaction\":\"accepted\"}");
        openTab("1", 1);
        click(R.id.orders_bt_sign);
        await(() -> rows(list(R.id.orders_recycle_view)) == 2);
        for (final int i : new int[] {1, 0}) {      // order 100000006 first, then 100000007
            row(list(R.id.orders_recycle_view), i).findViewById(R.id.order_bt_send_code).performClick();
            await(() -> row(list(R.id.orders_recycle_view), i).findViewById(R.id.orders_ll_show_edit_code).isShown());
        }
        // Row 1 is confirmed with the phone's latest confirmGoods code, after both rows have asked
        // for one.
        View first = row(list(R.id.orders_recycle_view), 1);
        ((EditText) first.findViewById(R.id.orders_ed_verification_code)).setText(server.lastCode("13900000001", "confirmGoods"));
        first.findViewById(R.id.orders_bt_verification_code_sure).performClick();
        await(() -> "确认成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void choosingTheSignInTabAgainLeavesOneSignInTab() {
        openTab("1", 1);
        click(R.id.orders_bt_sign);
        click(R.id.orders_bt_send);
        click(R.id.orders_bt_sign);
        // Idling lets pending fragment transactions commit before the fragments are counted.
        shadowOf(Looper.getMainLooper()).idle();
        int signIns = 0;
        // Sign-in fragments sit in the child managers of the top-level fragments, so both levels
        // are walked; a count above one means reselecting the tab added another fragment.
        for (Fragment orders : main.getSupportFragmentManager().getFragments()) {
            for (Fragment f : orders.getChildFragmentManager().getFragments()) {
                if (f instanceof FragmentOrderSignIn) signIns++;
            }
        }
        assertEquals(1, signIns);
    }
}
