/*
 * Click listener whose only action is to dismiss the popup passed to its constructor; onClick does
 * not touch the stored activity reference.
 */
package com.youku.usercenter.passport.activity;

import android.view.View;

import com.youku.usercenter.passport.popup.PopupDialog;

/**
 * 关闭对话框点击事件
 */
class CloseDialogClickListener implements View.OnClickListener {

    final LoginActivity loginActivity;
    final PopupDialog popup;

    CloseDialogClickListener(LoginActivity activity, PopupDialog popup) {
        this.loginActivity = activity;
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        this.popup.dismiss();
    }
}
