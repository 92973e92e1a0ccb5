/*
 * Asks the passport service to sign a request for the Alipay client, then hands the rest of the
 * flow to a listener. The sign data carries the app id, the Alipay site tag and the SDK version
 * reported by PayTask. authorize passes the request to AlipayAuthListener and the login paths pass
 * it to AlipayLoginListener, each built with this handler, the activity and the callback.
 * startLoginTask runs AlipayLoginTask with a user id and auth code. onActivityResult is empty, so
 * activity results have no effect here.
 */
package com.youku.usercenter.passport.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.analytics.TrackingHelper;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.callback.SNSLoginCallback;
import com.youku.usercenter.passport.data.SNSSignData;
import com.youku.usercenter.passport.result.SNSAuthResult;
import com.youku.usercenter.passport.result.SNSLoginResult;

public class AlipayLoginHandler implements SNSHandler {
	/**
	 * Set once in the constructor and copied into every sign request as mClientId.
	 */
	private String appId;

	public AlipayLoginHandler(String appId) {
		this.appId = appId;
	}

	/**
	 * 解析引号里的内容
	 * 
	 * @param srcStr
	 * @return
	 */
	final String extractQuotedValue(String srcStr) {
		// Example: srcStr result="abc" splits on =" into result and abc", and the text up to the
		// last quote gives abc. Without =" in the input, index 1 does not exist and this throws
		// ArrayIndexOutOfBoundsException. Only the second split piece is read, so anything after a
		// second =" is kept up to its last quote.
		String[] arrayStr = srcStr.split("=\"");
		return arrayStr[1].substring(0, arrayStr[1].lastIndexOf("\""));
	}

	/**
	 * 解析花括号中的内容
	 * 
	 * @param srcStr
	 * @param key
	 * @return
	 */
	final String extractBracedValue(String srcStr, String key) {
		// Example: key "result" with srcStr result={abc} gives abc. The end is the last } in the
		// whole string, and the prefix must be present.
		String prefix = key + "={";
		int startIndex = srcStr.indexOf(prefix) + prefix.length();
		return srcStr.substring(startIndex, srcStr.lastIndexOf("}"));
	}

	/**
	 * 请求开放平台登录接口
	 * 
	 * @param context
	 * @param callback
	 * @param userId
	 * @param authCode
	 * @param from
	 */
	final void startLoginTask(Context context, SNSLoginCallback<SNSLoginResult> callback, String userId, String authCode,
			String from) {
		// The second argument is passed as null, and the caller's context and callback go in the
		// last two places.
		AlipayLoginTask task = new AlipayLoginTask(this, null, userId, authCode, from, context, callback);
		task.executeTask();
	}

	@Override
	public void authorize(Activity activity, ICallback<SNSAuthResult> callback) {
		SNSSignData snsSignData = new SNSSignData();
		snsSignData.mClientId = appId;
		snsSignData.mTlsite = SNSSignData.SIGN_ALIPAY;
		// The version is read from a fresh PayTask for each request.
		snsSignData.mSNSSDKVersion = new PayTask(activity).getVersion();
		// The sign request goes out here, and its outcome reaches the caller only through
		// AlipayAuthListener.
		PassportManager.getInstance().getService().requestSNSSign(new AlipayAuthListener(this, activity, callback), snsSignData);
	}

	@Override
	public void login(Activity activity, SNSLoginCallback<SNSLoginResult> callback) {
		// Plain login is loginWithSite with a null from.
		loginWithSite(activity, null, callback);
	}

	@Override
	public void loginWithSite(Activity activity, String from, SNSLoginCallback<SNSLoginResult> callback) {
		SNSSignData snsSignData = new SNSSignData();
		snsSignData.mClientId = appId;
		snsSignData.mTlsite = SNSSignData.SIGN_ALIPAY;
		snsSignData.mSNSSDKVersion = new PayTask(activity).getVersion();
		PassportManager.getInstance().getService().requestSNSSign(new AlipayLoginListener(this, activity, callback, from), snsSignData);
		// The click is tracked once the sign request has been sent, whatever its outcome.
		TrackingHelper.trackControlClick("page_loginpassport", "YKThirdPartLoginAlipay", "a2h21.8280571.23.1");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
