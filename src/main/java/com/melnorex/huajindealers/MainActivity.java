/*
 * Tab selection drives which fragment is visible: the HuaJinMainTabWidget reports a tab index to
 * onTabSelected, which builds one transaction that hides every existing fragment and then adds or
 * shows the chosen one. mIndex is the only state shared across calls. It is written by
 * onTabSelected, saved and restored under the "index" key, and reapplied in onResume. Because of
 * that, every resume reselects the current tab and syncs the widget.
 */
package com.melnorex.huajindealers;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.melnorex.huajindealers.app.AppManager;
import com.melnorex.huajindealers.fragment.FragmentAccount;
import com.melnorex.huajindealers.fragment.FragmentManagement;
import com.melnorex.huajindealers.fragment.FragmentOrder;
import com.melnorex.huajindealers.fragment.FragmentService;
import com.melnorex.huajindealers.widget.HuaJinMainTabWidget;

/**
 * Hosts four tab fragments in the shared R.id.center_layout container. A fragment is created on
 * its first selection and is then hidden or shown, not replaced; only the service tab is replaced
 * by a new one on each selection.
 */
public class MainActivity extends FragmentActivity implements HuaJinMainTabWidget.OnTabSelectedListener{
    private static final String TAG = "MainActivity";
    private FragmentManager mFragmentManager;
    private HuaJinMainTabWidget mTabWidget;
    private FragmentManagement mFragmentManagement;
    private FragmentOrder mFragmentOrder;
    private FragmentService mFragmentService;
    private FragmentAccount mFragmentAccount;
    /**
     * Last selected tab (0 to 3). It starts at 0, is replaced by the restored "index" value, and
     * is reselected in each onResume.
     */
    private int mIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_main);
        AppManager.getAppManager().addActivity(this);

        initView();

        initEvents();
    }

    private void initView() {
        mFragmentManager = getSupportFragmentManager();
        mTabWidget = (HuaJinMainTabWidget) findViewById(R.id.tab_widget);
        mTabWidget.setIndicateDisplay(this,0,true);
    }

    private void initEvents() {
        mTabWidget.setOnTabSelectedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onRestoreInstanceState and after every return from another activity,
        // so the saved tab is reapplied here. When mIndex is 2, this also builds a fresh
        // FragmentService on each resume.
        onTabSelected(mIndex);
        mTabWidget.setTabsDisplay(this, mIndex);
    }

    /**
     * Tab点击切换界面
     */
    @Override
    public void onTabSelected(int index) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // Hiding first keeps only the fragment handled in the switch visible. A fragment created
        // in this call is still null here, so it is never hidden.
        hideFragments(transaction);

        switch (index){
            case 0:
                if (mFragmentManagement == null){
                    mFragmentManagement = new FragmentManagement();
                    transaction.add(R.id.center_layout, mFragmentManagement);
                }else{
                    transaction.show(mFragmentManagement);
                }
                break;

            case 1:
                if (mFragmentOrder == null){
                    mFragmentOrder = new FragmentOrder();
                    transaction.add(R.id.center_layout, mFragmentOrder);
                }else{
                    transaction.show(mFragmentOrder);
                }
                break;

            case 2:
                // The old service instance was already hidden above. Removing it in the same
                // transaction takes it out of the container before the new one is added, so only
                // one service fragment is ever held.
                if (mFragmentService != null){
                    transaction.remove(mFragmentService);
                }
                mFragmentService = new FragmentService();
                transaction.add(R.id.center_layout, mFragmentService);
                break;

            case 3:
                if (mFragmentAccount == null){
                    mFragmentAccount = new FragmentAccount();
                    transaction.add(R.id.center_layout, mFragmentAccount);
                }else{
                    transaction.show(mFragmentAccount);
                }
                break;
        }
        // An index outside 0 to 3 matches no case. All fragments are left hidden, and the index is
        // still stored.
        mIndex = index;
        // This runs from onResume and from tab clicks. The state-loss variant lets the commit go
        // through after the state has been saved instead of throwing IllegalStateException, at the
        // cost that the change may not be restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏Fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mFragmentManagement != null){
            transaction.hide(mFragmentManagement);
        }
        if (mFragmentOrder != null){
            transaction.hide(mFragmentOrder);
        }
        if (mFragmentService != null){
            transaction.hide(mFragmentService);
        }
        if (mFragmentAccount != null){
            transaction.hide(mFragmentAccount);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("index", mIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // getInt falls back to 0 when the key is absent. The value takes effect in the onResume
        // that follows.
        mIndex = savedInstanceState.getInt("index");
    }
}
