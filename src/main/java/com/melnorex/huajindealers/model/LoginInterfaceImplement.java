/*
 * Checks the phone and password input locally, without any network call. It reports the result to
 * an OnLoginListener after a 10 ms delay, posted through a Handler on the calling thread.
 */
package com.melnorex.huajindealers.model;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.app.HuaJinApplication;
import com.melnorex.huajindealers.utils.HuaJinUtils;

public class LoginInterfaceImplement implements LoginInterface {

    @Override
    public void validateCredentials(final Context mContext, final String mPhone, final String password, final OnLoginListener loginListener) {
        // new Handler() binds to the current thread's Looper, so this must be called from a thread
        // that has one, such as the main thread; the listener callbacks then run on that thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            boolean isLoginSuccess = false;

            @Override
            public void run() {
                isLoginSuccess = validateUsernamePassword(mContext, mPhone, password);
                if (isLoginSuccess) {
                    loginListener.validateSuccess();
                } else {
                    loginListener.validateFailed();
                }
            }
        }, 10);
    }

    /**
     * Checks run in order: empty phone, empty password, then phone format. The first failure shows
     * its dialog and returns false, so at most one dialog appears. Example: a blank phone with a
     * blank password shows only the phone error.
     */
    private boolean validateUsernamePassword(Context mContext, String mPhone, String password) {
        boolean isValidate = false;
        if (TextUtils.isEmpty(mPhone)) {
            HuaJinUtils.showDialogMessage(mContext, HuaJinApplication.getContext().getString(R.string.login_put_phone_err));
            return isValidate;
        }
        if (TextUtils.isEmpty(password)) {
            HuaJinUtils.showDialogMessage(mContext, mContext.getString(R.string.login_put_pass_err));
            return isValidate;
        }
        if (HuaJinUtils.isMobileNO(mPhone)) {
            isValidate = true;
        } else {
            HuaJinUtils.showDialogMessage(mContext, mContext.getString(R.string.register_phone_format_err));
        }
        return isValidate;
    }
}
