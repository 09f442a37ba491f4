/*
 * Lists the current dealer's customers and lets the dealer search them, pull to refresh, register
 * a new customer, or pick a customer to buy for. All list requests add the dealer id from stored
 * user info (index 4) to the end of the URL. The parsed ManagementBean list is held in
 * managementBeanList, and each result gets a freshly built adapter. Tapping a row saves that
 * customer's id and phone to preferences, then opens ActivityCategory. The first time the view is
 * created, it also checks for an app update without any progress UI.
 */
package com.melnorex.huajindealers.fragment;

import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.activity.ActivityCategory;
import com.melnorex.huajindealers.activity.ActivityProxyRegister;
import com.melnorex.huajindealers.adapter.ManagementAdapter;
import com.melnorex.huajindealers.app.UpdateAppManager;
import com.melnorex.huajindealers.base.BaseFragment;
import com.melnorex.huajindealers.bean.ManagementBean;
import com.melnorex.huajindealers.network.HttpRequestWith;
import com.melnorex.huajindealers.utils.HuaJinApi;
import com.melnorex.huajindealers.utils.HuaJinLogUtils;
import com.melnorex.huajindealers.utils.HuaJinUtils;
import com.melnorex.huajindealers.utils.JsonParse;
import com.melnorex.huajindealers.utils.PreferencesUtils;
import com.melnorex.huajindealers.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:管理客户界面
 */
public class FragmentManagement extends BaseFragment {
    private static final String TAG = "FragmentManagement";
    private View layout;

    // 注册新客户
    private RelativeLayout rlProxyAccountRegister;

    // 管理客户列表recycleview
    private RecyclerView mRecyclerView;
    private ManagementAdapter managementAdapter;
    /**
     * Shared list state. initData and the search replace it with the parsed result, which may be
     * null, while updateData appends to it.
     */
    private List<ManagementBean> managementBeanList = new ArrayList<ManagementBean>();
    private LinearLayoutManager mLayoutManager;

    private PullToRefreshScrollView managementRefresh;

    private EditText edSearchContent;

    private RelativeLayout management_bt_search;

    /**
     * Read once in initView, so the dealer id used in every request URL is the one stored when the
     * view was first built.
     */
    private String[] userInfo;


    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The cached root means the initial load and the update check run only once per fragment
        // instance, not every time the view is recreated.
        if (layout != null) {
            return layout;
        } else {
            layout = inflater.inflate(R.layout.fragment_management, container,
                    false);
            initView(layout);
            initData();
            updateVersion();
            return layout;
        }
    }

    private void initView(View mView) {
        userInfo=PreferencesUtils.getUserInfo(getActivity());
        managementRefresh = (PullToRefreshScrollView) mView
                .findViewById(R.id.management_refresh);
        managementRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>(){
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull starts GetDataTask, which waits and then reloads the list. The refresh
                // indicator stays visible until that task finishes.
                new GetDataTask().execute();
            }
        });

        rlProxyAccountRegister = (RelativeLayout) layout.findViewById(R.id.rl_management_add_account_register);

        ImageView rightImage = (ImageView)layout.findViewById(R.id.right_icon_source_01);
        rightImage.setVisibility(View.VISIBLE);

        rlProxyAccountRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), ActivityProxyRegister.class);
                startActivity(intent);
            }
        });

        mRecyclerView = (RecyclerView) mView
                .findViewById(R.id.management_recycle_view);
        // Marks the RecyclerView's size as independent of how many items the adapter holds.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is turned off so the list scrolls as part of the enclosing
        // pull-to-refresh ScrollView instead of on its own.
        mRecyclerView.setNestedScrollingEnabled(false);



        management_bt_search=(RelativeLayout)layout.findViewById(R.id.management_bt_search);
        edSearchContent=(EditText)layout.findViewById(R.id.management_ed_search_content);

        management_bt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed first, so input made only of spaces counts as empty and
                // triggers the toast instead of a request.
                String searchContent=edSearchContent.getText().toString().trim();
                if(TextUtils.isEmpty(searchContent)) {
                    HuaJinUtils.showToastMessage(getActivity(),"对不起,搜索内容不能为空");
                }else{
                    searchManagementContent(searchContent);

                }
            }
        });
    }
    private void searchManagementContent(String searchContent) {
        // The search URL is the search endpoint plus the term, a slash and the dealer id. For
        // example, the term "138" with dealer id "7" becomes MANAGEMENT_SEARCH + "138/7".
        HuaJinLogUtils.i(TAG+"search_url",HuaJinApi.MANAGEMENT_SEARCH+searchContent+"/"+userInfo[4]);
        mProgressDialog.showDialog();
        HttpRequestWith.GetHttp(getActivity(), HuaJinApi.MANAGEMENT_SEARCH+searchContent+"/"+userInfo[4],new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String result = responseInfo.result.toString();
                HuaJinLogUtils.i(TAG,result);
                mProgressDialog.removeDialog();
                // The parsed result replaces the whole list, so the search results are not merged
                // with the earlier entries.
                managementBeanList = JsonParse.parseManagementJson(result);

                if(managementBeanList!=null&&managementBeanList.size()>0){
                    setAdapter(managementBeanList);
                }else{
                    // The adapter is rebuilt even when the result is empty, so the earlier rows no
                    // longer stand on screen beside the "no search data" toast.
                    setAdapter(managementBeanList);
                    HuaJinUtils.showToastMessage(getActivity(), "暂无搜索数据");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                mProgressDialog.removeDialog();
                e.printStackTrace();
            }
        });

    }

    private void initData() {
        mProgressDialog.showDialog();
        // Loads the full customer list for this dealer. It is called on first creation and after
        // every pull-to-refresh.
        HttpRequestWith.GetHttp(getActivity(), HuaJinApi.MANAGEMENT_LIST+userInfo[4],new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String result = responseInfo.result.toString();
                HuaJinLogUtils.i(TAG,result);
                mProgressDialog.removeDialog();
                // The list field is overwritten before the check. With an empty result the adapter
                // is left alone, so the rows already shown stay visible and only a toast appears.
                managementBeanList = JsonParse.parseManagementJson(result);

                if(managementBeanList!=null&&managementBeanList.size()>0){
                    setAdapter(managementBeanList);
                }else{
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

    /**
     * Builds a new ManagementAdapter on every call instead of updating the existing one, and
     * attaches it to the RecyclerView.
     */
    private void setAdapter(List<ManagementBean> managementBeanList) {
        managementAdapter = new ManagementAdapter(getActivity());
        managementAdapter.setAdapterData(managementBeanList, new ManagementAdapter.ManageAdapterProxyBuyListener() {
            @Override
            public void onItemClickProxyBuy(String id, String mPhone) {

                // Rows with an empty id do nothing. Otherwise the customer id and phone are saved
                // first, because ActivityCategory is opened right after and relies on that stored
                // customer.
                if(!TextUtils.isEmpty(id)){
                    PreferencesUtils.setCustomerId(getActivity(),id);
                    PreferencesUtils.setCustomerPhone(getActivity(),mPhone);
                    Intent intent = new Intent(getActivity(),ActivityCategory.class);
                    startActivity(intent);
                }
            }
        });
        mRecyclerView.setAdapter(managementAdapter);
    }

    /**
     * Requests the same list URL as initData but appends the results to the current list, so the
     * rebuilt adapter shows the old rows followed by the new ones.
     */
    private void updateData(){
        mProgressDialog.showDialog();
        HttpRequestWith.GetHttp(getActivity(), HuaJinApi.MANAGEMENT_LIST+userInfo[4],new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String result = responseInfo.result.toString();
                HuaJinLogUtils.i(TAG,result);
                mProgressDialog.removeDialog();
                List<ManagementBean> updatelist = JsonParse.parseManagementJson(result);
                if(updatelist.size()>0) {
                    managementBeanList.addAll(updatelist);
                    setAdapter(managementBeanList);
                }else{
                    HuaJinUtils.showToastMessage(getActivity(),"暂无数据");
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request steps page back by one.
                page--;
                mProgressDialog.removeDialog();
                e.printStackTrace();
            }
        });
    }

    /**
     * The background step only sleeps for one second and returns null. Its real work is in
     * onPostExecute, which runs on the UI thread.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]>{
        @Override
        protected String[] doInBackground(Void... params) {
            // 下拉刷新时稍作等待
            try{
                // An interrupt just ends the wait early, and the reload still goes ahead.
                Thread.sleep(1000);
            }catch(InterruptedException e){
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // The pull indicator is closed before the reload starts. From then on, the progress
            // dialog shown by initData is the only loading feedback.
            managementRefresh.onRefreshComplete();
            initData();
            super.onPostExecute(result);
        }
    }

    private void updateVersion(){

        // Unlike the account screen, this automatic check shows no progress dialog. Network and
        // parse failures are only printed.
        HttpRequestWith.GetHttp(getActivity(), HuaJinApi.VERSION_UPDATE, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String result = responseInfo.result.toString();
                HuaJinLogUtils.i(TAG+"json",result);
                try{
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject object = jsonObject.getJSONObject("update");
                    String versionNum = object.getString("version");
                    String name = object.getString("name");
                    String url = object.getString("url");
                    checkVersion(versionNum,name,url);
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
            }
        });
    }
    /**
     * Matches FragmentAccount.checkVersion, except that there is no toast when the installed
     * version is already current, so the automatic check stays silent.
     */
    private void checkVersion(String newVersion, final String apkName, final String apkUrl) {
        try {
            String localVersion = HuaJinUtils.getVersionName(getActivity());
            boolean result = HuaJinUtils.isNewerVersion(localVersion,newVersion);
            if(result){
                CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                builder.setMessage("最新版本:" + newVersion+"\n你确定要下载更新安装吗?");
                builder.setTitle("提示");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                UpdateAppManager appManager = new UpdateAppManager(getActivity());
                                appManager.downloadAndInstall(apkName,apkUrl);
                            }
                        });

                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                // Shown only when isNewerVersion reports that the server version is newer.
                // Confirming hands the name and URL to UpdateAppManager.downloadAndInstall.
                builder.create().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
