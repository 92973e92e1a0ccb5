/*
 * Click handler that only dismisses the dialog it was built with; BaseFragment.handleError uses it
 * for its one-button error dialog.
 */
package com.youku.usercenter.passport.fragment;

import android.view.View;

import com.youku.usercenter.passport.popup.PopupDialog;

class DismissClickListener implements View.OnClickListener {
    final BaseFragment fragment;
    final PopupDialog dialog;

    DismissClickListener(BaseFragment fragment, PopupDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
