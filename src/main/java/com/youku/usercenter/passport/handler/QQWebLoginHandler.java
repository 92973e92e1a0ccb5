/*
 * Runs QQ OAuth in a MiscActivity web page instead of the SDK. getAuthInfo and loginWithFrom
 * launch the page with request code 11101 and store the mode, context, callbacks and from value in
 * fields; onActivityResult then reads the token the page returns. In auth-only mode just the token
 * goes to the auth callback. Otherwise the token is submitted with its expiry to PassportManager's
 * SNS login inside an AsyncLoginTask. One pending request is tracked at a time, because each new
 * call overwrites the fields.
 */
package com.youku.usercenter.passport.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.activity.MiscActivity;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.callback.SNSLoginCallback;
import com.youku.usercenter.passport.data.SNSLoginData;
import com.youku.usercenter.passport.result.SNSAuthResult;
import com.youku.usercenter.passport.result.SNSLoginResult;
import com.youku.usercenter.passport.task.AsyncLoginTask;
import com.youku.usercenter.passport.util.DeviceInfo;
import com.youku.usercenter.passport.util.ErrorLogger;

import java.net.URLEncoder;

public class QQWebLoginHandler implements SNSLoginHandler {

	private Context mContext;

	private SNSLoginCallback<SNSLoginResult> mLoginCallback;

	private ICallback<SNSAuthResult> mAuthCallback;

	private String mFrom;

	private boolean mIsAuthOnly;

	private String mClientId;
	
	public QQWebLoginHandler(String clientId) {
		mClientId = clientId;
	}

	private String buildAuthUrl(String clientId) {
		// Builds an implicit-grant request (response_type=token), with the client id and the
		// configured redirect URL encoded as UTF-8. If encoding throws, for example on a null
		// client id or redirect URL, the URL built so far is returned.
		StringBuilder builder = new StringBuilder("https://graph.qq.com/oauth2.0/authorize");

		try {
			builder.append("?");
			// client_id
			builder.append("client_id=");
			builder.append(URLEncoder.encode(clientId, "UTF-8"));

			// response_type
			builder.append("&response_type=token");

			// redirect_uri
			builder.append("&redirect_uri=");
			builder.append(URLEncoder.encode(PassportManager.getInstance().getConfig().mQQLoginOAuthRedirectUrl,
					"UTF-8"));

			// scope
			builder.append("&scope=get_user_info");
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

		return builder.toString();
	}

	private void submitSNSLogin(final Context context, final SNSLoginCallback<SNSLoginResult> callback,
			final String accessToken, final long expireTime, final String from) {
		new AsyncLoginTask(null) {
			protected String doLogin(String... params) {
				SNSLoginData data = new SNSLoginData();
				data.mTlsite = SNSLoginData.TLSITE_QQ;
				data.mAccessToken = accessToken;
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
		if (requestCode == 11101) {
			if (resultCode == Activity.RESULT_OK) {
				String accessToken = data.getStringExtra("access_token");
				String expiresIn = data.getStringExtra("expires_in");
				// An OK result with an empty token does nothing and leaves the stored fields as
				// they are.
				if (!TextUtils.isEmpty(accessToken)) {
					// expireTime stays 0 when expires_in is missing or not a number; otherwise it
					// is expires_in times 1000 plus the current time.
					long expireTime = 0;
					try {
						expireTime = Long.parseLong(expiresIn) * 1000 + PassportManager.getInstance().getCurrentTime();
					} catch (Exception e) {
						ErrorLogger.log(e);
					}

					if (mIsAuthOnly) {
						if (mAuthCallback != null) {
							SNSAuthResult result = new SNSAuthResult();
							// Auth-only results carry just the token; no openid is given to the
							// callback.
							result.mAccessToken = accessToken;
							mAuthCallback.onSuccess(result);
						}
					} else {
						submitSNSLogin(mContext, mLoginCallback, accessToken, expireTime, mFrom);
					}
				}
			} else {
				// Any non-OK result drops the stored context, callbacks and from value, and no
				// callback is told of the cancellation.
				mContext = null;
				mLoginCallback = null;
				mAuthCallback = null;
				mFrom = null;
			}
		}
	}

	@Override
	public void getAuthInfo(Activity activity, ICallback<SNSAuthResult> callback) {
		try {
			Intent i = new Intent();
			i.setClass(activity, MiscActivity.class);
			i.putExtra("type", "qq_oauth");
			i.putExtra("url", buildAuthUrl(mClientId));
			activity.startActivityForResult(i, 11101);

			// The fields are set only after the launch succeeds, so a launch that throws leaves
			// the previous request's state in place.
			mIsAuthOnly = true;
			mContext = activity.getApplicationContext();
			mAuthCallback = callback;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void login(Activity activity, SNSLoginCallback<SNSLoginResult> callback) {
		loginWithFrom(activity, null, callback);
	}

	@Override
	public void loginWithFrom(Activity activity, String from, SNSLoginCallback<SNSLoginResult> callback) {
		try {
			Intent i = new Intent();
			i.setClass(activity, MiscActivity.class);
			i.putExtra("type", "qq_oauth");
			i.putExtra("url", buildAuthUrl(mClientId));
			activity.startActivityForResult(i, 11101);

			mIsAuthOnly = false;
			mContext = activity.getApplicationContext();
			mLoginCallback = callback;
			mFrom = from;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

}
