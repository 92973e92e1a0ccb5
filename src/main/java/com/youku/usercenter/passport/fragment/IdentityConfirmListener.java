/*
 * Confirm handler for the same SecurityDeviceFragment dialog. It asks the fragment to send a code,
 * passing true, then dismisses the dialog and records a confirm click.
 */
package com.youku.usercenter.passport.fragment;

import android.view.View;

import com.youku.usercenter.passport.analytics.TrackingHelper;
import com.youku.usercenter.passport.popup.PopupDialog;

class IdentityConfirmListener implements View.OnClickListener {
    final SecurityDeviceFragment fragment;
    final PopupDialog dialog;

    IdentityConfirmListener(SecurityDeviceFragment fragment, PopupDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        fragment.sendCode(true);
        dialog.dismiss();
        TrackingHelper.trackControlClick("page_passportidentfication", "YKVerifyIdentityCodeSureClick", "a2h21.8281902.11.1");
    }
}
