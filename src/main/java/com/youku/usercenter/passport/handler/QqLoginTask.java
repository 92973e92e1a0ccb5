/*
 * Async task that sends a QQ SDK login to the passport service. It puts the token, open id,
 * absolute expiry time and from value, together with device identifiers read from loginContext,
 * into SNSLoginData. It passes that data to PassportManager.SNSLogin, which reports to the
 * callback.
 */
package com.youku.usercenter.passport.handler;

import android.content.Context;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.callback.SNSLoginCallback;
import com.youku.usercenter.passport.data.SNSLoginData;
import com.youku.usercenter.passport.config.ConfigAsyncTask;
import com.youku.usercenter.passport.e.DeviceInfo;

class QqLoginTask extends ConfigAsyncTask {

    private final QqSdkLoginHandler handler;
    private final String            accessToken;
    private final String            userId;
    private final long              expireTime;
    private final String            from;
    private final Context           loginContext;
    private final SNSLoginCallback  callback;

    /**
     * expireTime is already absolute, computed by the login listener from expires_in; this task
     * does not adjust it.
     */
    QqLoginTask(QqSdkLoginHandler handler,
                Context context, String accessToken, String userId, long expireTime,
                String from, Context loginContext, SNSLoginCallback callback) {
        super(context);
        this.handler = handler;
        this.accessToken = accessToken;
        this.userId = userId;
        this.expireTime = expireTime;
        this.from = from;
        this.loginContext = loginContext;
        this.callback = callback;
    }

    /**
     * Always returns null; results travel only through the callback. Unlike the OAuth task, this
     * one also sets mUserId.
     */
    protected String doLogin(String... params) {
        SNSLoginData loginData = new SNSLoginData();
        loginData.mTlsite = SNSLoginData.TLSITE_QQ;
        loginData.mAccessToken = this.accessToken;
        loginData.mUserId = this.userId;
        loginData.mAccessTokenExpireTime = this.expireTime;
        loginData.mFrom = this.from;
        loginData.mUMID = DeviceInfo.getUmid(this.loginContext);
        // Identifiers are read when the task runs.
        loginData.mWua = DeviceInfo.getWua(this.loginContext);
        PassportManager.getInstance().SNSLogin(this.callback, loginData);
        return null;
    }

    @Override
    protected String doInBackground(String... params) {
        // doLogin never reads the params.
        return doLogin(params);
    }
}
