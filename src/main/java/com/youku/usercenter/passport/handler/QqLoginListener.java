/*
 * Receives the Tencent SDK login reply and passes its token, open id and computed expiry to the
 * handler's loginWithToken. That method starts the passport login task for the stored callback and
 * from value.
 */
package com.youku.usercenter.passport.handler;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.callback.SNSLoginCallback;
import com.youku.usercenter.passport.result.SNSLoginResult;
import com.youku.usercenter.passport.e.PassportLog;

import org.json.JSONObject;

class QqLoginListener implements IUiListener {

    private final QqSdkLoginHandler handler;
    private final Activity          activity;
    private final SNSLoginCallback  callback;
    private final String            from;

    QqLoginListener(QqSdkLoginHandler handler, Activity activity, SNSLoginCallback callback, String from) {
        this.handler = handler;
        this.activity = activity;
        this.callback = callback;
        this.from = from;
    }

    /**
     * Cancel reports nothing to the callback.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete(Object response) {
        try {
            String accessToken = ((JSONObject) response).getString("access_token");
            String openId = ((JSONObject) response).getString("openid");
            // expires_in is multiplied by 1000 and added to the current time; for example, 7200
            // adds 7,200,000 to getCurrentTime().
            long expireTime = (((JSONObject) response).getLong("expires_in") * 1000L) + PassportManager.getInstance().getCurrentTime();
            this.handler.loginWithToken(this.activity, this.callback, accessToken, openId, expireTime, this.from);
        } catch (Exception e) {
            PassportLog.printStack(e);
        }
    }

    /**
     * callback is used without a null check here, so it must not be null.
     */
    @Override
    public void onError(UiError e) {
        SNSLoginResult loginResult = new SNSLoginResult();
        loginResult.setResultMsg(e.errorMessage);
        this.callback.onFailure(loginResult);
    }
}
