/*
 * Handles the reply to a code request made by RegisterActivity. Each callback casts its result to
 * SMSResult and forwards it to a handler, and captcha and slider requests are accepted but do
 * nothing. On success, step 0 also moves the flow forward on the UI thread. On both outcomes the
 * SMS button is reset unless the code was sent by voice.
 */
package com.youku.usercenter.passport.activity;

import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.callback.CaptchaCallback;
import com.youku.usercenter.passport.data.SMSData;
import com.youku.usercenter.passport.result.CaptchaResult;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.result.SMSResult;
import com.youku.usercenter.passport.e.ToastUtils;

class SmsCallback implements CaptchaCallback {
    final RegisterActivity activity;
    final SMSData data;

    SmsCallback(RegisterActivity activity, SMSData data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onCaptchaRequired(CaptchaResult result) {
        ignoreCaptchaRequired((SMSResult) result);
    }

    @Override
    public void onSliderRequired(CaptchaResult result) {
        ignoreSliderRequired((SMSResult) result);
    }

    public void ignoreCaptchaRequired(SMSResult result) {

    }

    public void ignoreSliderRequired(SMSResult result) {

    }

    @Override
    public void onFailure(Result result) {
        handleSmsFailure((SMSResult) result);
    }

    @Override
    public void onSuccess(Result result) {
        handleSmsSuccess((SMSResult) result);
    }

    public void handleSmsSuccess(SMSResult result) {
        // Only step 0 advances the flow; at other steps a success only shows the toast and resets
        // the button.
        if (activity.step == 0) {
            activity.runOnUiThread(new SmsSuccessTask(this));
        }
        ToastUtils.showToast(activity, this.activity.getResources().getString(R.string.passport_msg_sendsms_succeed));
        if (!data.isVoice()) {
            this.activity.currentPage.resetSmsButton();
        }
    }

    public void handleSmsFailure(SMSResult result) {
        // Loading is stopped before the error is shown, and handleError decides how the code and
        // message are presented.
        this.activity.currentPage.stopLoading();
        RegisterActivity.handleError(this.activity, result.getResultCode(), result.getResultMsg());
        if (!data.isVoice()) {
            this.activity.currentPage.resetSmsButton();
        }
    }
}
