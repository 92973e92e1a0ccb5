/*
 * Runs QQ login through a web OAuth page. authorize and loginWithSite open MiscActivity with a QQ
 * authorize URL under request code 11101 and store the caller's context, callback and mode.
 * onActivityResult later reads the token from the returned intent. In auth mode the token alone
 * goes to the auth callback; in login mode it starts a QqOAuthLoginTask with an absolute expiry.
 * The stored fields are the only link between opening the page and receiving its result, so
 * onActivityResult must run on the same instance.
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
import com.youku.usercenter.passport.result.SNSAuthResult;
import com.youku.usercenter.passport.result.SNSLoginResult;
import com.youku.usercenter.passport.e.PassportLog;

import java.net.URLEncoder;

public class QqOAuthHandler implements SNSHandler {

    private String                          appId;
    /**
     * Set true by authorize and false by loginWithSite; it decides which stored callback
     * onActivityResult uses.
     */
    private boolean                         isAuthMode;
    private ICallback<SNSAuthResult>        authCallback;
    private SNSLoginCallback<SNSLoginResult>  loginCallback;
    private Context                         context;
    private String                          from;

    public QqOAuthHandler(String appId) {
        this.appId = appId;
    }

    /**
     * Builds the implicit-grant URL from the client id, response type token, the encoded redirect
     * URL and scope get_user_info. If encoding throws, for example on a null app id or redirect
     * URL, the exception is logged and the URL built so far is returned.
     */
    private String buildAuthUrl(String appId) {
        StringBuilder sb = new StringBuilder("https://graph.qq.com/oauth2.0/authorize");
        try {
            sb.append("?");
            sb.append("client_id=");
            sb.append(URLEncoder.encode(appId, "UTF-8"));
            sb.append("&response_type=token");
            sb.append("&redirect_uri=");
            String redirectUrl = PassportManager.getInstance().getConfig().mQQLoginOAuthRedirectUrl;
            sb.append(URLEncoder.encode(redirectUrl, "UTF-8"));
            sb.append("&scope=get_user_info");
        } catch (Exception e) {
            PassportLog.printStack(e);
        }
        return sb.toString();
    }

    private void loginWithToken(Context context, SNSLoginCallback<SNSLoginResult> callback,
            String accessToken, long expireTime, String from) {
        // The task gets null for the superclass context; device identifiers come from the stored
        // application context.
        new QqOAuthLoginTask(this, null, accessToken,
                expireTime, from, context, callback).executeTask();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11101) {
            // An OK result with an empty token does nothing and keeps the stored state. Any other
            // result code clears that state.
            if (resultCode == Activity.RESULT_OK) {
                String accessToken = data.getStringExtra("access_token");
                String expiresInString = data.getStringExtra("expires_in");
                if (!TextUtils.isEmpty(accessToken)) {
                    long expireTime = 0;
                    try {
                        // expires_in is seconds turned into milliseconds; for example, "7200" adds
                        // 7,200,000 to the current time. A missing or non-numeric value throws
                        // NumberFormatException, so expireTime stays 0.
                        long expiresIn = Long.parseLong(expiresInString) * 1000;
                        expireTime = PassportManager.getInstance().getCurrentTime() + expiresIn;
                    } catch (Exception e) {
                        PassportLog.printStack(e);
                    }
                    // The auth result carries only the token; the computed expiry is not passed
                    // on.
                    if (this.isAuthMode) {
                        if (this.authCallback != null) {
                            SNSAuthResult snsResult = new SNSAuthResult();
                            snsResult.mAccessToken = accessToken;
                            this.authCallback.onSuccess(snsResult);
                        }
                    } else {
                        loginWithToken(this.context, this.loginCallback, accessToken, expireTime, this.from);
                    }
                }
            } else {
                this.from = null;
                this.context = null;
                this.authCallback = null;
                this.loginCallback = null;
            }
        }
    }

    @Override
    public void authorize(Activity activity, ICallback<SNSAuthResult> callback) {
        try {
            Intent intent = new Intent();
            intent.setClass(activity, MiscActivity.class);
            intent.putExtra("type", "qq_oauth");
            intent.putExtra("url", buildAuthUrl(this.appId));
            // The request code must match the 11101 checked in onActivityResult. State is stored
            // after the launch call, so if the launch throws, the previous state is kept.
            activity.startActivityForResult(intent, 11101);
            this.isAuthMode = true;
            this.context = activity.getApplicationContext();
            this.authCallback = callback;
        } catch (Exception e) {
            PassportLog.printStack(e);
        }
    }

    @Override
    public void login(Activity activity, SNSLoginCallback<SNSLoginResult> callback) {
        loginWithSite(activity, null, callback);
    }

    @Override
    public void loginWithSite(Activity activity, String from, SNSLoginCallback<SNSLoginResult> callback) {
        try {
            Intent intent = new Intent();
            intent.setClass(activity, MiscActivity.class);
            intent.putExtra("type", "qq_oauth");
            intent.putExtra("url", buildAuthUrl(this.appId));
            activity.startActivityForResult(intent, 11101);
            this.isAuthMode = false;
            this.context = activity.getApplicationContext();
            this.loginCallback = callback;
            this.from = from;
        } catch (Exception e) {
            PassportLog.printStack(e);
        }
    }
}
