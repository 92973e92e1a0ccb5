/*
 * Handles the reply to a request for an auth sign. On success it launches authorization with the
 * sign under request code 1001, the code YoukuLoginHandler.onActivityResult checks. On failure it
 * copies the code and message into an SNSLoginResult for the owner's callback, or shows a toast
 * when there is no callback.
 */
package com.youku.usercenter.passport.handler;

import android.app.Activity;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.result.AuthSignResult;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.result.SNSLoginResult;
import com.youku.usercenter.passport.e.ToastUtils;

class YoukuAuthCallback implements ICallback {
	final YoukuLoginHandler owner;
	final Activity activity;

	YoukuAuthCallback(YoukuLoginHandler youkuLoginHandler, Activity activity) {
		owner = youkuLoginHandler;
		this.activity = activity;
	}

	public void onAuthSignSuccess(AuthSignResult result) {
		// 1001 must stay equal to the request code checked in YoukuLoginHandler.onActivityResult.
		PassportManager.getInstance().getService().startAuthorize(activity, result.mAuthSign, 1001);
	}

	public void onAuthSignFailure(AuthSignResult result) {
		// Reads the owner's callback at failure time, which loginWithSite set before requesting
		// the sign.
		if (owner.callback != null) {
			SNSLoginResult snsLoginResult = new SNSLoginResult();
			snsLoginResult.setResultCode(result.getResultCode());
			snsLoginResult.setResultMsg(result.getResultMsg());
			owner.callback.onFailure(snsLoginResult);
		} else {
			ToastUtils.showToast(activity, result.getResultMsg());
		}
	}

	@Override
	public void onFailure(Result result) {
		// Expects an AuthSignResult; any other Result subtype throws ClassCastException.
		onAuthSignFailure((AuthSignResult) result);
	}

	@Override
	public void onSuccess(Result result) {
		onAuthSignSuccess((AuthSignResult) result);
	}
}
