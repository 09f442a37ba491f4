/*
 * Stores the application context when the process starts so any code can reach it through
 * getContext; until onCreate runs, getContext returns null.
 */
package com.melnorex.huajindealers.app;

import android.app.Application;
import android.content.Context;

/**
 * 应用程序入口
 */
public class HuaJinApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
