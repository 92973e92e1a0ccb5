/*
 * On each global layout of the dialog's message view, re-wraps the text to the view's width. It
 * sets the result only when the result is non-empty and differs from the last text passed to
 * setMessageText.
 */
package com.youku.usercenter.passport.popup;

import android.text.TextUtils;
import android.view.ViewTreeObserver;

class DialogLayoutListener implements
        ViewTreeObserver.OnGlobalLayoutListener {

    final PopupDialog dialog;

    DialogLayoutListener(PopupDialog dialog) {
        super();

        this.dialog = dialog;
    }

    @Override
    public void onGlobalLayout() {
        if (!this.dialog.wrapped) {
            String text = this.dialog.wrapText(this.dialog.messageView);
            if (!TextUtils.isEmpty(text)
                    && !text.equals(this.dialog.lastMessage))
                this.dialog.messageView.setText(text);
        }
    }
}
