/*
 * Receives a captcha fetch result and passes it on to the login activity's handler; onSuccess and
 * onFailure only cast the result and delegate to the two handle methods.
 */
package com.youku.usercenter.passport.activity;

import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.result.CaptchaResult;
import com.youku.usercenter.passport.result.Result;

class CaptchaResultCallback implements ICallback {

    final LoginActivity loginActivity;

    CaptchaResultCallback(LoginActivity activity) {
        this.loginActivity = activity;
    }

    public void handleCaptchaSuccess(CaptchaResult result) {
        this.loginActivity.captchaRequired = true;
        this.loginActivity.captchaKey = result.mCaptchaKey;
        this.loginActivity.captchaData = result.mCaptchaData;
        // The activity fields are written before the message is sent, so whatever handles message
        // 3 can read the new key and data alongside the expire time.
        this.loginActivity.handler.obtainMessage(3, result.mCaptchaExpireTime).sendToTarget();
    }

    public void handleCaptchaFailure(CaptchaResult result) {
        // arg1 carries the result code and arg2 is fixed at 4; the result message travels as obj.
        this.loginActivity.handler.obtainMessage(0, result.getResultCode(), 4, result.getResultMsg()).sendToTarget();
    }

    @Override
    public void onSuccess(Result result) {
        handleCaptchaSuccess((CaptchaResult) result);
    }

    @Override
    public void onFailure(Result result) {
        handleCaptchaFailure((CaptchaResult) result);
    }
}
