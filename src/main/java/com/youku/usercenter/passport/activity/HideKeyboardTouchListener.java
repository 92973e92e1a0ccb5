/*
 * Touch listener that hides the soft keyboard for the login activity on any touch and returns
 * true, so the touched view consumes the event.
 */
package com.youku.usercenter.passport.activity;

import android.view.MotionEvent;
import android.view.View;

import com.youku.usercenter.passport.e.ToastUtils;

class HideKeyboardTouchListener implements View.OnTouchListener {

    final LoginActivity loginActivity;

    HideKeyboardTouchListener(LoginActivity activity) {
        this.loginActivity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        ToastUtils.hideKeyboard(loginActivity);
        return true;
    }
}
