/*
 * Click listener that closes the popup and then opens the configured forgot-password page in the
 * handler's web view, titled with the reset-password string.
 */
package com.youku.usercenter.passport.handler;

import android.view.View;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.popup.PopupDialog;

class ForgetPasswordClickListener implements View.OnClickListener {

    private final SNSLoginHandler   handler;
    private final PopupDialog       popup;

    ForgetPasswordClickListener(SNSLoginHandler handler, PopupDialog popup) {
        this.handler = handler;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the web view opens, so the popup is gone when the page shows.
        this.popup.dismiss();

        this.handler.openWebView(
                PassportManager.getInstance().getConfig().mForgetPasswordUrl,
                this.handler.activity.getResources().getString(R.string.passport_reset_password));
    }
}
