/*
 * Runs QQ sign-in through the Tencent SDK in two modes. getAuthInfo hands only the token and
 * openid to its callback. loginWithFrom goes on to submit them, with an expiry time and device
 * ids, to PassportManager's SNS login inside an AsyncLoginTask. Both modes store the current
 * call's listener in mUiListener, and the host must forward onActivityResult here so the SDK can
 * deliver its result to that listener. Because a later call replaces the field, results passed
 * through onActivityResult go to the listener of the newest call.
 */
package com.youku.usercenter.passport.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taobao.tlog.adapter.AdapterForTLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.callback.SNSLoginCallback;
import com.youku.usercenter.passport.data.SNSLoginData;
import com.youku.usercenter.passport.result.SNSAuthResult;
import com.youku.usercenter.passport.result.SNSLoginResult;
import com.youku.usercenter.passport.task.AsyncLoginTask;
import com.youku.usercenter.passport.util.DeviceInfo;
import com.youku.usercenter.passport.util.ErrorLogger;

import org.json.JSONObject;

/**
 * Drives QQ login through the Tencent SDK; one Tencent instance is created lazily and reused,
 * and each call gets a listener of its own.
 */
public class QQLoginHandlerNative implements SNSLoginHandler {
	private Tencent mTencent;

	private IUiListener mUiListener;

	private String mAppId;

	public QQLoginHandlerNative(String appId) {
		mAppId = appId;
	}

	private void initTencent(final Context context, final ICallback<SNSAuthResult> callback) {
		// The Tencent instance is made once; the listener is made anew for each call, so it
		// reports to that call's callback.
		if (mTencent == null) {
			mTencent = Tencent.createInstance(mAppId, context);
		}
		mUiListener = new IUiListener() {

			// Cancelling reports nothing to the callback.
			@Override
			public void onCancel() {
			}

			@Override
			public void onComplete(Object response) {
				try {
					SNSAuthResult result = new SNSAuthResult();

					// If access_token or openid is missing, getString throws; the exception is
					// only logged and the callback hears nothing.
					String accessToken = ((JSONObject)response).getString("access_token");
					String openId = ((JSONObject)response).getString("openid");

					result.mAccessToken = accessToken;
					result.mTuid = openId;

					if (callback != null) {
						callback.onSuccess(result);
					}
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
			}

			@Override
			public void onError(UiError error) {
				// error.errorMessage becomes the result message; no token fields are set.
				SNSAuthResult result = new SNSAuthResult();

				result.setResultMsg(error.errorMessage);
				if (callback != null) {
					callback.onFailure(result);
				}
			}

		};
	}

	private void submitSNSLogin(final Context context, final SNSLoginCallback<SNSLoginResult> callback,
			final String accessToken, final String userId, final long expireTime, final String from) {
		// The login runs inside the task's doInBackground, and doLogin returns null. The outcome
		// therefore reaches the caller only through callback, via PassportManager's SNSLogin.
		new AsyncLoginTask(null) {
			protected String doLogin(String... params) {
				SNSLoginData data = new SNSLoginData();
				data.mTlsite = SNSLoginData.TLSITE_QQ;
				data.mAccessToken = accessToken;
				data.mUserId = userId;
				data.mAccessTokenExpireTime = expireTime;
				data.mFrom = from;
				data.mUMID = DeviceInfo.getUmid(context);
				data.mWua = DeviceInfo.getWua(context);
				PassportManager.getInstance().SNSLogin(callback, data);
				return null;
			}

			@Override
			protected Object doInBackground(Object[] params) {
				return doLogin();
			}
		}.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results with request code 11101 and RESULT_OK are handed to the SDK. Cancelled or
		// failed results are dropped here, so through this path no listener method runs for them.
		if (requestCode == 11101 && resultCode == Activity.RESULT_OK) {
			if (mTencent != null) {
				Tencent.handleResultData(data, mUiListener);
			}
		}
	}

	@Override
	public void getAuthInfo(Activity activity, ICallback<SNSAuthResult> callback) {
		// getAuthInfo passes the activity itself to initTencent, so if this is the first call, the
		// Tencent instance is created with the activity as its context.
		initTencent(activity, callback);

		if (mTencent != null) {
			mTencent.login(activity, "get_user_info", mUiListener);
		} else {
			AdapterForTLog.loge("QQLoginHandlerNative", "getAuthInfo mTencent is null");
		}
	}

	@Override
	public void login(Activity activity, SNSLoginCallback<SNSLoginResult> callback) {
		// login is loginWithFrom with a null from value.
		loginWithFrom(activity, null, callback);
	}

	@Override
	public void loginWithFrom(Activity activity, final String from, final SNSLoginCallback<SNSLoginResult> callback) {
		// The application context is kept rather than the activity, because the instance
		// outlives this activity. The listener is made anew for each login, with its callback.
		final Context appContext = activity.getApplicationContext();
		if (mTencent == null) {
			mTencent = Tencent.createInstance(mAppId, appContext);
		}

		mUiListener = new IUiListener() {
			@Override
			public void onCancel() {
			}

			@Override
			public void onComplete(Object response) {
				try {
					String accessToken = ((JSONObject)response).getString("access_token");
					String openId = ((JSONObject)response).getString("openid");
					// expires_in is multiplied by 1000 and added to PassportManager's current time
					// to give an absolute expiry. For example, 7200 adds 7,200,000 to it.
					long expireTime = ((JSONObject)response).getLong("expires_in") * 1000
							+ PassportManager.getInstance().getCurrentTime();

					submitSNSLogin(appContext, callback, accessToken, openId, expireTime, from);
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
			}

			@Override
			public void onError(UiError error) {
				// Unlike the auth listener, this one calls callback without a null check, so
				// loginWithFrom needs a non-null callback for the error path.
				SNSLoginResult result = new SNSLoginResult();
				result.setResultMsg(error.errorMessage);
				callback.onFailure(result);
			}
		};

		if (mTencent != null) {
			mTencent.login(activity, "get_user_info", mUiListener);
		} else {
			AdapterForTLog.loge("QQLoginHandlerNative", "Login() mTencent is null");
		}
	}

}
