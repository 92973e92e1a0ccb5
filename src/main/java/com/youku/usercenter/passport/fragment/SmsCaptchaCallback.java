/*
 * Receives the outcome of a code request that SecurityDeviceFragment made for the given SMSData.
 * Success shows a fixed sent-message toast. Failure stops the send-code button and passes the
 * server code and message to showMessage, which picks the dialog, tip or toast.
 */
package com.youku.usercenter.passport.fragment;

import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.callback.CaptchaCallback;
import com.youku.usercenter.passport.data.SMSData;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.e.ToastUtils;
import com.youku.usercenter.passport.result.CaptchaResult;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.result.SMSResult;

/**
 * Result of sending a verification code. smsSendCount goes up by one after every non-voice attempt,
 * whether it succeeded or failed. Voice attempts leave it unchanged.
 */
class SmsCaptchaCallback implements CaptchaCallback {
    final SecurityDeviceFragment fragment;
    final SMSData data;

    SmsCaptchaCallback(SecurityDeviceFragment fragment, SMSData data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public void onFailure(Result result) {
        onSmsFailed((SMSResult)result);
    }

    @Override
    public void onSuccess(Result result) {
        onSmsSent((SMSResult)result);
    }

    void onSmsSent(SMSResult result) {
        ToastUtils.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.passport_msg_sendsms_succeed));
        if(!data.isVoice()) {
            fragment.smsSendCount++;
        }
    }

    void onSmsFailed(SMSResult result) {
        fragment.sendCodeButton.stop();
        // showMessage hops to the UI thread itself, so this callback may arrive on any thread.
        fragment.showMessage(result.getResultCode(), result.getResultMsg());
        if(!data.isVoice()) {
            fragment.smsSendCount++;
        }
    }

    @Override
    public void onCaptchaRequired(CaptchaResult result) {
        // The cast requires the CaptchaResult to be an SMSResult.
        onCaptchaUnexpected((SMSResult)result);
    }

    void onCaptchaUnexpected(SMSResult result) {
        // A captcha demand is only logged, and a slider demand is ignored. Neither path changes
        // smsSendCount or resets the send button.
        PassportLog.error("Unexpected Captcha Required in Verify device SMS");
    }

    @Override
    public void onSliderRequired(CaptchaResult result) {
        onSliderUnexpected((SMSResult)result);
    }

    void onSliderUnexpected(SMSResult result) {
        // ignore
    }
}
