/*
 * Drives the main screen for the order-tab tests. openTab saves a dealer, starts MainActivity,
 * taps one child of the tab widget and drains the main looper so the tab's fragment is attached.
 * Every other helper reads from main, so openTab must run first. list then finds a RecyclerView in
 * the visible child fragment of the visible top fragment. rows reports its count only once all
 * rows are laid out, and row and text pull views and strings out of those rows for assertions.
 */
package com.melnorex.huajindealers.orders;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnorex.huajindealers.MainActivity;
import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.ServerTestBase;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** A dealer logged in through the app's own preferences, MainActivity started and one of its tabs tapped. */
abstract class OrdersTestBase extends ServerTestBase {

    protected FragmentActivity main;
    protected void openTab(String dealerId, int tab) {
        saveDealer(dealerId);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(tab).performClick();
        // Idling the main looper runs the work posted by the click; without it, getFragments may
        // not yet hold the tab's fragment.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(int id) {
        main.findViewById(id).performClick();
    }

    /** The list of the visible inner tab of the visible main tab. */
    protected RecyclerView list(int listId) {
        // Only the first visible top fragment and its first visible child are searched. When none
        // is visible the result is null, which rows turns into -1.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child.isVisible()) {
                        return (RecyclerView) child.getView().findViewById(listId);
                    }
                }
            }
        }
        return null;
    }

    /** The number of rows once the list has an adapter and has laid them all out, else -1. */
    protected static int rows(RecyclerView list) {
        // Returning -1 while the adapter is unset or a layout is pending keeps an await polling
        // instead of failing.
        if (list == null || list.getAdapter() == null || list.isLayoutRequested()) {
            return -1;
        }
        int n = list.getAdapter().getItemCount();
        // Example: with an adapter count of 2 and only 1 child laid out this gives -1, so a wait
        // for 2 rows cannot pass early.
        return list.getChildCount() == n ? n : -1;
    }

    protected static View row(RecyclerView list, int i) {
        // Throws NullPointerException when position i has no bound holder, so callers first wait
        // on rows.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
