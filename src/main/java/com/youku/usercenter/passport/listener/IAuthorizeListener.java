package com.youku.usercenter.passport.listener;

/**
 * 同步相关的监听器
 * 
 */
public interface IAuthorizeListener {
    /**
     * 退出 app
     */
    public void onExitApp();

    /**
     * 用户登录成功
     */
    public void onUserLogin();

    /**
     * 用户登出
     */
    public void onUserLogout();

    /**
     * 因为cookie 过期退出
     */
    public void onExpireLogout();
}
