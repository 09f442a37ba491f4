/*
 * Shows the dealer's history orders in a RecyclerView inside a pull-to-refresh scroll view,
 * fetched over HTTP when online and read from a local JSON cache when not. onCreateView wires the
 * views once and then calls initData for page 1. A pull starts GetDataTask, which waits a second
 * and then calls initData again. Each online load that returns rows replaces both the cache and
 * the list, and setHistoryOrderAdapter builds a fresh adapter whose item click opens
 * ActivityOrdersDetails with the tapped order.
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
import com.melnorex.huajindealers.adapter.OrdersHistoryAdapter;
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

public class FragmentOrderHistory extends BaseFragment {

    private static final String TAG = "FragmentOrderHistory";
    private View layout;
    private PullToRefreshScrollView mPullRefreshListView;
    private List<OrdersBean> historyOrdersList = new ArrayList<>();
    /**
     * Read from preferences in initView; element 4 is appended to the order-list URL, so initView
     * must run before initData.
     */
    private String[] userInfo;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;

    /**
     * Path segment that selects history orders; with page 1 the request goes to ORDER_LIST +
     * userInfo[4] + "/1/1", while the send tab uses "/2/".
     */
    private String historyFlag = "/1/";
    private int page=1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because the view is cached, initData runs only on first creation. Re-showing the tab
        // keeps the current list until a pull-to-refresh.
        if (layout != null) {
            return layout;
        } else {
            layout = inflater.inflate(R.layout.fragment_order_history, container, false);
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
        mRecyclerView = (RecyclerView)layout. findViewById(R.id.orders_recycle_view);
        // Lets the RecyclerView skip re-measuring itself when its content changes.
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
            // The cache is deleted before the request and rewritten only after a response with
            // rows, so a failed or empty response leaves no cached copy for the offline branch to
            // read.
            JsonCacheUtils.deleteHistoryDir();
            mProgressDialog.showDialog();
            HttpRequestWith.GetHttp(getActivity(), HuaJinApi.ORDER_LIST + userInfo[4] + historyFlag + page, new RequestCallBack() {
                @Override
                public void onSuccess(ResponseInfo responseInfo) {
                    String result = responseInfo.result.toString();
                    HuaJinLogUtils.i(TAG, result);
                    // Replaces the list rather than appending to it, so a reload always shows just
                    // that page.
                    historyOrdersList = JsonParse.parseOrderJson(result);
                    // On an empty result the toast is shown and no new adapter is installed, so
                    // the RecyclerView keeps whatever adapter it had.
                    if (historyOrdersList.size()>0){
                        JsonCacheUtils.saveHistoryFile(result);
                        setHistoryOrderAdapter();
                    }else {
                        HuaJinUtils.showToastMessage(getActivity(),"暂无数据");
                    }
                    // The progress dialog is removed on both branches and in onFailure, so every
                    // online load that shows it also closes it.
                    mProgressDialog.removeDialog();

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    mProgressDialog.removeDialog();
                    e.printStackTrace();
                }
            });

        } else {
            // Offline, the last cached response is parsed the same way as a live one.
            String historyFile=JsonCacheUtils.readHistoryFile();
            historyOrdersList = JsonParse.parseOrderJson(historyFile);
            if (historyOrdersList.size()>0) {
                setHistoryOrderAdapter();
            }else {
                HuaJinUtils.showToastMessage(getActivity(),"暂无数据");
            }

        }

    }

    private void setHistoryOrderAdapter() {
        // A new adapter is built on every load, which makes the RecyclerView drop all old rows
        // instead of merging them.
        OrdersHistoryAdapter ordersHistoryAdapter = new OrdersHistoryAdapter(getActivity());
        ordersHistoryAdapter.setAdapterData(historyOrdersList, new OrdersHistoryAdapter.OrdersAdapterViewClickListener() {
            @Override
            public void onItemClickNavIntent(OrdersBean mOrdersBean) {
                Intent mIntent = new Intent(getActivity(), ActivityOrdersDetails.class);
                Bundle mBundle = new Bundle();
                // The tapped bean travels to the details screen as a Serializable extra under the
                // key "ordersBean".
                mBundle.putSerializable("ordersBean", mOrdersBean);
                mIntent.putExtras(mBundle);
                getActivity().startActivity(mIntent);
            }
        });
        mRecyclerView.setAdapter(ordersHistoryAdapter);
    }


    /**
     * Only waits one second off the main thread. onPostExecute then ends the pull animation and
     * reloads through initData on the main thread.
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
            // The pull indicator is ended before the reload starts, so it never waits for the
            // network; initData then shows its own progress dialog when online.
            mPullRefreshListView.onRefreshComplete();
            initData();
            super.onPostExecute(result);
        }
    }
    private void updateData(){
        mProgressDialog.showDialog();
        HttpRequestWith.GetHttp(getActivity(), HuaJinApi.ORDER_LIST + userInfo[4] + historyFlag + page, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String result = responseInfo.result.toString();
                mProgressDialog.removeDialog();
                HuaJinLogUtils.i(TAG, result);
                List<OrdersBean>newList=JsonParse.parseOrderJson(result);
                if (newList.size()>0){
                    historyOrdersList.addAll(newList);
                    setHistoryOrderAdapter();
                }else {
                    page--;
                    HuaJinUtils.showToastMessage(getActivity(),"暂无数据");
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

}
