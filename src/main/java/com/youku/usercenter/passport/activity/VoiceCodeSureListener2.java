package com.youku.usercenter.passport.activity;

import android.view.View;

import com.youku.usercenter.passport.analytics.TrackingHelper;
import com.youku.usercenter.passport.popup.PopupDialog;

/**
 * Confirm button of the voice-code popup. It calls sendSmsCode with true, then dismisses the popup
 * and records the click.
 */
class VoiceCodeSureListener2 implements View.OnClickListener {

    final LoginActivity loginActivity;
    final PopupDialog popup;

    VoiceCodeSureListener2(LoginActivity activity, PopupDialog popup) {
        this.loginActivity = activity;
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        LoginActivity.sendSmsCode(this.loginActivity, true);
        this.popup.dismiss();
        TrackingHelper.trackOriginalClick("page_loginpassport", "YKQuickSignInVoiceCodeSureClick",
                "a2h21.8280571.29.1");
    }
}
