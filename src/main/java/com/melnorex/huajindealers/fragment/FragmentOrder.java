/*
 * Hosts three order tabs as child fragments in order_frameLayout and swaps them when the segmented
 * radio group changes. onCreateView inflates and wires the group once. Each check change passes
 * through onCheckedChanged, which maps the button id to 1, 2 or 3 for onTabSelected. One child
 * transaction then hides every child created so far and adds or shows the chosen one, so only that
 * one is left visible. The send and history children are created once and reused, while the
 * sign-in child is replaced on every selection.
 */
package com.melnorex.huajindealers.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.base.BaseFragment;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.lang.reflect.Field;

public class FragmentOrder extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "FragmentOrder";
    private View layout;
    /**
     * Child fragment manager of this fragment, set in initView, so onTabSelected may only run
     * after the view has been created.
     */
    FragmentManager mFragmentManager;
    private FragmentOrderSend fragmentOrderSend;
    private FragmentOrderSignIn fragmentOrderSignIn;
    private FragmentOrderHistory fragmentOrderHistory;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned on later calls, so initView and the first tab
        // load run only once per instance.
        if (layout != null) {
            return layout;
        } else {
            layout = inflater.inflate(R.layout.fragment_orders, container, false);
            initView(layout);

        }
        return layout;
    }

    private void initView(View layout) {

        mFragmentManager = getChildFragmentManager();
        //tab 切换
        SegmentedGroup ordersSegmented = (SegmentedGroup) layout.findViewById(R.id.orders_segmented);
        ordersSegmented.setOnCheckedChangeListener(this);
        RadioButton defaultRadio = (RadioButton) layout.findViewById(R.id.orders_bt_send);
        // Registering the listener does not report a button that is already checked, so when the
        // layout starts with the send button checked, that tab is loaded here by hand.
        if (defaultRadio.isChecked()) {
            onTabSelected(1);
        }


    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detaching, the support library's private child-manager field is cleared through
        // reflection; if the field is missing or cannot be written, the failure is rethrown as a
        // RuntimeException.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


    public void onTabSelected(int tab) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // Hiding first and then adding or showing within the same transaction means the previous
        // tab disappears and the new one appears in one commit.
        hideFragments(fragmentTransaction);
        switch (tab) {

            case 1:
                if (fragmentOrderSend == null) {
                    fragmentOrderSend = new FragmentOrderSend();
                    fragmentTransaction.add(R.id.order_frameLayout, fragmentOrderSend);
                } else {
                    fragmentTransaction.show(fragmentOrderSend);
                }
                break;
            case 2:
                // the sign-in tab is recreated on every selection, in place of the previous one
                if (fragmentOrderSignIn != null) {
                    fragmentTransaction.remove(fragmentOrderSignIn);
                }
                fragmentOrderSignIn = new FragmentOrderSignIn();
                fragmentTransaction.add(R.id.order_frameLayout, fragmentOrderSignIn);
                break;
            case 3:
                if (fragmentOrderHistory == null) {
                    fragmentOrderHistory = new FragmentOrderHistory();
                    fragmentTransaction.add(R.id.order_frameLayout, fragmentOrderHistory);
                } else {
                    fragmentTransaction.show(fragmentOrderHistory);
                }
                break;
        }

        // This commit is still allowed after the host's state has been saved; a tab change made
        // then is lost if that state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (fragmentOrderSend != null) {
            fragmentTransaction.hide(fragmentOrderSend);
        }
        if (fragmentOrderSignIn != null) {
            fragmentTransaction.hide(fragmentOrderSignIn);
        }
        if (fragmentOrderHistory != null) {
            fragmentTransaction.hide(fragmentOrderHistory);
        }

    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the three tab buttons fall through and change nothing.
        switch (checkedId) {
            case R.id.orders_bt_send:
                onTabSelected(1);
                break;
            case R.id.orders_bt_sign:
                onTabSelected(2);
                break;
            case R.id.orders_bt_history:
                onTabSelected(3);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }
}
