/*
 * Runnable that removes the login page's tip view from layout with GONE, skipping the step when
 * the view is null.
 */
package com.youku.usercenter.passport.activity;

import android.view.View;

class HideView implements Runnable {
    
    private final LoginActivity activity;
    
    HideView(LoginActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        if (activity.tipView != null) {
            activity.tipView.setVisibility(View.GONE);
        }
    }    
}
