/*
 * Click listener for a popup's forget-password action: it closes the popup and sends the user to a
 * web view page for resetting the password.
 */
package com.youku.usercenter.passport.activity;

import android.view.View;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.popup.PopupDialog;

class ForgetPasswordClickListener implements View.OnClickListener {

    final LoginActivity loginActivity;
    final PopupDialog popup;

    ForgetPasswordClickListener(LoginActivity activity, PopupDialog popup) {
        this.loginActivity = activity;
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        // The popup is dismissed first. openWebView then gets the configured forget-password URL
        // and the reset-password title.
        this.popup.dismiss();
        // The URL is read from the PassportManager config when the click happens, not captured
        // when the listener was built.
        LoginActivity.openWebView(this.loginActivity, PassportManager.getInstance().getConfig().mForgetPasswordUrl,
                this.loginActivity.getResources().getString(R.string.passport_reset_password));
    }
}
