/*
 * Checks the service-fee tab of MainActivity against the test server. It covers the current
 * period's fee and its orders, the history list, and the detail screen opened from a history row.
 * It also checks that reselecting the tab does not stack a second fee fragment, and that a dealer
 * without fees gets a toast and a hidden summary. Data arrive asynchronously, so every read is
 * preceded by an await on the row count or the toast.
 */
package com.melnorex.huajindealers.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.activity.ActivityServiceHistoryDetails;
import com.melnorex.huajindealers.fragment.FragmentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServiceFeeTest extends OrdersTestBase {

    /**
     * Each field's text gets a trailing '|', so an empty field still takes a slot; a history row
     * with no done date ends in "|未结算||".
     */
    private static String fields(View root, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append(text(root, id)).append('|');
        }
        return s.toString();
    }

    @Test
    public void currentFeesHistoryAndAReconciliationsOrders() throws Exception {
        // Child 2 of the tab widget is the service tab, the same index the reselect test clicks.
        openTab("1", 2);
        await(() -> rows(list(R.id.service_recycle_view)) == 1);
        View current = main.findViewById(R.id.service_current_show_content);
        // The date is matched only by its yyyy-MM-dd shape, because the current period's date is
        // not fixed by the test data.
        assertTrue(fields(current, R.id.service_dealer_amount, R.id.service_status, R.id.service_date)
                .matches("￥10\\.90\\|未结算\\|\\d{4}-\\d\\d-\\d\\d\\|"));
        assertEquals("100000004|王芳|2025-03-03 09:45:00|￥218.00|￥10.90|", fields(row(list(R.id.service_recycle_view), 0),
                R.id.service_order_code, R.id.service_order_name, R.id.service_order_date, R.id.service_order_price,
                R.id.service_price));

        click(R.id.service_history);
        await(() -> rows(list(R.id.service_history_recyclerView)) == 2);
        RecyclerView history = list(R.id.service_history_recyclerView);
        int[] ids = {R.id.service_history_date, R.id.service_history_price, R.id.service_history_status,
                R.id.service_history_done_date};
        assertEquals("2025-02-28|￥13.95|未结算||", fields(row(history, 0), ids));
        assertEquals("2025-01-31|￥12.80|已结算|2025-02-05|", fields(row(history, 1), ids));

        // Only the second, settled history row is opened; its detail must show that row's amount
        // and its two orders.
        row(history, 1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityServiceHistoryDetails.class.getName(), next.getComponent().getClassName());
        // The captured Intent builds the details activity, so the activity receives exactly the
        // extras the row click put there.
        Activity details = Robolectric.buildActivity(ActivityServiceHistoryDetails.class, next).setup().get();
        final RecyclerView orders = (RecyclerView) details.findViewById(R.id.service_recycle_view);
        await(() -> rows(orders) == 2);
        // The summary fields are read through the decor view because they belong to the activity's
        // whole window.
        assertEquals("￥12.80|已结算|2025-01-31|", fields(details.getWindow().getDecorView(),
                R.id.service_dealer_amount, R.id.service_status, R.id.service_date));
        assertEquals("100000001|100000002|", text(row(orders, 0), R.id.service_order_code) + "|"
                + text(row(orders, 1), R.id.service_order_code) + "|");
    }

    @Test
    public void choosingTheServiceTabAgainLeavesOneServiceTab() {
        openTab("1", 2);
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tab_widget);
        // Switching to tab 0 and back to tab 2 re-runs the service tab's selection; the count
        // below shows its fragment is not added twice.
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int services = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentService) services++;
        }
        assertEquals(1, services);
    }

    @Test
    public void aDealerWithoutFeesSeesNoData() throws Exception {
        saveDealer("2");
        // A bare FragmentActivity hosts FragmentService alone, so no tab is involved, and
        // commitNow attaches it synchronously.
        main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentService()).commitNow();
        // Dealer "2" has no fees, and the toast is the only signal of the finished load, so await
        // polls the latest toast text.
        await(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, main.findViewById(R.id.service_current_show_content).getVisibility());
    }
}
