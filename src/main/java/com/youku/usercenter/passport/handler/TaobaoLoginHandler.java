/*
 * Wraps a TaobaoLoginHandler2 created in the constructor and forwards all four SNSLoginHandler
 * calls to it unchanged, so Taobao login behaviour lives in that delegate. notifyAuthSuccess is
 * the only logic of its own.
 */
package com.youku.usercenter.passport.handler;

import android.app.Activity;
import android.content.Intent;

import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.callback.SNSLoginCallback;
import com.youku.usercenter.passport.result.SNSAuthResult;
import com.youku.usercenter.passport.result.SNSLoginResult;

public class TaobaoLoginHandler implements SNSLoginHandler {
	private SNSLoginHandler mDelegate;

	public TaobaoLoginHandler() {
		mDelegate = new TaobaoLoginHandler2();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mDelegate.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void getAuthInfo(Activity activity, ICallback<SNSAuthResult> callback) {
		mDelegate.getAuthInfo(activity, callback);
	}

	@Override
	public void login(Activity activity, SNSLoginCallback<SNSLoginResult> callback) {
		mDelegate.login(activity, callback);
	}

	@Override
	public void loginWithFrom(Activity activity, String from, SNSLoginCallback<SNSLoginResult> callback) {
		mDelegate.loginWithFrom(activity, from, callback);
	}

	/**
	 * Reports success with result code 0 and no token fields. callback must not be null, since it
	 * is called without a check.
	 */
	public void notifyAuthSuccess(ICallback<SNSAuthResult> callback) {
		SNSAuthResult result = new SNSAuthResult();
		result.setResultCode(0);
		callback.onSuccess(result);
	}

}
