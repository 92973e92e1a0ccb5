package com.youku.usercenter.passport.fragment;

import android.view.View;

import com.youku.usercenter.passport.analytics.TrackingHelper;
import com.youku.usercenter.passport.popup.PopupDialog;

/**
 * Cancel button of the voice-code dialog on the new-mobile page: it dismisses the dialog and
 * tracks the click. No code is sent.
 */
class NewBindVoiceCancelListener implements View.OnClickListener {
    final BindNewMobileFragment fragment;
    final PopupDialog dialog;

    NewBindVoiceCancelListener(BindNewMobileFragment fragment, PopupDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        TrackingHelper.trackControlClick("page_thirdpartloginbind", "YKBindNewVoiceCodeCancelClick", "a2h21.8281908.12.1");
    }
}
