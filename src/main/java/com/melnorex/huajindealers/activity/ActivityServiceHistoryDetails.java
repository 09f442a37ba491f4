/*
 * Shows one settlement period's service records for the logged-in dealer. The "date" intent extra
 * and element 4 of the stored user info form the request path. The reply is parsed into a
 * ServiceCurrentBean. A non-empty list fills the RecyclerView and the amount, status and date
 * header. A null or empty result shows a "no data" toast.
 */
package com.melnorex.huajindealers.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.adapter.ServiceCurrentAdapter;
import com.melnorex.huajindealers.base.BaseActivity;
import com.melnorex.huajindealers.bean.ServiceCurrentBean;
import com.melnorex.huajindealers.network.HttpRequestWith;
import com.melnorex.huajindealers.utils.HuaJinApi;
import com.melnorex.huajindealers.utils.HuaJinLogUtils;
import com.melnorex.huajindealers.utils.HuaJinUtils;
import com.melnorex.huajindealers.utils.JsonParse;
import com.melnorex.huajindealers.utils.PreferencesUtils;

import java.util.List;

public class ActivityServiceHistoryDetails extends BaseActivity {

	private static final String TAG = "ActivityServiceHistoryDetails";
	private TextView tvDealerAmount,tvStatus,tvDate;
	private RecyclerView mRecyclerView;
	private ServiceCurrentBean serviceCurrentBean;
	private LinearLayoutManager mLayoutManager;
	private List<ServiceCurrentBean.ListEntity> serviceCurrentList;
	private String date;
	private LinearLayout showContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_history_details);
		// Used as the last path segment of the request, so it must be set before initData runs.
		date = getIntent().getStringExtra("date");
		initView();
		initData();
	}

	private void initView() {
		RelativeLayout rlTitleLeftBack = (RelativeLayout)findViewById(R.id.rl_title_left_back);
		rlTitleLeftBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityServiceHistoryDetails.this.finish();
			}
		});
		tvDealerAmount = (TextView) findViewById(R.id.service_dealer_amount);
		tvStatus = (TextView) findViewById(R.id.service_status);
		tvDate = (TextView) findViewById(R.id.service_date);
		// This container holds the header and the list; it is shown or hidden as a whole depending
		// on the result.
		showContent = (LinearLayout) findViewById(R.id.service_current_show_content);
		mRecyclerView = (RecyclerView) findViewById(R.id.service_recycle_view);
		mRecyclerView.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
	}

	private void initData() {
		mProgressDialog.showDialog();
		String[] userInfo = PreferencesUtils.getUserInfo(this);
		// The path is the endpoint, then element 4 of PreferencesUtils.getUserInfo, a slash, then
		// the date, for example ENDPOINT + id + "/" + date.
		HttpRequestWith.GetHttp(this, HuaJinApi.SERVICE_HISTORY_DETAILS + userInfo[4] + "/" + date, new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				String result = responseInfo.result.toString();
				HuaJinLogUtils.i(TAG, result);
				// Dismissed before parsing so the dialog closes on every successful HTTP reply.
				mProgressDialog.removeDialog();
				serviceCurrentBean = JsonParse.parseServiceCurrentList(result);
				// A null bean and an empty list both end in the same "no data" toast, one here and
				// one in setAdapterWithData.
				if(serviceCurrentBean!=null){
					setAdapterWithData();
				}else {
					HuaJinUtils.showToastMessage(ActivityServiceHistoryDetails.this, "暂无数据");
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
		serviceCurrentList = serviceCurrentBean.getList();
		// The header fields are only filled when at least one record exists, so an empty period
		// leaves them blank and hidden.
		if(serviceCurrentList.size()>0){
			showContent.setVisibility(View.VISIBLE);
			ServiceCurrentAdapter serviceCurrentAdapter = new ServiceCurrentAdapter(this);
			serviceCurrentAdapter.setAdapterData(serviceCurrentList);
			mRecyclerView.setAdapter(serviceCurrentAdapter);
			String dealerPrice = serviceCurrentBean.getDealer_amount();
			// The amount is prefixed with a full-width yuan sign and passed through
			// HuaJinUtils.formatPrice.
			tvDealerAmount.setText("￥"+ HuaJinUtils.formatPrice(dealerPrice));
			tvStatus.setText(serviceCurrentBean.getBalance_status());
			tvDate.setText(serviceCurrentBean.getReconciliation_date());
		}else {
			showContent.setVisibility(View.GONE);
			HuaJinUtils.showToastMessage(this, "暂无数据");
		}

	}

}
