/*
 * Handles the keep-binding button of the bind-new-mobile cancel dialog. It only dismisses the
 * dialog and records the click, leaving the page and its inputs as they were.
 */
package com.youku.usercenter.passport.fragment;

import android.view.View;

import com.youku.usercenter.passport.analytics.TrackingHelper;
import com.youku.usercenter.passport.popup.PopupDialog;

class NewBindNoGiveUpListener implements View.OnClickListener {
    final BindNewMobileFragment fragment;
    final PopupDialog dialog;

    NewBindNoGiveUpListener(BindNewMobileFragment fragment, PopupDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        TrackingHelper.trackControlClick("page_thirdpartloginbind", "YKBindNewNoGiveUpClick", "a2h21.8281908.9.1");
    }
}
