/*
 * Click handler for the cancel button of the forgot-password popup: it dismisses the popup and
 * records a control click for the login page through TrackingHelper, changing nothing else in the
 * activity.
 */
package com.youku.usercenter.passport.activity;

import android.view.View;

import com.youku.usercenter.passport.popup.PopupDialog;
import com.youku.usercenter.passport.analytics.TrackingHelper;

class CancelForgetClickListener implements View.OnClickListener {

    private final PopupDialog popup;
    private final LoginActivity activity;
    
    CancelForgetClickListener(LoginActivity activity, PopupDialog popup) {
        this.activity = activity;
        this.popup = popup;
    }
    
    @Override
    public void onClick(View view) {
        popup.dismiss();
        TrackingHelper.trackControlClick("page_loginpassport", "YKSignInPassportForgetClickCancel", "a2h21.8280571.27.4");
    }
}
