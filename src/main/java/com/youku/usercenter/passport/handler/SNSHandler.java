/*
 * Common contract for the third-party login handlers. authorize yields an SNSAuthResult, while
 * login and loginWithSite sign the user in. onActivityResult must be forwarded from the hosting
 * activity for flows that finish in another activity.
 */
package com.youku.usercenter.passport.handler;

import android.app.Activity;
import android.content.Intent;

import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.callback.SNSLoginCallback;
import com.youku.usercenter.passport.result.SNSAuthResult;
import com.youku.usercenter.passport.result.SNSLoginResult;

public interface SNSHandler {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void authorize(Activity activity, ICallback<SNSAuthResult> callback);

    void login(Activity activity, SNSLoginCallback<SNSLoginResult> callback);

    void loginWithSite(Activity activity, String from, SNSLoginCallback<SNSLoginResult> callback);
}
