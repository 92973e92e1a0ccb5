/*
 * Click listener that only dismisses the popup it was built with; onClick never uses the stored
 * login activity.
 */
package com.youku.usercenter.passport.activity;

import android.view.View;

import com.youku.usercenter.passport.popup.PopupDialog;

class CancelPopupClickListener implements View.OnClickListener {

    final LoginActivity loginActivity;
    final PopupDialog popup;

    CancelPopupClickListener(LoginActivity activity, PopupDialog popup) {
        this.loginActivity = activity;
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        this.popup.dismiss();
    }
}
