package com.melnorex.huajindealers.view;

/**
 * 用户登录CallBack
 */
public interface LoginView {
    /**
     * 注册页CallBAck
     */
    void navigateToRegister();

    /**
     * 忘记密码页CallBAck
     */
    void navigateToForget();

    /**
     * 登录接口Callback
     *
     * @param phone_number 手机号
     * @param password 密码
     */
    void loginRequest(String phone_number, String password);

}
