package com.youku.usercenter.passport.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.callback.SNSLoginCallback;
import com.youku.usercenter.passport.result.SNSAuthResult;
import com.youku.usercenter.passport.result.SNSLoginResult;

/**
 * QQ login through the Tencent SDK. The Tencent instance is made by whichever of authorize or
 * loginWithSite runs first, and is kept. Each call makes its own listener, with its callback and
 * from value.
 */
public class QqSdkLoginHandler implements SNSHandler {

    private String      appId;
    private Tencent     tencent;
    private IUiListener listener;

    public QqSdkLoginHandler(String appId) {
        this.appId = appId;
    }

    private void initTencent(Context context, ICallback<SNSAuthResult> callback) {
        if (this.tencent == null) {
            this.tencent = Tencent.createInstance(this.appId, context);
        }
        this.listener = new QqAuthListener(this, callback);
    }

    /**
     * The task context is null. The activity travels as loginContext, which supplies the device
     * ids.
     */
    final void loginWithToken(Context context, SNSLoginCallback<SNSLoginResult> callback,
            String accessToken, String userId, long expireTime, String from) {
        new QqLoginTask(this, null, accessToken, userId, expireTime, from,
                context, callback).executeTask();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, and results arriving before any login created the Tencent instance,
        // are ignored.
        if (requestCode == 11101 && resultCode == Activity.RESULT_OK && this.tencent != null) {
            Tencent.handleResultData(data, this.listener);
        }
    }

    @Override
    public void authorize(Activity activity, ICallback<SNSAuthResult> callback) {
        initTencent(activity, callback);
        this.tencent.login(activity, "get_user_info", this.listener);
    }

    @Override
    public void login(Activity activity, SNSLoginCallback<SNSLoginResult> callback) {
        loginWithSite(activity, null, callback);
    }

    @Override
    public void loginWithSite(Activity activity, String from, SNSLoginCallback<SNSLoginResult> callback) {
        if (this.tencent == null) {
            this.tencent = Tencent.createInstance(this.appId, activity);
        }
        this.listener = new QqLoginListener(this, activity, callback, from);
        this.tencent.login(activity, "get_user_info", this.listener);
    }
}
