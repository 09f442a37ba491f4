/*
 * Shows the dealer's sign-in order list and drives per-order confirmation by SMS code. On first
 * view creation, initData either parses a cached JSON file when offline or fetches the current
 * page from the server, caching a non-empty reply. setSignInOrderAdapter then builds the
 * RecyclerView adapter from signInOrdersList. Adapter callbacks either request a verification code
 * (getAuthCode), whose returned code is pushed back into the item, or submit an entered code
 * (orderSure), which on success sets isSure and reloads through initData. The base class's
 * progress dialog is shown before each request and removed in both callbacks.
 */
package com.melnorex.huajindealers.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.activity.ActivityOrdersDetails;
import com.melnorex.huajindealers.adapter.OrdersSignInAdapter;
import com.melnorex.huajindealers.base.BaseFragment;
import com.melnorex.huajindealers.bean.OrdersBean;
import com.melnorex.huajindealers.network.HttpRequestWith;
import com.melnorex.huajindealers.utils.HuaJinApi;
import com.melnorex.huajindealers.utils.HuaJinLogUtils;
import com.melnorex.huajindealers.utils.HuaJinUtils;
import com.melnorex.huajindealers.utils.JsonCacheUtils;
import com.melnorex.huajindealers.utils.JsonParse;
import com.melnorex.huajindealers.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentOrderSignIn extends BaseFragment {
	private View layout;
	private PullToRefreshScrollView mPullRefreshListView;
	private RecyclerView mRecyclerView;
	private LinearLayoutManager mLayoutManager;
	private OrdersSignInAdapter ordersSignInAdapter;
	/**
	 * User info cached in initView; only updateData reads this field, while initData and
	 * getAuthCode fetch their own copy.
	 */
	private String[] userInfo;
	/**
	 * Page number appended to the list URL; updateData steps it back by one when a page comes back
	 * empty or fails, undoing an earlier advance.
	 */
	private int page = 1;
	private static final String TAG = "FragmentOrderSignIn";
	/**
	 * Path segment placed between the user entry and the page number, e.g. page 1 gives ORDER_LIST
	 * + userInfo[4] + "/3/1".
	 */
	private String signInFlag = "/3/";
	/**
	 * Backs the adapter; initData replaces it with each parse, while updateData appends to it.
	 */
	private List<OrdersBean> signInOrdersList = new ArrayList<OrdersBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view re-creation, so initView and initData run only
		// once per fragment instance and returning here shows the existing list without a new
		// request.
		if (layout != null) {
			return layout;
		}
		layout = inflater.inflate(R.layout.fragment_order_signin, container,
				false);
		initView(layout);
		initData();
		return layout;
	}

	/**
	 * Set by orderSure after a successful confirmation and cleared by the next successful initData
	 * reply; while set, an empty reply still rebuilds the adapter, so the confirmed order leaves
	 * the list instead of only a toast appearing.
	 */
	boolean isSure = false; // 是否已确认过订单

	private void initView(View layout) {
		userInfo = PreferencesUtils.getUserInfo(getActivity());
		mPullRefreshListView = (PullToRefreshScrollView) layout
				.findViewById(R.id.pull_refresh_list_view);
		// With the mode DISABLED, pulling starts no refresh; when a refresh does run, the listener
		// below reloads through GetDataTask.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						new GetDataTask()
								.execute();
					}
				});

		mRecyclerView = (RecyclerView) layout
				.findViewById(R.id.orders_recycle_view);
		mRecyclerView.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		// Turning off nested scrolling lets the enclosing scroll view handle all scrolling of the
		// list inside it.
		mRecyclerView.setNestedScrollingEnabled(false);
	}

	private void initData() {
		// Offline, the last cached reply is shown as is; nothing is fetched and the cache is left
		// untouched.
		if (!HuaJinUtils.isNetworkConnected(getActivity())) {
			// 离线模式
			String signInFile = JsonCacheUtils.readSignInFile();
			signInOrdersList = JsonParse
					.parseOrderJson(signInFile);
			if (signInOrdersList.size() > 0) {
				setSignInOrderAdapter();
			} else {
				HuaJinUtils.showToastMessage(getActivity(), "暂无数据");
			}
			return;
		}
		// Online, the old cache is removed before the request, so if this request fails or returns
		// nothing, a later offline start finds no cached list.
		JsonCacheUtils.deleteSignInDir();
		// 非离线模式
		mProgressDialog.showDialog();
		String[] userInfo = PreferencesUtils.getUserInfo(getActivity());
		String url = HuaJinApi.ORDER_LIST + userInfo[4] + signInFlag
				+ page;
		HttpRequestWith.GetHttp(getActivity(), url, new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				String result = responseInfo.result.toString();
				HuaJinLogUtils.i(TAG, result);
				signInOrdersList = JsonParse.parseOrderJson(result);
				if (signInOrdersList.size() > 0
						&& signInOrdersList != null) {
					// Only a non-empty reply is cached, so the offline branch reads back the
					// latest list that had orders.
					JsonCacheUtils.saveSignInFile(result);
					setSignInOrderAdapter();
				} else if(isSure){
					isSure = false;
					setSignInOrderAdapter();
				} else {
					HuaJinUtils.showToastMessage(getActivity(), "暂无数据");
				}
				mProgressDialog.removeDialog();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				mProgressDialog.removeDialog();
				e.printStackTrace();

			}
		});
	}

	private void setSignInOrderAdapter() {
		// A new adapter is built and set on every call, so the whole list is redrawn from
		// signInOrdersList rather than updated item by item.
		ordersSignInAdapter = new OrdersSignInAdapter(getActivity());
		ordersSignInAdapter
				.setAdapterData(signInOrdersList, new OrdersSignInAdapter.OrdersAdapterViewClickListener() {
					@Override
					public void onItemClickNavIntent(OrdersBean mOrdersBean) {
						// Opens the details screen with the tapped order passed as a Serializable
						// extra under the key "ordersBean".
						Intent mIntent = new Intent(getActivity(),
								ActivityOrdersDetails.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("ordersBean", mOrdersBean);
						mIntent.putExtras(mBundle);
						getActivity().startActivity(mIntent);
					}

					@Override
					public void onItemShowSendCode(int itemPosition, String mPhone) {
						// The phone is checked before any request; an invalid number shows a
						// dialog and sends nothing. The resend callback below follows the same
						// path.
						if (HuaJinUtils.isMobileNO(mPhone)) {
							getAuthCode(mPhone, itemPosition);
						} else {
							HuaJinUtils.showDialogMessage(getActivity(), "对不起,该联系方式不是有效手机号码");
						}
					}

					@Override
					public void onItemCodeSure(String putCode, String orderId) {
						HuaJinLogUtils.i("putcode===", putCode);
						if (TextUtils.isEmpty(putCode)) {
							HuaJinUtils.showToastMessage(getActivity(), "验证码不能为空");
						} else {
							orderSure(putCode, orderId);
						}
					}

					@Override
					public void onItemAgainSendCode(int itemPosition,
							String mPhone) {
						if (HuaJinUtils.isMobileNO(mPhone)) {
							getAuthCode(mPhone, itemPosition);
						} else {
							HuaJinUtils.showDialogMessage(getActivity(), "对不起,该联系方式不是有效手机号码");
						}
					}
				});
		mRecyclerView.setAdapter(ordersSignInAdapter);
	}

	// 发送验证码
	private void getAuthCode(String stPhone, final int itemPosition) {
		mProgressDialog.showDialog();
		String[] userInfo = PreferencesUtils
				.getUserInfo(getActivity());
		JSONObject jsonObject = new JSONObject();
		try {
			JSONArray paramArray = new JSONArray();
			// The "confirmGoods" template receives a single parameter, userInfo[5], alongside the
			// customer's mobile number.
			paramArray.put(userInfo[5]);
			jsonObject.put("user_mobile", stPhone);
			jsonObject.put("template", "confirmGoods");
			jsonObject.put("params", paramArray);
			HuaJinLogUtils.i(TAG + "json===", jsonObject.toString());
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		HttpRequestWith.sendMessage(getActivity(), HuaJinApi.SEND_MESSAGE, jsonObject.toString(),
				new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						String result = responseInfo.result.toString();
						HuaJinLogUtils.i(
								TAG + "phone",
								result);
						// The dialog is removed before parsing, so a malformed reply still
						// dismisses it.
						mProgressDialog.removeDialog();
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							if (code == 1) { // 1 表示发送成功
								HuaJinUtils
										.showToastMessage(getActivity(), "发送短信成功");
								// On code 1 the server returns the code it sent under
								// data.verify_code, and refreshItem stores it in the adapter item
								// at itemPosition.
								JSONObject jsonData = jsonObject.getJSONObject("data");
								String captcha = jsonData.getString("verify_code");
								ordersSignInAdapter.refreshItem(itemPosition, captcha);
								
							} else {
								HuaJinUtils.showToastMessage(
										getActivity(), jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						mProgressDialog.removeDialog();
						e.printStackTrace();
					}
				});
	}

	/**
	 * Fetches the page currently in page, appends it to signInOrdersList and rebuilds the adapter
	 * over the combined list. On an empty reply or a failure, page is stepped back by one, e.g. a
	 * request for page 3 that returns nothing leaves page at 2.
	 */
	private void updateData() {
		mProgressDialog.showDialog();
		String http_url = HuaJinApi.ORDER_LIST + userInfo[4]
				+ signInFlag + page;
		HuaJinLogUtils.i("http_url", http_url);
		HttpRequestWith.GetHttp(getActivity(), http_url, new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				String result = responseInfo.result.toString();
				mProgressDialog.removeDialog();
				HuaJinLogUtils.i(TAG, result);
				List<OrdersBean> signInList = JsonParse
						.parseOrderJson(result);
				if (signInList.size() > 0) {
					signInOrdersList.addAll(signInList);
					setSignInOrderAdapter();
				} else {
					page--;
					HuaJinUtils.showToastMessage(getActivity(), "暂无数据");
				}

			}

			@Override
			public void onFailure(HttpException e, String s) {
				page--;
				mProgressDialog.removeDialog();
				e.printStackTrace();
			}
		});
	}

	/**
	 * Waits about a second on a background thread, then on the UI thread ends the pull-to-refresh
	 * indicator and reloads through initData with the current page.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			mPullRefreshListView.onRefreshComplete();
			initData();
			super.onPostExecute(result);
		}
	}

	// 单个订单确认
	private void orderSure(String putCode, String orderId) {
		// Sends the order id and the entered code; a reply with code 1 sets isSure and reloads the
		// list through initData, and any other code shows the server's message.
		mProgressDialog.showDialog();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("order_id", orderId);
			jsonObject.put("c_code", putCode);
			HuaJinLogUtils.i(TAG, jsonObject.toString());
			HttpRequestWith.getHttpLoginWithRegister(getActivity(),
					HuaJinApi.ORDER_ACTION, jsonObject.toString(),
					new RequestCallBack() {

						@Override
						public void onSuccess(ResponseInfo responseInfo) {
							String result = responseInfo.result.toString();
							mProgressDialog.removeDialog();
							try {
								JSONObject object = new JSONObject(result);
								int code = object.getInt("code");
								String message = object.getString("message");
								if (code == 1) {
									isSure = true;
									HuaJinUtils.showToastMessage(getActivity(),
											"确认成功");
									initData();
								} else {
									HuaJinUtils.showToastMessage(getActivity(),
											message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							HuaJinLogUtils
									.i(TAG + "OrderSure",
											result);

						}

						@Override
						public void onFailure(HttpException e, String s) {
							mProgressDialog.removeDialog();
							e.printStackTrace();
						}
					});

		} catch (JSONException e2) {
			e2.printStackTrace();
		}
	}

}
