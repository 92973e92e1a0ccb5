/*
 * Receives the Tencent SDK's authorization reply and, on success, turns its access_token and
 * openid into an SNSAuthResult for the caller's callback. SDK errors become failures carrying the
 * SDK's message.
 */
package com.youku.usercenter.passport.handler;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.result.SNSAuthResult;
import com.youku.usercenter.passport.e.PassportLog;

import org.json.JSONObject;

class QqAuthListener implements IUiListener {

    private final QqSdkLoginHandler handler;
    private final ICallback         callback;

    QqAuthListener(QqSdkLoginHandler handler,  ICallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    /**
     * A cancel reports nothing, so the callback gets no call at all.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete(Object response) {
        // A reply that is not a JSONObject, or that lacks either key, throws inside the try; the
        // exception is only logged and the callback is not called.
        try {
            SNSAuthResult result = new SNSAuthResult();
            String accessToken = ((JSONObject) response).getString("access_token");
            String openId = ((JSONObject) response).getString("openid");
            result.mAccessToken = accessToken;
            result.mTuid = openId;
            if (this.callback != null) {
                this.callback.onSuccess(result);
            }
        } catch (Exception e) {
            PassportLog.printStack(e);
        }
    }

    @Override
    public void onError(UiError e) {
        SNSAuthResult result = new SNSAuthResult();
        result.setResultMsg(e.errorMessage);
        if (this.callback != null) {
            this.callback.onFailure(result);
        }
    }
}
