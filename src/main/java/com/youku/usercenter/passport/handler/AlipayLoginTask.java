/*
 * Async task that sends an Alipay-based login to the passport service. It packs the stored user
 * id, auth code and from value, plus device identifiers, into SNSLoginData. It then hands that
 * data to PassportManager.SNSLogin, which reports to the stored callback.
 */
package com.youku.usercenter.passport.handler;

import android.content.Context;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.callback.SNSLoginCallback;
import com.youku.usercenter.passport.data.SNSLoginData;
import com.youku.usercenter.passport.config.ConfigAsyncTask;
import com.youku.usercenter.passport.e.DeviceInfo;

class AlipayLoginTask extends ConfigAsyncTask {

    private final AlipayLoginHandler    handler;
    private final String                userId;
    private final String                authCode;
    private final String                from;
    private final Context               loginContext;
    private final SNSLoginCallback      callback;

    /**
     * context goes to the superclass, while loginContext is kept for reading the device
     * identifiers.
     */
    AlipayLoginTask(AlipayLoginHandler handler,
                    Context context, String userId, String authCode,
                    String from, Context loginContext, SNSLoginCallback callback) {
        super(context);
        this.handler = handler;
        this.userId = userId;
        this.authCode = authCode;
        this.from = from;
        this.loginContext = loginContext;
        this.callback = callback;
    }

    /**
     * Always returns null; the login outcome reaches the caller only through callback.
     */
    protected String doLogin(String... params) {
        SNSLoginData loginData = new SNSLoginData();
        loginData.mTlsite = SNSLoginData.TLSITE_ALIPAY;
        loginData.mUserId = this.userId;
        loginData.mAuthCode = this.authCode;
        loginData.mFrom = this.from;
        // UMID and WUA are read from loginContext when the task runs, not when it is built.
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
