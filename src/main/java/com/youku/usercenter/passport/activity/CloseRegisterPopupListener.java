/*
 * Dismisses the given popup on click, for a dialog built with the register activity; onClick does
 * not use the stored activity reference.
 */
package com.youku.usercenter.passport.activity;

import android.view.View;

import com.youku.usercenter.passport.popup.PopupDialog;

class CloseRegisterPopupListener implements View.OnClickListener {

    final RegisterActivity registerActivity;
    final PopupDialog popup;

    CloseRegisterPopupListener(RegisterActivity activity, PopupDialog popup) {
        this.registerActivity = activity;
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        this.popup.dismiss();
    }
}
