/*
 * Checks that the orders tabs fall back to their saved lists when there is no network. codes joins
 * the order numbers of all visible rows with spaces. goOffline sets the ConnectivityManager's
 * active network to null, so the device reads as offline.
 */
package com.melnorex.huajindealers.orders;

import android.content.Context;
import android.net.ConnectivityManager;

import com.melnorex.huajindealers.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class OrderOfflineTest extends OrdersTestBase {

    private String codes() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rows(list(R.id.orders_recycle_view)); i++) {
            s.append(text(row(list(R.id.orders_recycle_view), i), R.id.orders_tv_code)).append(' ');
        }
        return s.toString().trim();
    }

    private static void goOffline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void withoutANetworkEachOrderTabShowsItsOwnLastSavedList() throws Exception {
        openTab("1", 1);
        await(() -> rows(list(R.id.orders_recycle_view)) == 2);
        click(R.id.orders_bt_sign);
        await(() -> rows(list(R.id.orders_recycle_view)) == 1);
        click(R.id.orders_bt_history);
        await(() -> rows(list(R.id.orders_recycle_view)) == 5);

        // Each tab was first loaded online so each has a saved list; offline, the three tabs must
        // each show their own list, not one shared copy.
        goOffline();
        server.reset();
        openTab("1", 1);
        await(() -> rows(list(R.id.orders_recycle_view)) == 2);
        assertEquals("100000008 100000007", codes());
        click(R.id.orders_bt_sign);
        await(() -> rows(list(R.id.orders_recycle_view)) > 0);
        assertEquals("100000006", codes());
        click(R.id.orders_bt_history);
        await(() -> rows(list(R.id.orders_recycle_view)) > 0);
        assertEquals("100000005 100000004 100000003 100000002 100000001", codes());
    }

    @Test
    public void anOnlineLoadThatFindsNoOrdersLeavesNoOfflineList() throws Exception {
        openTab("1", 1);
        await(() -> rows(list(R.id.orders_recycle_view)) == 2);
        // Refusing both waiting orders empties the tab while online, so its last online load finds
        // no orders.
        row(list(R.id.orders_recycle_view), 0).findViewById(R.id.refuse_bt).performClick();
        await(() -> rows(list(R.id.orders_recycle_view)) == 1);
        row(list(R.id.orders_recycle_view), 0).findViewById(R.id.refuse_bt).performClick();
        await(() -> rows(list(R.id.orders_recycle_view)) == 0);

        goOffline();
        // Clears earlier toasts so the one read next comes from this offline open.
        ShadowToast.reset();
        openTab("1", 1);
        // The empty online load left no saved list, so offline the tab shows the no-data toast and
        // never gets an adapter.
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        assertNull(list(R.id.orders_recycle_view).getAdapter());
    }
}
