/*
 * Runnable that makes the login activity's content view visible when run, so the reveal can be
 * posted to a handler.
 */
package com.youku.usercenter.passport.activity;

import android.view.View;

class ShowViewRunnable implements Runnable {

    final LoginActivity loginActivity;

    ShowViewRunnable(LoginActivity activity) {
        this.loginActivity = activity;
    }

    @Override
    public void run() {
        this.loginActivity.contentView.setVisibility(View.VISIBLE);
    }
}
