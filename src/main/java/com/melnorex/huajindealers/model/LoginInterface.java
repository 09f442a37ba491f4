/*
 * Contract for checking login input and reporting the outcome through an OnLoginListener.
 */
package com.melnorex.huajindealers.model;

import android.content.Context;

public interface LoginInterface {
    void validateCredentials(Context mContext, String mPhone, String password, OnLoginListener loginListener);
}
