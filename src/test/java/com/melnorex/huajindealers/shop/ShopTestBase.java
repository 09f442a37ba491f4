/*
 * Base for the shop tests. Before each test it saves dealer 1 and stores customer 101 and a phone
 * number in preferences. It then offers helpers to read a view's text, fetch a laid-out list row,
 * count lit stars on a RatingBar and count a list's adapter items.
 */
package com.melnorex.huajindealers.shop;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnorex.huajindealers.ServerTestBase;
import com.melnorex.huajindealers.utils.PreferencesUtils;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** A logged-in dealer 1 who chose customer 101 (李华) for 代下单, as FragmentManagement saves it. */
public abstract class ShopTestBase extends ServerTestBase {

    @Before
    public void dealerChoseCustomer() {
        saveDealer("1");
        android.content.Context c = RuntimeEnvironment.getApplication();
        PreferencesUtils.setCustomerId(c, "101");
        PreferencesUtils.setCustomerPhone(c, "13900000001");
    }
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Measures and lays out the list at 480 × 4000 px so that holders exist without a real window;
     * returns null when the position has no holder.
     */
    static View row(Activity a, int listId, int position) {
        RecyclerView list = (RecyclerView) a.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    /** Lit stars of a RatingBar (the stand-in lights a star in 0xFFFFB400). */
    static int stars(View bar) {
        int n = 0;
        // Treats the bar as a ViewGroup of TextViews and counts the children whose text color
        // equals the lit color.
        for (int i = 0; i < ((android.view.ViewGroup) bar).getChildCount(); i++) {
            n += ((TextView) ((android.view.ViewGroup) bar).getChildAt(i)).getCurrentTextColor() == 0xFFFFB400 ? 1 : 0;
        }
        return n;
    }

    static int rows(Activity a, int listId) {
        RecyclerView.Adapter ad = ((RecyclerView) a.findViewById(listId)).getAdapter();
        // Counts adapter items rather than laid-out children, and gives 0 until an adapter is set,
        // so awaits keep polling.
        return ad == null ? 0 : ad.getItemCount();
    }
}
