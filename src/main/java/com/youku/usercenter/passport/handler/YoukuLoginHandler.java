/*
 * Logs in through an authorization screen once ToastUtils.isYoukuInstalled reports the app
 * present. loginWithSite stores the callback and asks the service for an auth sign, and
 * YoukuAuthCallback launches authorization under request code 1001. onActivityResult then turns a
 * returned auth_code into a loginByAuthCode call. Any other 1001 result is reported as a cancel.
 * authorize is empty.
 */
package com.youku.usercenter.passport.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.analytics.TrackingHelper;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.callback.SNSLoginCallback;
import com.youku.usercenter.passport.data.SNSLoginData;
import com.youku.usercenter.passport.result.SNSAuthResult;
import com.youku.usercenter.passport.result.SNSLoginResult;
import com.youku.usercenter.passport.e.ToastUtils;

public class YoukuLoginHandler implements SNSHandler {

	/**
	 * Package-private so YoukuAuthCallback can read it, and set only when the app is installed.
	 */
	SNSLoginCallback<SNSLoginResult> callback;

	public YoukuLoginHandler() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 获取authSign，授权完成的回调在onActivityResult中
		if (1001 == requestCode && Activity.RESULT_OK == resultCode && null != data) {
			// 获取authcode
			String authcode = data.getStringExtra("auth_code");
			// An OK result with an empty auth_code ends with no call to the callback.
			if (!TextUtils.isEmpty(authcode)) {
				SNSLoginData snsLoginData = new SNSLoginData();
				snsLoginData.mAuthCode = authcode;
				// The stored callback gets the outcome of the auth-code login.
				PassportManager.getInstance().getService().loginByAuthCode(callback, snsLoginData);
			}
		} else if (1001 == requestCode) {
			// No activity is held here, so the message comes from the config context.
			Context context = PassportManager.getInstance().getConfig().mContext;
			String errorMsg = context.getResources().getString(R.string.passport_sns_login_cancel);
			if (callback != null) {
				SNSLoginResult result = new SNSLoginResult();
				result.setResultMsg(errorMsg);
				callback.onFailure(result);
			} else {
				ToastUtils.showToast(context, errorMsg);
			}
		}
	}

	@Override
	public void authorize(Activity activity, ICallback<SNSAuthResult> callback) {

	}

	@Override
	public void login(Activity activity, SNSLoginCallback<SNSLoginResult> callback) {
		loginWithSite(activity, null, callback);
	}

	@Override
	public void loginWithSite(Activity activity, String from, SNSLoginCallback<SNSLoginResult> callback) {
		TrackingHelper.trackControlClick("page_loginpassport", "YKLoginByGrantClick", "a2h21.8280571.31.1");
		if (ToastUtils.isYoukuInstalled(activity)) {
			this.callback = callback;
			// The sign reply goes to YoukuAuthCallback, which starts the authorization screen.
			PassportManager.getInstance().getService().getAuthSign(new YoukuAuthCallback(this, activity));
		} else {
			// The failure result carries only this message; its code keeps the default.
			String message = activity.getString(R.string.passport_youku_uninstall);
			if (callback != null) {
				SNSLoginResult result = new SNSLoginResult();
				result.setResultMsg(message);
				callback.onFailure(result);
			} else {
				ToastUtils.showToast(activity, message);
			}
		}
	}
}
