/*
 * Reports the result of an SMS or voice code request back to the login activity. Success shows a
 * toast, and failure posts handler message 0. In both cases smsSendCount goes up, but only for
 * text SMS and never for voice codes. Captcha and slider requests are ignored.
 */
package com.youku.usercenter.passport.activity;

import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.callback.CaptchaCallback;
import com.youku.usercenter.passport.data.SMSData;
import com.youku.usercenter.passport.e.ToastUtils;
import com.youku.usercenter.passport.result.CaptchaResult;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.result.SMSResult;

class SmsSendCallback implements CaptchaCallback {

    final LoginActivity loginActivity;
    final SMSData smsData;

    SmsSendCallback(LoginActivity loginActivity, SMSData smsData) {
        this.loginActivity = loginActivity;
        this.smsData = smsData;
    }

    public void handleSmsSuccess(SMSResult result) {
        ToastUtils.showToast(this.loginActivity, this.loginActivity.getResources().getString(R.string.passport_msg_sendsms_succeed2));
        // Voice requests are skipped, so smsSendCount counts only text SMS requests, whatever
        // their outcome.
        if (!this.smsData.isVoice()) {
            this.loginActivity.smsSendCount++;
        }
    }

    public void handleSmsFailure(SMSResult result) {
        // The failure is posted as message 0 with the result code in arg1, 1 in arg2 and the
        // message text as obj.
        this.loginActivity.handler.obtainMessage(0, result.getResultCode(), 1, result.getResultMsg()).sendToTarget();
        if (!this.smsData.isVoice()) {
            this.loginActivity.smsSendCount++;
        }
    }

    /**
     * Left empty, so a captcha request from the server produces no action here.
     */
    public void ignoreCaptchaRequired(SMSResult result) {
        // no-op
    }

    public void ignoreSliderRequired(SMSResult result) {
        // no-op
    }

    @Override
    public void onSuccess(Result result) {
        handleSmsSuccess((SMSResult) result);
    }

    @Override
    public void onFailure(Result result) {
        handleSmsFailure((SMSResult) result);
    }

    @Override
    public void onCaptchaRequired(CaptchaResult result) {
        ignoreCaptchaRequired((SMSResult) result);
    }

    @Override
    public void onSliderRequired(CaptchaResult result) {
        ignoreSliderRequired((SMSResult) result);
    }
}
