package com.melnorex.huajindealers.orders;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnorex.huajindealers.MainActivity;
import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.ServerTestBase;
import com.melnorex.huajindealers.utils.PreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** A dealer logged in through the app's own preferences, MainActivity started and one of its tabs tapped. */
abstract class OrdersTestBase extends ServerTestBase {

    protected FragmentActivity main;

    protected static void logIn(String dealerId) {
        Context c = RuntimeEnvironment.getApplication();
        PreferencesUtils.setIsLogin(c, true);
        PreferencesUtils.setToken(c, "token");
        PreferencesUtils.saveUserInfo(c, "张明", "北京市", "110105198001011238", "110105", dealerId, "13800000000");
    }

    protected void openTab(String dealerId, int tab) {
        logIn(dealerId);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(int id) {
        main.findViewById(id).performClick();
    }

    /** The list of the visible inner tab of the visible main tab. */
    protected RecyclerView list(int listId) {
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
        if (list == null || list.getAdapter() == null || list.isLayoutRequested()) {
            return -1;
        }
        int n = list.getAdapter().getItemCount();
        return list.getChildCount() == n ? n : -1;
    }

    protected static View row(RecyclerView list, int i) {
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** A finger dragging the pull-to-refresh view down from its top and letting go. */
    protected static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 40; y <= 400; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 400, 0));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
