package com.youku.usercenter.passport.listener;

/**
 * 同步token 相关的事件监听器
 */
public interface IRefreshTokenListener {

    /**
     * 刷新token
     * 
     * @param token
     */
    public void onTokenRefreshed(String token);
}
