/*
 * Loads the dealer's current settlement with one request when the view is first created and shows
 * it. The reply is parsed into a ServiceCurrentBean. setAdapterWithData fills the line list and
 * the summary fields from it, or hides the content area when there are no lines.
 */
package com.melnorex.huajindealers.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.adapter.ServiceCurrentAdapter;
import com.melnorex.huajindealers.base.BaseFragment;
import com.melnorex.huajindealers.bean.ServiceCurrentBean;
import com.melnorex.huajindealers.network.HttpRequestWith;
import com.melnorex.huajindealers.utils.HuaJinApi;
import com.melnorex.huajindealers.utils.HuaJinLogUtils;
import com.melnorex.huajindealers.utils.HuaJinUtils;
import com.melnorex.huajindealers.utils.JsonParse;
import com.melnorex.huajindealers.utils.PreferencesUtils;

import java.util.List;

/**
 * 当前对账
 */
public class FragmentServiceCurrent extends BaseFragment {
	private View layout;
	private static final String TAG = "FragmentServiceCurrent";
	/**
	 * Parsed reply kept by initData; setAdapterWithData reads its list and summary fields.
	 */
	private ServiceCurrentBean serviceCurrentBean;
	private List<ServiceCurrentBean.ListEntity> serviceCurrentList;
	private TextView tvDealerAmount;
	private TextView tvStatus;
	private TextView tvDate;
	private LinearLayout showContent;
	private RecyclerView mRecyclerView;
	private LinearLayoutManager mLayoutManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reusing the inflated view means the settlement is requested only once per fragment
		// instance.
		if (layout != null) {
			return layout;
		}
		layout = inflater.inflate(R.layout.fragment_service_current, container, false);
		initView(layout);
		initData();
		return layout;
	}

	private void initView(View layout) {
		tvDealerAmount = (TextView) layout.findViewById(R.id.service_dealer_amount);
		tvStatus = (TextView) layout.findViewById(R.id.service_status);
		tvDate = (TextView) layout.findViewById(R.id.service_date);
		// 控制显示内容
		showContent = (LinearLayout) layout
				.findViewById(R.id.service_current_show_content);
		mRecyclerView = (RecyclerView) layout.findViewById(R.id.service_recycle_view);
		mRecyclerView.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
	}

	private void initData() {
		mProgressDialog.showDialog();
		String[] userInfo = PreferencesUtils.getUserInfo(getActivity());
		// The request URL is SERVICE_CURRENT_LIST followed directly by userInfo[4], with no
		// separator added here.
		HttpRequestWith.GetHttp(getActivity(), HuaJinApi.SERVICE_CURRENT_LIST + userInfo[4],
				new RequestCallBack() {

					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						String result = responseInfo.result.toString();
						HuaJinLogUtils.i(TAG, result);
						// The dialog is removed before parsing, so it closes even when the reply
						// yields nothing.
						mProgressDialog.removeDialog();
						serviceCurrentBean = JsonParse
								.parseServiceCurrentList(result);
						// A null bean from parsing is the only case that skips the display step; a
						// bean with an empty list is handled in setAdapterWithData.
						if (serviceCurrentBean != null) {
							setAdapterWithData();
						} else {
							HuaJinUtils.showToastMessage(getActivity(), "暂无数据");
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						mProgressDialog.removeDialog();
						e.printStackTrace();
					}

				});
	}

	private void setAdapterWithData() {
		// 列表数据
		serviceCurrentList = serviceCurrentBean.getList();
		// Amount, status and date are filled only when there is at least one line. A null or empty
		// list hides the whole content section and leaves those fields as they were.
		if (serviceCurrentList != null && serviceCurrentList.size() > 0) {
			showContent.setVisibility(View.VISIBLE);
			ServiceCurrentAdapter serviceCurrentAdapter = new ServiceCurrentAdapter(getActivity());
			serviceCurrentAdapter.setAdapterData(serviceCurrentList);
			mRecyclerView.setAdapter(serviceCurrentAdapter);
			// 结算金额
			String dealerPrice = serviceCurrentBean.getDealer_amount();
			// The amount passes through formatPrice and gets a ￥ prefix, e.g. if formatPrice
			// returns 120.00 the field shows ￥120.00.
			tvDealerAmount.setText("￥" + HuaJinUtils.formatPrice(dealerPrice));
			// 结算状态
			tvStatus.setText(serviceCurrentBean.getBalance_status());
			// 结算日期
			tvDate.setText(serviceCurrentBean.getReconciliation_date());
		} else {
			showContent.setVisibility(View.GONE);
			HuaJinUtils.showToastMessage(getActivity(), "暂无数据");
		}
	}
}
