/*
 * Shows the signed-in dealer's account details and hosts the account actions: edit account, about
 * page, call the service line, check for an app update, and log out. The view is inflated and
 * wired once in onCreateView. The text fields are refilled from stored preferences in every
 * onResume, so edits made in the account screen show up on return. The update check sends a GET
 * for the version endpoint, parses the "update" object, and passes it to checkVersion.
 * checkVersion either offers a download dialog or reports that the app is already current.
 */
package com.melnorex.huajindealers.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.activity.ActivityAbout;
import com.melnorex.huajindealers.activity.ActivityLogin;
import com.melnorex.huajindealers.activity.ActivityUpdateAccount;
import com.melnorex.huajindealers.app.UpdateAppManager;
import com.melnorex.huajindealers.base.BaseFragment;
import com.melnorex.huajindealers.network.HttpRequestWith;
import com.melnorex.huajindealers.utils.HuaJinApi;
import com.melnorex.huajindealers.utils.HuaJinLogUtils;
import com.melnorex.huajindealers.utils.HuaJinUtils;
import com.melnorex.huajindealers.utils.PreferencesUtils;
import com.melnorex.huajindealers.widget.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:我的账户
 */
public class FragmentAccount extends BaseFragment {
    private static final String TAG = "FragmentAccount";
    /**
     * The inflated root is cached for the life of this fragment instance. When the fragment's view
     * is recreated, the same View is handed back and its listeners are not attached again.
     */
    private View layout;

    private RelativeLayout rlUpdateAccount;//跳转账号修改
    private RelativeLayout rlExitLogin ;//退出登录

    private RelativeLayout rlAccountabout;  //关于APP页面

    private RelativeLayout rlAccountPhone;  //跳转拨打电话界面

    private RelativeLayout rlAccountVersionUpdate;  //升级版本

    private TextView tvAccountName,tvAccountPhone, tvAccountAddress; // 账号信息,联系电话,经销商地址

    private TextView tvAccountVendorId, tvIdentityCard;// 供应商编号,身份证

    private TextView tvAccountDealerId;// 经销商编号

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // On the first call the layout is inflated, the fields are bound and the listeners are
        // attached. Later calls skip all of that and return the cached view.
        if (layout != null) {
            return layout;
        } else {
            layout = inflater.inflate(R.layout.fragment_account, container, false);
            initView(layout);
            setOnclick();
            return layout;
        }
    }

    private void initView(View layout) {
        rlUpdateAccount = (RelativeLayout) layout.findViewById(R.id.rl_management_add_account_register);
        // The second right-side arrow icon is hidden by default in the layout and is made visible
        // here for this screen.
        ImageView rightImage = (ImageView)layout.findViewById(R.id.right_icon_source_02);
        rightImage.setVisibility(View.VISIBLE);
        rlExitLogin=(RelativeLayout) layout.findViewById(R.id.account_button_exit_login);

        tvAccountName = (TextView) layout.findViewById(R.id.tv_account_name);
        tvAccountPhone = (TextView) layout.findViewById(R.id.tv_account_phone);
        tvAccountAddress = (TextView) layout.findViewById(R.id.tv_account_address);
        tvAccountVendorId = (TextView) layout.findViewById(R.id.tv_account_vendor_id);
        rlAccountabout=(RelativeLayout)layout.findViewById(R.id.account_rl_about);
        rlAccountVersionUpdate = (RelativeLayout)layout.findViewById(R.id.account_rl_update);
        rlAccountPhone = (RelativeLayout)layout.findViewById(R.id.account_rl_phone);
        tvIdentityCard = (TextView)layout.findViewById(R.id.tv_account_identity_card);

        tvAccountDealerId = (TextView)layout.findViewById(R.id.tv_account_dealer_id);


    }

    /**
     * Reads the stored user info array and copies each non-null entry into its view. Entries that
     * are null, and ID numbers of other lengths, leave the view's previous text unchanged.
     */
    private void initData() {
        String[] userInfo= PreferencesUtils.getUserInfo(getActivity());
        String show_id;


        // Each index feeds one view: 0 the name, 5 the phone, 1 the address, 3 the vendor id, 2
        // the ID number and 4 the dealer id. The array therefore needs at least six entries.
        if(userInfo!=null){
            if(userInfo[0]!=null){
                tvAccountName.setText(""+userInfo[0]);
            }
            if(userInfo[5]!=null){
                tvAccountPhone.setText(""+userInfo[5]);
            }
            if(userInfo[1]!=null){
                tvAccountAddress.setText(""+userInfo[1]);
            }
            if(userInfo[3]!=null){
                tvAccountVendorId.setText(""+userInfo[3]);
            }
            if(userInfo[2]!=null){
                String id=userInfo[2];
                HuaJinLogUtils.i(TAG,"身份证长度"+id.length());
                // 身份证号只显示前后各4位
                switch (id.length()){
                    // An 18-character ID keeps its first and last 4 characters with 10 asterisks
                    // between them. For example, "1234567890ABCDEFGH" becomes
                    // "1234**********EFGH", which is 18 characters again.
                    case 18:
                        show_id=id.substring(0,4)+"**********"+id.substring(id.length()-4);
                        tvIdentityCard.setText(""+show_id);
                        break;
                    // A 15-character ID keeps 4 + 7 asterisks + 4, so the masked text is also 15
                    // characters long. Any other length falls through the switch and nothing is
                    // displayed.
                    case 15:
                        show_id=id.substring(0,4)+"*******"+id.substring(id.length()-4);
                        tvIdentityCard.setText(""+show_id);
                        break;
                }

            }
            if(userInfo[4]!=null){
                tvAccountDealerId.setText(""+userInfo[4]);
            }
        }

    }
    private void setOnclick() {
        //退出登录 销毁本地用户信息
        rlExitLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the login flag, the token and the stored user info before opening the
                // login screen, so nothing is left over for the next login.
                PreferencesUtils.setIsLogin(getActivity(),false);
                PreferencesUtils.setToken(getActivity(),null);
                PreferencesUtils.deleteUserInfo(getActivity());
                Intent intent = new Intent(getActivity(), ActivityLogin.class);
                startActivity(intent);
                // Finishing the host activity removes it from the back stack, so Back from the
                // login screen cannot return to the logged-in pages.
                getActivity().finish();
            }
        });

        //修改账号
        rlUpdateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),ActivityUpdateAccount.class);
                startActivity(intent);
            }
        });
        //关于APP页面
        rlAccountabout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent mIntent= new Intent(getActivity(),ActivityAbout.class);
                startActivity(mIntent);

            }

        });

        //检查版本更新
        rlAccountVersionUpdate.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                updateVersion();
            }
        });
        //拨打客服电话
        rlAccountPhone.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    HuaJinUtils.callServicePhone(getActivity());
                }
        });

    }


    /**
     * Shows the progress dialog and then sends a GET to the version endpoint. Both callbacks
     * remove the dialog, so it never stays on screen after the request ends.
     */
    private void updateVersion(){
        mProgressDialog.showDialog();
        HttpRequestWith.GetHttp(getActivity(), HuaJinApi.VERSION_UPDATE, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String result = responseInfo.result.toString();
                HuaJinLogUtils.i(TAG+"json",result);
                mProgressDialog.removeDialog();
                try{
                    // The response must contain an "update" object with "version", "name" and
                    // "url" strings. If any of them is missing, a JSONException is thrown, it is
                    // only printed, and the user sees nothing.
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
                mProgressDialog.removeDialog();
                e.printStackTrace();
            }
        });
    }
    /**
     * Compares the installed version name with the server's version through
     * HuaJinUtils.isNewerVersion. If the server version is newer, a confirm dialog is shown.
     * Otherwise a toast says the app is already up to date.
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
                                // The download only starts after the user confirms. The name and
                                // URL come straight from the server's "update" object.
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
                builder.create().show();
            }else{
                HuaJinUtils.showToastMessage(getActivity(),"版本已经是最新");
            }
        } catch (Exception e) {
            // Any exception while reading the local version or building the dialog is printed and
            // swallowed, so a failed check shows no message.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView has bound the views. Refreshing here means changes saved in
        // ActivityUpdateAccount appear as soon as this fragment is resumed.
        initData();  //每次返回时刷新账户信息
    }
}
