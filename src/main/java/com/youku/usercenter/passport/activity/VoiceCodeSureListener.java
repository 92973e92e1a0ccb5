/*
 * Confirm button of the voice-code dialog. It asks RegisterActivity to send the code with true as
 * the second argument, then dismisses the dialog and records the click. The request is made before
 * the dialog closes.
 */
package com.youku.usercenter.passport.activity;

import android.view.View;

import com.youku.usercenter.passport.analytics.TrackingHelper;
import com.youku.usercenter.passport.popup.PopupDialog;

class VoiceCodeSureListener implements View.OnClickListener {
	final RegisterActivity activity;
	final PopupDialog dialog;

	VoiceCodeSureListener(RegisterActivity activity, PopupDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		RegisterActivity.sendSmsCodeOnUiThread(activity, true);
		dialog.dismiss();
		TrackingHelper.trackControlClick("page_regpassport2", "YKRegisterVoiceCodeSureClick", "a2h21.8281891.7.1");
	}
}
