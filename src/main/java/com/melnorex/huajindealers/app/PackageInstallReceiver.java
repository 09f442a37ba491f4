/*
 * On a package broadcast, takes the package name as the intent's data string minus its first eight
 * characters. It then starts that package's launch activity when the package has one.
 */
package com.melnorex.huajindealers.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 包安装后启动相关APK广播
 */
public class PackageInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String pk=intent.getDataString().substring(8);
        if(pk!=null){
            PackageManager pm=context.getPackageManager() ;
            intent=pm.getLaunchIntentForPackage(pk);

            // 没有启动界面的包返回null
            if(intent!=null){
                context.startActivity(intent);
            }
        }
    }
}
