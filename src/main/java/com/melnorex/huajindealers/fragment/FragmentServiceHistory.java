/*
 * Shows a list of service history records. On first view creation it sets up a vertical
 * RecyclerView and fetches the list over HTTP using the stored user data. It then parses the JSON
 * into ServiceHistoryBean items and hands them to a ServiceHistoryAdapter. The fragment registers
 * itself as the adapter's click listener, so tapping a row opens the details activity with that
 * row's date string. The inflated layout is kept in a field and returned again on later
 * onCreateView calls, so the request runs once per fragment instance.
 */
package com.melnorex.huajindealers.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.activity.ActivityServiceHistoryDetails;
import com.melnorex.huajindealers.adapter.ServiceHistoryAdapter;
import com.melnorex.huajindealers.base.BaseFragment;
import com.melnorex.huajindealers.bean.ServiceHistoryBean;
import com.melnorex.huajindealers.network.HttpRequestWith;
import com.melnorex.huajindealers.utils.HuaJinApi;
import com.melnorex.huajindealers.utils.HuaJinLogUtils;
import com.melnorex.huajindealers.utils.HuaJinUtils;
import com.melnorex.huajindealers.utils.JsonParse;
import com.melnorex.huajindealers.utils.PreferencesUtils;

import java.util.List;

/**
 * 服务历史列表
 */
public class FragmentServiceHistory extends BaseFragment implements ServiceHistoryAdapter.onHistoryOrderItemClickListener {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Filled by the network callback; stays null until a response arrives, and is null again if
     * parsing returns null.
     */
    private List<ServiceHistoryBean> historyList;

    private static final String TAG = "FragmentServiceHistory";

    private View layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view skips initView and initData, so the list is not fetched again
        // when the view is recreated.
        if (layout != null) {
            return layout;
        } else {
            layout = inflater.inflate(R.layout.fragment_service_history, container, false);
            initView(layout);
            initData();
        }
        return layout;
    }

    private void initView(View layout) {
        mRecyclerView = (RecyclerView) layout.findViewById(R.id.service_history_recyclerView);
        mRecyclerView.setHasFixedSize(true);
        //LinearLayoutManager布局管理器
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initData() {
        // The dialog is removed in both onSuccess and onFailure, so every finished request closes
        // it.
        mProgressDialog.showDialog();
        String[] userInfo = PreferencesUtils.getUserInfo(getActivity());
        // Element 4 of the stored user info array is appended directly to the list URL. The
        // request goes through GetHttp, which sends the saved token header.
        HuaJinLogUtils.i(TAG, HuaJinApi.SERVICE_HISTORY_LIST + userInfo[4]);
        HttpRequestWith.GetHttp(getActivity(), HuaJinApi.SERVICE_HISTORY_LIST + userInfo[4], new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String result = responseInfo.result.toString();
                HuaJinLogUtils.i(TAG, result);
                mProgressDialog.removeDialog();
                historyList = JsonParse.parseServiceHistoryList(result);
                // A null parse result shows the empty-data toast here; an empty list reaches
                // setAdapter, which shows the same toast.
                if (historyList != null) {
                    setAdapter();
                } else {
                    HuaJinUtils.showToastMessage(getActivity(), "对不起!暂且没有数据");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mProgressDialog.removeDialog();
                e.printStackTrace();
            }
        });
    }

    private void setAdapter() {
        if (historyList.size() > 0 && historyList != null) {
            // A new adapter is built on each call and replaces any earlier one on the
            // RecyclerView.
            ServiceHistoryAdapter historyAdapter = new ServiceHistoryAdapter(getActivity());
            historyAdapter.setonOrderItemClickListener(this);
            historyAdapter.setAdapterData(historyList);
            mRecyclerView.setAdapter(historyAdapter);
        } else {
            HuaJinUtils.showToastMessage(getActivity(), "对不起!暂且没有数据");
        }

    }

    //查看服务历史订单详情
    @Override
    public void onHistoryOrderItemClicked(String date) {
        // The date string from the clicked row is the only data passed on, under the extra key
        // "date".
        Intent intent = new Intent(getActivity(), ActivityServiceHistoryDetails.class);
        intent.putExtra("date", date);
        startActivity(intent);

    }
}
