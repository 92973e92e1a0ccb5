/*
 * Confirms the voice-code prompt. It asks the fragment to send a voice code, which starts the
 * countdown and switches the later bind request to the voice code type. It then dismisses the
 * dialog and records the confirm click.
 */
package com.youku.usercenter.passport.fragment;

import android.view.View;

import com.youku.usercenter.passport.analytics.TrackingHelper;
import com.youku.usercenter.passport.popup.PopupDialog;

class NewBindVoiceCodeListener implements View.OnClickListener {
    final BindNewMobileFragment fragment;
    final PopupDialog dialog;

    NewBindVoiceCodeListener(BindNewMobileFragment fragment, PopupDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        fragment.sendSmsCode(true);
        dialog.dismiss();
        TrackingHelper.trackControlClick("page_thirdpartloginbind", "YKBindNewVoiceCodeSureClick", "a2h21.8281908.11.1");
    }
}
