/*
 * Cancel button of the voice-code dialog during registration. It only dismisses the dialog and
 * records the click, so no code is requested.
 */
package com.youku.usercenter.passport.activity;

import android.view.View;

import com.youku.usercenter.passport.analytics.TrackingHelper;
import com.youku.usercenter.passport.popup.PopupDialog;

class VoiceCodeCancelListener implements View.OnClickListener {
    final RegisterActivity activity;
    final PopupDialog dialog;

    VoiceCodeCancelListener(RegisterActivity activity, PopupDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        TrackingHelper.trackControlClick("page_regpassport2", "YKRegisterVoiceCodeCancelClick", "a2h21.8281891.8.1");
    }
}
