/*
 * Entry point for QQ login that forwards every call to one of two handlers. The choice is made
 * once in the constructor: the OAuth web flow when the config flag mQQLoginUseOAuth is set,
 * otherwise the Tencent SDK flow.
 */
package com.youku.usercenter.passport.handler;

import android.app.Activity;
import android.content.Intent;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.callback.SNSLoginCallback;
import com.youku.usercenter.passport.result.SNSAuthResult;
import com.youku.usercenter.passport.result.SNSLoginResult;
import com.youku.usercenter.passport.analytics.TrackingHelper;

public class QqLoginHandler implements SNSHandler {

    /**
     * Fixed for this object's lifetime; a config change after construction has no effect on it.
     */
    private SNSHandler  delegate;

    public QqLoginHandler(String appId) {
        if (PassportManager.getInstance().getConfig().mQQLoginUseOAuth) {
            this.delegate = new QqOAuthHandler(appId);
        } else {
            this.delegate = new QqSdkLoginHandler(appId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.delegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void authorize(Activity activity, ICallback<SNSAuthResult> callback) {
        this.delegate.authorize(activity, callback);
    }

    @Override
    public void login(Activity activity, SNSLoginCallback<SNSLoginResult> callback) {
        this.delegate.login(activity, callback);
    }

    @Override
    public void loginWithSite(Activity activity, String from, SNSLoginCallback<SNSLoginResult> callback) {
        this.delegate.loginWithSite(activity, from, callback);
        // Tracking is sent after the delegate call returns and only from loginWithSite, so login,
        // which forwards to the delegate's own login, records no click here.
        TrackingHelper.trackControlClick("page_loginpassport", "YKThirdPartLoginQq", "a2h21.8280571.25.1");
    }
}
