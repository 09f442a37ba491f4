/*
 * Hosts two child tabs, current and history, in the R.id.service_fragment container, switched by a
 * segmented radio group. Each child is created and added on its first selection and afterwards
 * only hidden or shown, so both keep their views and loaded data while the user switches.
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

public class FragmentService extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener {
	private View layout;
	FragmentManager mFragmentManager;
	private static final String TAG = "FragmentService";
	private FragmentServiceCurrent fragmentServiceCurrent;
	private FragmentServiceHistory fragmentServiceHistory;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the inflated view so the tab setup and the initial child transaction run once per
		// instance.
		if (layout != null) {
			return layout;
		}
		layout = inflater.inflate(R.layout.fragment_service, container, false);
		initView(layout);
		return layout;
	}

	private void initView(View layout) {
		mFragmentManager = getChildFragmentManager();
		SegmentedGroup serviceSegmented = (SegmentedGroup) layout
				.findViewById(R.id.service_segmented);
		serviceSegmented.setOnCheckedChangeListener(this);
		RadioButton defaultRadio = (RadioButton) layout
				.findViewById(R.id.service_current);
		// Shows the first tab at start when the layout has the current-tab button checked, since
		// that initial checked state raises no change event.
		if (defaultRadio.isChecked()) {
			onTabSelected(1);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.service_current:
			onTabSelected(1);
			break;
		case R.id.service_history:
			onTabSelected(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// After detaching, clears the support Fragment's private mChildFragmentManager through
			// reflection, so a later attach gets a new child manager. A missing or inaccessible
			// field is rethrown as a RuntimeException.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Position 1 is the current tab and 2 the history tab; any other value only hides both. Every
	 * open child is hidden first, so only the chosen one is visible after commit.
	 */
	public void onTabSelected(int position) {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (position) {
		case 1:
			if (fragmentServiceCurrent == null) {
				fragmentServiceCurrent = new FragmentServiceCurrent();
				transaction.add(R.id.service_fragment, fragmentServiceCurrent);
			} else {
				transaction.show(fragmentServiceCurrent);
			}
			break;
		case 2:
			if (fragmentServiceHistory == null) {
				fragmentServiceHistory = new FragmentServiceHistory();
				transaction.add(R.id.service_fragment, fragmentServiceHistory);
			} else {
				transaction.show(fragmentServiceHistory);
			}
			break;

		default:
			break;
		}
		// commitAllowingStateLoss lets a selection made after the host has saved its state commit
		// without throwing.
		transaction.commitAllowingStateLoss();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (fragmentServiceCurrent != null) {
			transaction.hide(fragmentServiceCurrent);
		}
		if (fragmentServiceHistory != null) {
			transaction.hide(fragmentServiceHistory);
		}
	}
}
