/*
 * Cancel handler for a SecurityDeviceFragment dialog. It dismisses the dialog and records a cancel
 * click for tracking, and unlike IdentityConfirmListener it sends no code.
 */
package com.youku.usercenter.passport.fragment;

import android.view.View;

import com.youku.usercenter.passport.analytics.TrackingHelper;
import com.youku.usercenter.passport.popup.PopupDialog;

class IdentityCancelListener implements View.OnClickListener {
    final SecurityDeviceFragment fragment;
    final PopupDialog dialog;

    IdentityCancelListener(SecurityDeviceFragment fragment, PopupDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        TrackingHelper.trackControlClick("page_passportidentfication", "YKVerifyIdentityCodeCancelClick", "a2h21.8281902.12.1");
    }
}
