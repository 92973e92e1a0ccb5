/*
 * Forwards each SNSHandler call unchanged to one AlibcSNSLoginHandler created with the delegate,
 * so all login and authorization behavior comes from that handler.
 */
package com.youku.usercenter.passport.handler;

import android.app.Activity;
import android.content.Intent;

import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.callback.SNSLoginCallback;
import com.youku.usercenter.passport.result.SNSAuthResult;
import com.youku.usercenter.passport.result.SNSLoginResult;
import com.youku.usercenter.passport.analytics.TrackingHelper;

public class SNSLoginDelegate implements SNSHandler {
    private SNSHandler delegate = new AlibcSNSLoginHandler();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        delegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void authorize(Activity activity, ICallback<SNSAuthResult> callback) {
        delegate.authorize(activity, callback);
    }

    @Override
    public void login(Activity activity, SNSLoginCallback<SNSLoginResult> callback) {
        delegate.login(activity, callback);
    }

    @Override
    public void loginWithSite(Activity activity, String from, SNSLoginCallback<SNSLoginResult> callback) {
        delegate.loginWithSite(activity, from, callback);
        // Recorded as soon as loginWithSite returns, whatever outcome the login later reports
        // through callback.
        TrackingHelper.trackControlClick("page_loginpassport", "YKThirdPartLoginTaobao", "a2h21.8280571.22.1");
    }

    /**
     * Reports success without running any SDK step. The result carries only result code 0, and
     * callback must not be null.
     */
    public void returnAuthSuccess(ICallback<SNSAuthResult> callback) {
        SNSAuthResult result = new SNSAuthResult();
        result.setResultCode(0);
        callback.onSuccess(result);
    }

}
