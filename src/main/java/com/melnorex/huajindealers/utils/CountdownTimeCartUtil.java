/*
 * Drives a resend-code button from Android's CountDownTimer: each tick disables the button and
 * shows the whole seconds left, and onFinish enables it again with a resend label and clears the
 * held captcha. Nothing happens until the caller invokes start().
 */
package com.melnorex.huajindealers.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

public class CountdownTimeCartUtil extends CountDownTimer {

    private Button mButtonGetauthcode;
    private Context mContext;
    private String  captcha;

    //millisInFuture:总时长,countDownInterval:时间间隔
    public CountdownTimeCartUtil(long millisInFuture, long countDownInterval, Context pMContext, Button
            pButtonGetauthcode, String pCaptcha) {
        super(millisInFuture, countDownInterval);
        this.mButtonGetauthcode = pButtonGetauthcode;
        this.captcha = pCaptcha;
        this.mContext = pMContext;
    }

    //计时完毕时触发
    @Override
    public void onFinish() {
        this.captcha = null;
        mButtonGetauthcode.setClickable(true);
        mButtonGetauthcode.setText("重新发送验证码");
    }

    //计时过程显示
    @Override
    public void onTick(long millisUntilFinished) {
        mButtonGetauthcode.setClickable(false);
        // Integer division truncates, so 4999 ms left shows 4 seconds.
        mButtonGetauthcode.setText(millisUntilFinished / 1000 + "秒后重发");
    }

}
