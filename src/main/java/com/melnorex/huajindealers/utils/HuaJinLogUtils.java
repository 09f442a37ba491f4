/*
 * Forwards info, debug and error messages with a tag straight to android.util.Log, so all log
 * calls pass through one place.
 */
package com.melnorex.huajindealers.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class HuaJinLogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
