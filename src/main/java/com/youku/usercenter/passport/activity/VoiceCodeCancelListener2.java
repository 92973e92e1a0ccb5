/*
 * Click listener that dismisses its popup and then sends a click-tracking event, with the
 * voice-code cancel event name, for the login passport page.
 */
package com.youku.usercenter.passport.activity;

import android.view.View;

import com.youku.usercenter.passport.analytics.TrackingHelper;
import com.youku.usercenter.passport.popup.PopupDialog;

class VoiceCodeCancelListener2 implements View.OnClickListener {

    final LoginActivity loginActivity;
    final PopupDialog popup;

    VoiceCodeCancelListener2(LoginActivity activity, PopupDialog popup) {
        this.loginActivity = activity;
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        // The popup is closed first, so tracking runs only after the dialog is gone.
        this.popup.dismiss();
        TrackingHelper.trackOriginalClick("page_loginpassport", "YKQuickSignInVoiceCodeCancelClick",
                "a2h21.8280571.30.1");
    }
}
