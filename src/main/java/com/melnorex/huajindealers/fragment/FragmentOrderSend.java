/*
 * Lists the dealer's orders from the "/2/" order-list query and lets the dealer accept or refuse
 * each one from buttons on its row. Loading follows the same steps as the history tab: it runs
 * once in onCreateView and again after each pull through GetDataTask, goes to HTTP when online and
 * to a JSON cache when offline, and installs a new adapter for each non-empty result. The left row
 * button calls refuseOrder and the right one calls acceptOrder. Each sends a PUT to ORDER_ACTION
 * and, when the reply's code is 1, sets isSure and reloads through initData.
 */
package com.melnorex.huajindealers.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.melnorex.huajindealers.adapter.OrdersSendAdapter;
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

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentOrderSend extends BaseFragment {
    private static final String TAG = "FragmentOrderSend";
    private View layout;
    private PullToRefreshScrollView mPullRefreshListView;
    private List<OrdersBean> sendOrdersList = new ArrayList<>();
    private String[] userInfo;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private int page = 1;
    /**
     * Path segment for this tab's query; with page 1 the request goes to ORDER_LIST + dealer id +
     * "/2/1".
     */
    private String sendFlag = "/2/";
    /**
     * Set to true only by a successful accept or refuse; the next online load reads it and clears
     * it.
     */
    boolean isSure = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (layout != null) {
            return layout;
        } else {
            layout = inflater.inflate(R.layout.fragment_order_send, container, false);
            initView(layout);
            initData();
        }
        return layout;
    }

    private void initView(View layout) {
        userInfo = PreferencesUtils.getUserInfo(getActivity());
        //下拉刷新
        mPullRefreshListView = (PullToRefreshScrollView) layout.findViewById(R.id.pull_refresh_list_view);

        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new GetDataTask().execute();
            }
        });
        mRecyclerView = (RecyclerView) layout.findViewById(R.id.orders_recycle_view);
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // 添加动画，item添加，删除动画
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // 让外层 ScrollView 处理滑动
        mRecyclerView.setNestedScrollingEnabled(false);

    }

    private void initData() {
        if (HuaJinUtils.isNetworkConnected(getActivity())) {
            JsonCacheUtils.deleteSendDir();
            mProgressDialog.showDialog();
            // Preferences are re-read on every load, so userInfo[4] follows the latest stored user
            // even though initView already read it.
            userInfo = PreferencesUtils.getUserInfo(getActivity());
            HuaJinLogUtils.i("send===", HuaJinApi.ORDER_LIST + userInfo[4] + sendFlag + page);
            HttpRequestWith.GetHttp(getActivity(),HuaJinApi.ORDER_LIST + userInfo[4] + sendFlag + page, new RequestCallBack() {
                @Override
                public void onSuccess(ResponseInfo responseInfo) {
                    String result = responseInfo.result.toString();
                    HuaJinLogUtils.i(TAG, result);
                    sendOrdersList = JsonParse.parseOrderJson(result);
                    // A non-empty result clears isSure, caches the raw response and replaces the
                    // adapter.
                    if (sendOrdersList.size() > 0&&sendOrdersList!=null) {
                        isSure = false;
                        JsonCacheUtils.saveSendFile(result);
                        setSendOrderAdapter();

                    } else {
                        // After an action the list may come back empty; for example, accepting the
                        // only order gives 0 rows with isSure true, so an adapter is still
                        // installed over the empty list and the handled row disappears instead of
                        // lingering with a toast.
                        if (isSure) {
                            isSure = false;
                            setSendOrderAdapter();
                        } else {
                            HuaJinUtils.showToastMessage(getActivity(), "暂无数据");
                        }
                    }
                    mProgressDialog.removeDialog();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Clearing the flag on failure keeps it from affecting a later, unrelated
                    // load.
                    isSure = false;
                    mProgressDialog.removeDialog();
                    e.printStackTrace();
                }
            });
        } else {
            // Offline, the response cached by the last non-empty online load is shown; initData
            // deletes that cache before every online request.
            String sendFile = JsonCacheUtils.readSendFile();
            sendOrdersList = JsonParse.parseOrderJson(sendFile);
            if (sendOrdersList.size() > 0 && sendOrdersList != null) {
                setSendOrderAdapter();
            } else {
                HuaJinUtils.showToastMessage(getActivity(), "暂无数据");
            }
        }
    }

    private void setSendOrderAdapter() {
        // The listener is bound to the list held at this moment; a later initData replaces the
        // field and builds a new adapter.
        OrdersSendAdapter ordersSendAdapter = new OrdersSendAdapter(getActivity());
        ordersSendAdapter.setAdapterData(sendOrdersList, new OrdersSendAdapter.OrdersAdapterViewClickListener() {
            @Override
            public void onItemClickNavIntent(OrdersBean mOrdersBean) {
                Intent mIntent = new Intent(getActivity(), ActivityOrdersDetails.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("ordersBean", mOrdersBean);
                mIntent.putExtras(mBundle);
                getActivity().startActivity(mIntent);
            }

            @Override
            public void onItemButtonLeft(String orderId) {
                refuseOrder(orderId);
            }

            @Override
            public void onItemButtonRight(String orderId, String status) {
                acceptOrder(orderId);
            }
        });
        mRecyclerView.setAdapter(ordersSendAdapter);
    }

    /**
     * Sends a PUT to ORDER_ACTION with opaction "accepted". Only a response whose "code" is 1 counts
     * as success and triggers a reload.
     */
    private void acceptOrder(String orderId) {
        mProgressDialog.showDialog();
        // The PUT body carries the order id, userInfo[4] as dealer_id, a fixed "permission" string
        // of "1" and the action name.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", orderId);
            jsonObject.put("dealer_id", userInfo[4]);//经销商ID
            jsonObject.put("permission", "1");
            jsonObject.put("opaction", "accepted");
            HuaJinLogUtils.i(TAG, jsonObject.toString());
            HttpRequestWith.PutHttp(getActivity(), HuaJinApi.ORDER_ACTION, jsonObject.toString(), new RequestCallBack() {
                @Override
                public void onSuccess(ResponseInfo responseInfo) {
                    String result = responseInfo.result.toString();
                    HuaJinLogUtils.i(TAG + "accepted", result);
                    // The dialog is removed before parsing, so a malformed response cannot leave
                    // it showing. initData then shows its own dialog when online.
                    mProgressDialog.removeDialog();
                    JSONObject jsonresponse;
                    try {
                        jsonresponse = new JSONObject(result);
                        // A reply without an integer "code" throws JSONException here; it is only
                        // printed, so the list is not reloaded and no toast appears, but the
                        // dialog is already gone.
                        int code = jsonresponse.getInt("code");
                        if (code == 1) {
                            isSure = true;
                            // Reloading with isSure set ensures the list is redrawn even if
                            // accepting removed its last order.
                            initData();
                            HuaJinUtils.showToastMessage(getActivity(), "接单成功");
                        } else {
                            HuaJinUtils.showToastMessage(getActivity(), "接单失败");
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
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Works like acceptOrder but sends opaction "refused", and shows its toast before reloading
     * rather than after.
     */
    private void refuseOrder(String orderId) {
        mProgressDialog.showDialog();
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("order_id", orderId);
            jsonObject.put("dealer_id", userInfo[4]);//经销商ID
            jsonObject.put("permission", "1");
            jsonObject.put("opaction", "refused");
            HuaJinLogUtils.i(TAG, jsonObject.toString());
            HttpRequestWith.PutHttp(getActivity(), HuaJinApi.ORDER_ACTION, jsonObject.toString(), new RequestCallBack() {
                @Override
                public void onSuccess(ResponseInfo responseInfo) {
                    String result = responseInfo.result.toString();
                    mProgressDialog.removeDialog();
                    HuaJinLogUtils.i(TAG + "refuse", result);
                    JSONObject jsonresponse;
                    try {
                        jsonresponse = new JSONObject(result);
                        int code = jsonresponse.getInt("code");
                        if (code == 1) {
                            // Set before initData so that an empty list after the refusal still
                            // replaces the old rows.
                            isSure = true;
                            HuaJinUtils.showToastMessage(getActivity(), "拒绝成功");
                            initData();
                        } else {
                            HuaJinUtils.showToastMessage(getActivity(), "拒绝失败");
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
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Waits about one second off the main thread and returns nothing; onPostExecute then runs on
     * the main thread.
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
            // The pull animation is stopped before the reload, so this refresh and the accept or
            // refuse reloads all go through the same initData path.
            initData();
            super.onPostExecute(result);
        }
    }
}
