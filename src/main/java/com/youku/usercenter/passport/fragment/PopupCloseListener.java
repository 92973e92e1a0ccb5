/*
 * Click handler for the OK button of the popup that SecurityDeviceFragment builds for the problem
 * link. It dismisses that popup and logs a close click with TrackingHelper.
 */
package com.youku.usercenter.passport.fragment;

import android.view.View;

import com.youku.usercenter.passport.analytics.TrackingHelper;
import com.youku.usercenter.passport.popup.PopupDialog;

class PopupCloseListener implements View.OnClickListener {
    final SecurityDeviceFragment fragment;
    final PopupDialog popup;

    PopupCloseListener(SecurityDeviceFragment securityFragment, PopupDialog popupDialog) {
        this.fragment = securityFragment;
        this.popup = popupDialog;
    }

    @Override
    public void onClick(View view) {
        popup.dismiss();
        TrackingHelper.trackControlClick("page_passportidentfication", "YKVerifyIdentityQACloseClick", "a2h21.8281902.7.1");
    }
}
