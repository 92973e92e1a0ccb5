/*
 * Runs one server login for a Weibo user in the background. It builds SNSLoginData for the Weibo
 * site from the tokens and expiry times captured at construction, adds device identifiers, and
 * passes the data with the callback to PassportManager.SNSLogin. The task itself returns null, so
 * the outcome reaches the caller only through that callback.
 */
package com.youku.usercenter.passport.handler;

import android.content.Context;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.callback.SNSLoginCallback;
import com.youku.usercenter.passport.config.ConfigAsyncTask;
import com.youku.usercenter.passport.data.SNSLoginData;
import com.youku.usercenter.passport.e.DeviceInfo;

/**
 * 微博登录异步任务
 * 
 *
 */
class WeiboLoginTask extends ConfigAsyncTask {
	/**
	 * All fields are final and set once in the constructor, so a task carries a fixed snapshot of
	 * one authorization.
	 */
	final WeiboLoginHandler owner;
	final String userId;
	final String accessToken;
	final String refreshToken;
	final long accessTokenExpireTime;
	final long refreshTimeExpireTime;
	final String from;
	final Context loginContext;
	final SNSLoginCallback callback;

	WeiboLoginTask(WeiboLoginHandler weiboLoginHandler, Context context, String userId, String accessToken, String refreshToken,
			long accessTokenExpireTime, long refreshTimeExpireTime, String from, Context loginContext, SNSLoginCallback snsLoginCallback) {
		// context goes to ConfigAsyncTask, and loginContext is used for device info. WeiboLoginHandler
		// passes null as context.
		super(context);
		owner = weiboLoginHandler;
		this.userId = userId;
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
		this.accessTokenExpireTime = accessTokenExpireTime;
		this.refreshTimeExpireTime = refreshTimeExpireTime;
		this.from = from;
		this.loginContext = loginContext;
		callback = snsLoginCallback;
	}

	/**
	 * doInBackground delegates here, so building the data and calling SNSLogin both happen off the
	 * UI thread.
	 */
	protected String loginInBackground(String... args) {
		SNSLoginData snsLoginData = new SNSLoginData();
		// The site is fixed to Weibo; from is recorded separately in mFrom and does not change the
		// site.
		snsLoginData.mTlsite = SNSLoginData.TLSITE_WEIBO;
		snsLoginData.mUserId = userId;
		snsLoginData.mAccessToken = accessToken;
		snsLoginData.mRefreshToken = refreshToken;
		snsLoginData.mAccessTokenExpireTime = accessTokenExpireTime;
		snsLoginData.mRefreshTimeExpireTime = refreshTimeExpireTime;
		snsLoginData.mFrom = from;
		// UMID and Wua are read on the background thread from loginContext.
		snsLoginData.mUMID = DeviceInfo.getUmid(loginContext);
		snsLoginData.mWua = DeviceInfo.getWua(loginContext);
		// The callback is handed on as given, so SNSLogin reports the login outcome to it.
		PassportManager.getInstance().SNSLogin(callback, snsLoginData);
		// The returned value carries no result.
		return null;
	}

	@Override
	protected String doInBackground(String... args) {
		return loginInBackground(args);
	}
}
