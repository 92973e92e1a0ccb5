/*
 * Maps a third-party site constant to a new handler, passing each the app id or redirect URL it
 * needs from the current passport config.
 */
package com.youku.usercenter.passport.handler;

import com.youku.usercenter.passport.PassportConfig;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.data.SNSLoginData;

public class SNSHandlerFactory {

    /**
     * Each call builds a new handler and reads the config at that time. Any tlSite matching none
     * of the six constants, null included, gives null, so callers must check.
     */
    public static SNSHandler create(String tlSite) {
        SNSHandler handler = null;
        if (SNSLoginData.TLSITE_YOUKU.equals(tlSite)) {
            handler = new YoukuLoginHandler();
        } else if (SNSLoginData.TLSITE_QQ.equals(tlSite)) {
            String appId = PassportManager.getInstance().getConfig().mQQAppId;
            handler = new QqLoginHandler(appId);
        } else if (SNSLoginData.TLSITE_TAOBAO.equals(tlSite)) {
            // Taobao is served by SNSLoginDelegate rather than by a site-specific handler.
            handler = new SNSLoginDelegate();
        } else if (SNSLoginData.TLSITE_WEIBO.equals(tlSite)) {
            PassportConfig config = PassportManager.getInstance().getConfig();
            handler = new WeiboLoginHandler(config.mWeiboAppId, config.mWeiboRedirectUrl);
        } else if (SNSLoginData.TLSITE_ALIPAY.equals(tlSite)) {
            PassportConfig config = PassportManager.getInstance().getConfig();
            handler = new AlipayLoginHandler(config.mAlipayAppId);
        } else if (SNSLoginData.TLSITE_WECHAT.equals(tlSite)) {
            PassportConfig config = PassportManager.getInstance().getConfig();
            handler = new WechatLoginHandler(config.mMMAppId);
        }
        return handler;
    }
}
