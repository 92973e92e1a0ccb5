/*
 * Handles the give-up button of the bind-new-mobile cancel dialog. It dismisses the dialog, closes
 * the fragment through closeFragment and records the give-up click.
 */
package com.youku.usercenter.passport.fragment;

import android.view.View;

import com.youku.usercenter.passport.analytics.TrackingHelper;
import com.youku.usercenter.passport.popup.PopupDialog;

class NewBindGiveUpListener implements View.OnClickListener {
    final BindNewMobileFragment fragment;
    final PopupDialog dialog;

    NewBindGiveUpListener(BindNewMobileFragment fragment, PopupDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        fragment.closeFragment();
        TrackingHelper.trackControlClick("page_thirdpartloginbind", "YKBindNewGiveUpClick", "a2h21.8281908.8.1");
    }
}
