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
 * Result of sending a code to the new mobile. smsSendCount goes up by one after every non-voice
 * attempt, so the voice code is offered once an SMS code was asked for.
 */
class SendSmsCallback implements CaptchaCallback {
    final BindNewMobileFragment fragment;
    final SMSData data;

    SendSmsCallback(BindNewMobileFragment fragment, SMSData data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public void onSuccess(Result result) {
        ToastUtils.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.passport_msg_sendsms_succeed));
        if (!data.isVoice()) {
            fragment.smsSendCount++;
        }
    }

    @Override
    public void onFailure(Result result) {
        // The send button is reset so the user can retry; the error is reported through
        // showMessage.
        fragment.sendCodeButton.stop();
        fragment.showMessage(result.getResultCode(), result.getResultMsg());
        if (!data.isVoice()) {
            fragment.smsSendCount++;
        }
    }

    /**
     * A captcha is not expected when binding, so it is only logged.
     */
    @Override
    public void onCaptchaRequired(CaptchaResult result) {
        PassportLog.error("Unexpected Captcha Required in bind mobile SMS");
    }

    @Override
    public void onSliderRequired(CaptchaResult result) {
        // ignore
    }
}
