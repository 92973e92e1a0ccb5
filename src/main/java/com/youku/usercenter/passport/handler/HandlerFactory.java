/*
 * Maps a third-party login source string to a new SNSLoginHandler, building a fresh instance on
 * every call. The QQ, Weibo, Alipay and WeChat handlers receive app ids read from
 * PassportManager's config at that moment.
 */
package com.youku.usercenter.passport.handler;

import com.youku.usercenter.passport.PassportConfig;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.data.SNSLoginData;

public class HandlerFactory {

	/**
	 * The comparison starts from the constant, so a null source matches nothing. A null or unknown
	 * source returns null, so callers must check the result.
	 */
	public static SNSLoginHandler createHandler(String source) {
		SNSLoginHandler handler = null;

		if (SNSLoginData.TLSITE_YOUKU.equals(source)) {
			handler = new YoukuLoginHandler();
		} else if (SNSLoginData.TLSITE_QUICK.equals(source)) {
			// The quick source reuses the Youku handler, built with its flag set to true.
			handler = new YoukuLoginHandler(true);
		} else if (SNSLoginData.TLSITE_QQ.equals(source)) {
			handler = new QQSdkLoginHandler(PassportManager.getInstance().getConfig().mQQAppId);
		} else if (SNSLoginData.TLSITE_TAOBAO.equals(source)) {
			handler = new TaobaoLoginHandler();
		} else if (SNSLoginData.TLSITE_WEIBO.equals(source)) {
			PassportConfig config = PassportManager.getInstance().getConfig();
			handler = new WeiboLoginHandler(config.mWeiboAppId, config.mWeiboRedirectUrl);
		} else if (SNSLoginData.TLSITE_ALIPAY.equals(source)) {
			PassportConfig config = PassportManager.getInstance().getConfig();
			handler = new AlipayLoginHandler(config.mAlipayAppId);
		} else if (SNSLoginData.TLSITE_WECHAT.equals(source)) {
			PassportConfig config = PassportManager.getInstance().getConfig();
			handler = new WechatLoginHandler(config.mMMAppId);
		}

		return handler;
	}

}
