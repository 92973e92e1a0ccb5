package com.youku.usercenter.passport.listener;

/**
 * 同步cookie 相关的事件监听器
 * 
 * @deprecated
 */
@Deprecated
public interface IRefreshCookieListener {

    /**
     * 完成 cookie 的刷新
     * 
     * @param cookie
     * @deprecated
     */
    @Deprecated
    public void onCookieRefreshed(String cookie);
}
