/*
 * Receives the Weibo SSO result for a login. A valid token leads to owner.startLoginTask with the
 * uid, access token, refresh token and expiry, passing the activity as the task's login context.
 * An invalid session or an SDK exception reports THIRD_PARTY_UID_NULL. A cancel reports the
 * localized cancel message. A null bundle reports nothing.
 */
package com.youku.usercenter.passport.handler;

import android.app.Activity;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.callback.SNSLoginCallback;
import com.youku.usercenter.passport.result.SNSLoginResult;

/**
 * 微博登录回调
 * 
 *
 */
class WeiboLoginListener implements WeiboAuthListener {
	final WeiboLoginHandler owner;
	final Activity activity;
	/**
	 * Called without a null check in every path, so it must be non-null.
	 */
	final SNSLoginCallback callback;
	final String from;

	WeiboLoginListener(WeiboLoginHandler weiboLoginHandler, Activity activity, SNSLoginCallback snsLoginCallback, String from) {
		owner = weiboLoginHandler;
		this.activity = activity;
		callback = snsLoginCallback;
		this.from = from;
	}

	@Override
	public void onComplete(Bundle bundle) {
		// A null bundle ends the flow without calling the callback.
		if (bundle != null) {
			// 从 Bundle 中解析 Token
			Oauth2AccessToken oauth2AccessToken = Oauth2AccessToken.parseAccessToken(bundle);
			// 判断 token 是否可用
			if (oauth2AccessToken.isSessionValid()) {
				// 获取token过期时间点
				long accessTokenExpireTime = oauth2AccessToken.getExpiresTime();
				// refreshToken过期时间点等于accessToken过期时间点
				long refreshTimeExpireTime = accessTokenExpireTime;
				// The activity becomes the task's loginContext, which the task reads for device
				// info.
				owner.startLoginTask(activity, callback, oauth2AccessToken.getUid(), oauth2AccessToken.getToken(), oauth2AccessToken.getRefreshToken(),
						accessTokenExpireTime, refreshTimeExpireTime, from);
			} else {
				// An invalid session is reported with THIRD_PARTY_UID_NULL, the same code used for
				// an SDK exception.
				SNSLoginResult result = new SNSLoginResult();
				result.setResultCode(SNSLoginResult.THIRD_PARTY_UID_NULL);
				callback.onFailure(result);
			}
		}
	}

	@Override
	public void onCancel() {
		SNSLoginResult result = new SNSLoginResult();
		// The message comes from the activity's resources, and the result code is left at its
		// default.
		result.setResultMsg(activity.getResources().getString(R.string.passport_sns_login_cancel));
		callback.onFailure(result);
	}

	@Override
	public void onWeiboException(WeiboException e) {
		SNSLoginResult result = new SNSLoginResult();
		// The exception object is not passed on; only the code reaches the callback.
		result.setResultCode(SNSLoginResult.THIRD_PARTY_UID_NULL);
		callback.onFailure(result);
	}
}
