/*
 * Wraps Weibo SDK single sign-on. authorize and loginWithSite each build an AuthInfo from appId
 * and redirectUrl, keep a new SsoHandler and start authorization with a listener.
 * WeiboAuthCallback hands back only the token. WeiboLoginListener carries on into startLoginTask,
 * which runs WeiboLoginTask to complete the login. The activity's onActivityResult must reach this
 * handler so that the SsoHandler can deliver its result.
 */
package com.youku.usercenter.passport.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.youku.usercenter.passport.analytics.TrackingHelper;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.callback.SNSLoginCallback;
import com.youku.usercenter.passport.result.SNSAuthResult;
import com.youku.usercenter.passport.result.SNSLoginResult;

public class WeiboLoginHandler implements SNSHandler {
	/**
	 * Null until authorize or loginWithSite runs, and replaced on each call, so onActivityResult
	 * feeds only the latest authorization.
	 */
	private SsoHandler ssoHandler;
	private String appId;
	private String redirectUrl;

	public WeiboLoginHandler(String appId, String redirectUrl) {
		this.appId = appId;
		this.redirectUrl = redirectUrl;
	}

	/**
	 * 请求开放平台登录接口
	 * 
	 * @param context
	 * @param callback
	 * @param userId
	 * @param accessToken
	 * @param refreshToken
	 * @param accessTokenExpireTime
	 * @param refreshTimeExpireTime
	 */
	final void startLoginTask(Context context, SNSLoginCallback<SNSLoginResult> callback, String userId, String accessToken, String refreshToken,
			long accessTokenExpireTime, long refreshTimeExpireTime, String from) {
		// The task gets null for its ConfigAsyncTask context, and the caller's context as loginContext
		// for device info.
		WeiboLoginTask task = new WeiboLoginTask(this, null, userId, accessToken, refreshToken, accessTokenExpireTime, refreshTimeExpireTime, from,
				context, callback);
		task.executeTask();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Before any authorization has started, results are dropped.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void authorize(Activity activity, ICallback<SNSAuthResult> callback) {
		// 传入AuthInfo对象
		AuthInfo authInfo = new AuthInfo(activity, appId, redirectUrl, "");
		// SSO 授权, ALL IN ONE
		ssoHandler = new SsoHandler(activity, authInfo);
		// 授权
		ssoHandler.authorize(new WeiboAuthCallback(this, callback));
	}

	@Override
	public void login(Activity activity, SNSLoginCallback<SNSLoginResult> callback) {
		// Plain login is loginWithSite with a null from.
		loginWithSite(activity, null, callback);
	}

	@Override
	public void loginWithSite(Activity activity, String from, SNSLoginCallback<SNSLoginResult> callback) {
		// 传入AuthInfo对象
		AuthInfo authInfo = new AuthInfo(activity, appId, redirectUrl, "");
		// SSO 授权, ALL IN ONE
		ssoHandler = new SsoHandler(activity, authInfo);
		// 授权
		ssoHandler.authorize(new WeiboLoginListener(this, activity, callback, from));
		// The click is tracked once authorization has started, whatever its outcome.
		TrackingHelper.trackControlClick("page_loginpassport", "YKThirdPartLoginWeibo", "a2h21.8280571.24.1");
	}
}
