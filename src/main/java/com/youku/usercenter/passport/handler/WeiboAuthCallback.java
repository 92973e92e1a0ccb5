/*
 * Turns the outcome of a Weibo SDK authorization into an SNSAuthResult for an ICallback. A valid
 * session fills in the uid and access token and reports success. An invalid session or an SDK
 * exception reports failure with an empty result. A null bundle and onCancel do nothing, so the
 * callback never hears back in those cases.
 */
package com.youku.usercenter.passport.handler;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.result.SNSAuthResult;

class WeiboAuthCallback implements WeiboAuthListener {
	final WeiboLoginHandler owner;
	final ICallback callback;

	WeiboAuthCallback(WeiboLoginHandler weiboLoginHandler, ICallback callback) {
		owner = weiboLoginHandler;
		this.callback = callback;
	}

	@Override
	public void onComplete(Bundle bundle) {
		// A null bundle returns without calling the callback.
		if (bundle == null) {
			return;
		}
		// 从 Bundle 中解析 Token
		Oauth2AccessToken oauth2AccessToken = Oauth2AccessToken.parseAccessToken(bundle);
		SNSAuthResult result = new SNSAuthResult();
		if (oauth2AccessToken.isSessionValid()) {
			result.mTuid = oauth2AccessToken.getUid();
			result.mAccessToken = oauth2AccessToken.getToken();
			if (callback != null) {
				callback.onSuccess(result);
			}
		} else if (callback != null) {
			// The failure result carries no uid or token.
			callback.onFailure(result);
		}
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onWeiboException(WeiboException e) {
		if (callback != null) {
			SNSAuthResult result = new SNSAuthResult();
			callback.onFailure(result);
		}
	}
}
