/*
 * Async task that sends an OAuth-based QQ login to the passport service. It packs the access
 * token, absolute expiry and from value, with device identifiers from loginContext, into
 * SNSLoginData and passes it to PassportManager.SNSLogin, which reports to the callback. No user
 * id is set, since the OAuth flow receives only a token and expiry.
 */
package com.youku.usercenter.passport.handler;

import android.content.Context;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.callback.SNSLoginCallback;
import com.youku.usercenter.passport.data.SNSLoginData;
import com.youku.usercenter.passport.config.ConfigAsyncTask;
import com.youku.usercenter.passport.e.DeviceInfo;

class QqOAuthLoginTask extends ConfigAsyncTask {

    private final QqOAuthHandler        handler;
    private final String                accessToken;
    private final long                  expireTime;
    private final String                from;
    private final Context               loginContext;
    private final SNSLoginCallback      callback;

    /**
     * The handler passes null as the superclass context; loginContext is the application context
     * saved when the page was opened.
     */
    QqOAuthLoginTask(QqOAuthHandler handler, Context context, String accessToken,
                     long expireTime, String from, Context loginContext, SNSLoginCallback callback) {
        super(context);
        this.handler = handler;
        this.accessToken = accessToken;
        this.expireTime = expireTime;
        this.from = from;
        this.loginContext = loginContext;
        this.callback = callback;
    }

    /**
     * Always returns null; the outcome reaches the caller only through the callback.
     */
    protected String doLogin(String... params) {
        SNSLoginData loginData = new SNSLoginData();
        loginData.mTlsite = SNSLoginData.TLSITE_QQ;
        loginData.mAccessToken = this.accessToken;
        loginData.mAccessTokenExpireTime = this.expireTime;
        loginData.mFrom = this.from;
        loginData.mUMID = DeviceInfo.getUmid(this.loginContext);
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
