/*
 * Click listener that dismisses the popup it was built with and changes nothing else; the clicked
 * view is not read.
 */
package com.youku.usercenter.passport.handler;

import android.view.View;

import com.youku.usercenter.passport.popup.PopupDialog;

class PopupDismissListener implements View.OnClickListener {

    private final SNSLoginHandler   handler;
    private final PopupDialog       popup;

    PopupDismissListener(SNSLoginHandler handler, PopupDialog popup) {
        this.handler = handler;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        this.popup.dismiss();
    }
}
