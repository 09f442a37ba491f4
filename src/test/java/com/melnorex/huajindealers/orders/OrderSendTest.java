/*
 * Walks the waiting-orders tab through the seeded first row's fields and the details screen. It
 * then accepts and refuses orders and checks how they move to the sign-in and history tabs, ending
 * with a pull-to-refresh reload. Each step waits for both the server's toast and the new row
 * count, so no assertion reads a list that has not been refreshed.
 */
package com.melnorex.huajindealers.orders;

import android.view.View;

import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.activity.ActivityOrdersDetails;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OrderSendTest extends OrdersTestBase {

    @Test
    public void waitingOrdersShowAcceptAndRefuseMoveThemAndPullReloads() throws Exception {
        openTab("1", 1);
        await(() -> rows(list(R.id.orders_recycle_view)) == 2);
        View first = row(list(R.id.orders_recycle_view), 0);
        assertEquals("100000008 1 待发货 李华 ￥78.00 2025-03-11 19:05:00 13900000001",
                text(first, R.id.orders_tv_code) + " " + text(first, R.id.orders_tv_number) + " "
                        + text(first, R.id.orders_tv_pay_status) + " " + text(first, R.id.orders_tv_name) + " "
                        + text(first, R.id.orders_tv_price) + " " + text(first, R.id.order_tv_date) + " "
                        + text(first, R.id.orders_tv_phone));
        first.findViewById(R.id.orders_lv_item_intent).performClick();
        assertEquals(ActivityOrdersDetails.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        first.findViewById(R.id.accept_bt).performClick();
        // The accepted order leaves the tab, and the other waiting order becomes row 0.
        await(() -> "接单成功".equals(ShadowToast.getTextOfLatestToast()) && rows(list(R.id.orders_recycle_view)) == 1);
        assertEquals("100000007", text(row(list(R.id.orders_recycle_view), 0), R.id.orders_tv_code));
        row(list(R.id.orders_recycle_view), 0).findViewById(R.id.refuse_bt).performClick();
        await(() -> "拒绝成功".equals(ShadowToast.getTextOfLatestToast()) && rows(list(R.id.orders_recycle_view)) == 0);

        click(R.id.orders_bt_sign);
        await(() -> rows(list(R.id.orders_recycle_view)) == 2);
        // The accepted order now shows in the sign-in tab, above the order already waiting there.
        assertEquals("100000008", text(row(list(R.id.orders_recycle_view), 0), R.id.orders_tv_code));
        click(R.id.orders_bt_history);
        // The seed has five finished orders; the refused one makes six and comes first.
        await(() -> rows(list(R.id.orders_recycle_view)) == 6);
        View refused = row(list(R.id.orders_recycle_view), 0);
        assertEquals("100000007 已拒绝", text(refused, R.id.orders_tv_code) + " " + text(refused, R.id.orders_tv_pay_status));

        click(R.id.orders_bt_send);
        await(() -> rows(list(R.id.orders_recycle_view)) == 0);
        // Reset puts the two seeded waiting orders back while the tab still shows none, so only
        // the pull-down can bring the two rows back.
        server.reset();
        pullDown(main.findViewById(R.id.pull_refresh_list_view));
        await(() -> rows(list(R.id.orders_recycle_view)) == 2);
    }
}
