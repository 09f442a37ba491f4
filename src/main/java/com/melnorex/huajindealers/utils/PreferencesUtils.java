/*
 * Keeps the app's session and cache values in the default SharedPreferences. These cover the login
 * flag, the six dealer profile fields, customer id and phone, token, two update-time strings and a
 * per-customer cart count. Each setter writes with commit, which blocks until the value is
 * written. Getters fall back to null, false or 0 when a key was never saved. Cart counts are keyed
 * by the currently stored customer id, so setCustomerId has to run before the cart methods for a
 * count to belong to the right customer.
 */
package com.melnorex.huajindealers.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesUtils {

    /**
     * 保存是否登录标志
     */
    public static void setIsLogin(Context context, boolean flag) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        // commit is synchronous, so the flag is persisted by the time this method returns.
        shared.edit().putBoolean("hasLogin", flag).commit();// 提交
    }

    /**
     * 获取是否登录
     */
    public static boolean getIsLogin(Context context) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false when the flag was never saved.
        return shared.getBoolean("hasLogin", false);
    }

    /**
     * 保存用户信息
     */
    public static void saveUserInfo(Context context, String dealer_name, String dealer_address, String identity_card, String vendor_id, String dealer_id, String phone) {
        // Each field gets its own edit and commit, giving six separate synchronous writes. Passing
        // null for a field removes that key, as putString with null does.
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        shared.edit().putString("dealer_name", dealer_name).commit();// 提交
        shared.edit().putString("dealer_address", dealer_address).commit();// 提交
        shared.edit().putString("identity_card", identity_card).commit();// 提交
        shared.edit().putString("vendor_id", vendor_id).commit();// 提交
        shared.edit().putString("dealer_id", dealer_id).commit();// 提交
        shared.edit().putString("phone", phone).commit();// 提交

    }

    /**
     * 获取用户信息
     */
    public static String[] getUserInfo(Context context) {
        // Missing keys read as null here.
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        String dealer_name = shared.getString("dealer_name", null);
        String dealer_address = shared.getString("dealer_address", null);
        String identity_card = shared.getString("identity_card", null);
        String vendor_id = shared.getString("vendor_id", null);
        String dealer_id = shared.getString("dealer_id", null);
        String phone = shared.getString("phone", null);
        String[] user = null;
        // Null is returned only when all six keys are absent. If any one exists the array is built
        // in the fixed order name, address, identity card, vendor id, dealer id, phone, with
        // absent ones as null. For example, only phone saved gives [null, null, null, null, null,
        // phone].
        if (dealer_name != null || dealer_address != null || identity_card != null || vendor_id != null || dealer_id != null || phone != null) {
            user = new String[]{dealer_name, dealer_address, identity_card, vendor_id, dealer_id, phone};
        }
        return user;
    }

    /**
     * 删除用户信息
     */
    public static void deleteUserInfo(Context context) {
        // Removes just the six profile keys; the login flag, customer id and phone, token, update
        // times and cart counts are left in place.
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        shared.edit().remove("dealer_name").commit();
        shared.edit().remove("dealer_address").commit();
        shared.edit().remove("identity_card").commit();
        shared.edit().remove("vendor_id").commit();
        shared.edit().remove("dealer_id").commit();
        shared.edit().remove("phone").commit();
    }

    /**
     * 保存customer_id信息
     */
    public static void setCustomerId(Context context, String customer_id) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        shared.edit().putString("customer_id", customer_id).commit();// 提交
    }

    /**
     * 获取customer_id信息
     */
    public static String getCustomerId(Context context) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        // Null when no customer id has been saved.
        return shared.getString("customer_id", null);
    }

    /**
     * 保存customer_Phone信息
     */
    public static void setCustomerPhone(Context context, String customer_phone) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        shared.edit().putString("customer_phone", customer_phone).commit();// 提交
    }

    /**
     * 获取customer_Phone信息
     */
    public static String getCustomerPhone(Context context) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        return shared.getString("customer_phone", null);
    }

    /**
     * 保存Category更新时间
     */
    public static void setCategoryUpdateTime(Context context, String category_time) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        // The time is stored as the given string, without any parsing or format check.
        shared.edit().putString("category_time", category_time).commit();// 提交
    }

    /**
     * 获取Category更新时间
     */
    public static String getCategoryUpdateTime(Context context) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        return shared.getString("category_time", null);
    }

    /**
     * 保存Home更新时间
     */
    public static void setHomeUpdateTime(Context context, String home_time) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        shared.edit().putString("home_time", home_time).commit();// 提交
    }

    /**
     * 获取Home更新时间
     */
    public static String getHomeUpdateTime(Context context) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        // Null when no home update time has been saved.
        return shared.getString("home_time", null);
    }


    //    获取购物车内产品数量
    public static int getCartNum(Context context) {
        String customer = getCustomerId(context);
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        // The count key appends the stored customer id, so the id "42" reads "shop_cart_num42".
        // With no id saved, string concatenation gives "shop_cart_numnull". A key never written
        // reads as 0.
        return shared.getInt("shop_cart_num" + customer, 0);
    }

    //    设置购物车内产品数量
    public static void setCartNum(Context context, int cartNum) {
        String customer = getCustomerId(context);
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        // Uses whatever customer id is stored at call time, so changing the customer afterwards
        // does not move this count.
        shared.edit().putInt("shop_cart_num" + customer, cartNum).commit();
    }

    /**
     * 设置Token
     */
    public static void setToken(Context context, String token) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        shared.edit().putString("token", token).commit();// 提交
    }

    /**
     * 获取Token
     */
    public static String getToken(Context context) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        // Null when no token has been saved.
        return shared.getString("token", null);
    }

}
