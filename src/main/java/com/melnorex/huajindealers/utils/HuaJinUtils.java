/*
 * Collects static helpers used across screens: dialogs and toasts, format checks for phone,
 * district code and ID numbers, dp conversion, hiding the keyboard, price rounding, network and
 * version checks, and dialing the service line. None of them keep state.
 */
package com.melnorex.huajindealers.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.melnorex.huajindealers.R;

import java.math.BigDecimal;

/**
 * 通用工具类
 */
public class HuaJinUtils {

    /**
     * 弹出提示对话框
     */
    public static void showDialogMessage(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
    }

    /**
     * 弹出Toast提示
     */
    public static void showToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 验证手机号码
     */
    public static boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 digits starting with 1; 10 or 12 digits fail, and a null argument
        // throws NullPointerException.
        return mobiles.matches("^1\\d{10}$");
    }

    /**
     * 验证区县公司编码(六位数字)
     */
    public static boolean districtValidation(String code) {
        return code.matches("^\\d{6}$");
    }

    /**
     * 验证身份证号:15位数字,或17位数字加校验位(ISO 7064 MOD 11-2)
     */
    public static boolean personIdValidation(String id) {
        // A 15-digit number is accepted without any check-digit test.
        if (id.matches("^\\d{15}$")) {
            return true;
        }
        if (!id.matches("^\\d{17}[\\dXx]$")) {
            return false;
        }
        // Each of the first 17 digits is multiplied by its weight, and the sum mod 11 picks the
        // expected check character from "10X98765432". For example, a remainder of 2 expects X,
        // which is compared case-insensitively.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /**
     * dp转px
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 1.75 gives 17.5 + 0.5
        // = 18.0, so 18 instead of a truncated 17.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 隐藏软键盘
     */
    public static void exitKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * 价格保留两位小数,四舍五入
     */
    public static BigDecimal formatPrice(String price) {
        // HALF_UP rounds ties away from zero, so "2.345" becomes 2.35; a non-numeric string throws
        // NumberFormatException.
        return new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 是否为偶数
     */
    public static boolean isEven(int num) {
        // Also true for negative evens, since -4 % 2 is 0.
        return num % 2 == 0;
    }

    /**
     * 网络是否连接
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, which counts as not
        // connected.
        return info != null && info.isConnected();
    }

    /**
     * 获取当前版本名
     */
    public static String getVersionName(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /**
     * 比较版本号,remote比local新时返回true
     */
    public static boolean isNewerVersion(String local, String remote) {
        // split takes a regex, so the dot is escaped. Parts are compared as integers from left to
        // right, and a missing part counts as 0. "1.10" vs "1.9" gives 10 > 9, so false; "1.2" vs
        // "1.2.1" gives 0 vs 1, so true. A non-numeric part throws NumberFormatException.
        String[] l = local.split("\\.");
        String[] r = remote.split("\\.");
        for (int i = 0; i < Math.max(l.length, r.length); i++) {
            int a = i < l.length ? Integer.parseInt(l[i]) : 0;
            int b = i < r.length ? Integer.parseInt(r[i]) : 0;
            if (a != b) {
                return b > a;
            }
        }
        return false;
    }

    /**
     * 拨打客服电话
     */
    public static void callServicePhone(Activity activity) {
        // ACTION_DIAL opens the dialer with the number filled in, and the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.getString(R.string.service_phone)));
        activity.startActivity(intent);
    }
}
