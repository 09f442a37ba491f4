/*
 * Links the login screen to the input check. login passes the phone and password to
 * LoginInterfaceImplement, and only on success asks the LoginView to send the actual login request
 * with the same values. startRegister and startForget forward navigation straight to the view.
 */
package com.melnorex.huajindealers.presenter;

import android.content.Context;

import com.melnorex.huajindealers.model.LoginInterface;
import com.melnorex.huajindealers.model.LoginInterfaceImplement;
import com.melnorex.huajindealers.model.OnLoginListener;
import com.melnorex.huajindealers.view.LoginView;

public class LoginPresenter {

    private LoginInterface userBiz;
    private LoginView userLoginView;

    public LoginPresenter(LoginView userLoginView) {
        this.userLoginView = userLoginView;
        userBiz = new LoginInterfaceImplement();
    }


    public void login(Context mContext, final String mPhone, final String mPassword) {
        userBiz.validateCredentials(mContext, mPhone, mPassword, new OnLoginListener() {
            @Override
            public void validateSuccess() {
                if (userLoginView != null) {
                    userLoginView.loginRequest(mPhone, mPassword);
                }
            }

            // Nothing to do here, because every failing check has already shown its own error
            // dialog.
            @Override
            public void validateFailed() {}
        });
    }


    public void startRegister() {
        userLoginView.navigateToRegister();
    }

    public void startForget() {
        userLoginView.navigateToForget();
    }
}
