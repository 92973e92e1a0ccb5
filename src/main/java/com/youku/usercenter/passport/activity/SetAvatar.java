/*
 * Runnable that applies the rounded avatar drawable to the authorization page's portrait view on
 * the UI thread, doing nothing when that view is null.
 */
package com.youku.usercenter.passport.activity;

import android.support.v4.graphics.drawable.RoundedBitmapDrawable;

class SetAvatar implements Runnable {
    
    private final RoundedBitmapDrawable drawable;
    private final YKAuthActivity activity;
    
    SetAvatar(YKAuthActivity activity, RoundedBitmapDrawable drawable) {
        this.activity = activity;
        this.drawable = drawable;
    }
    
    @Override
    public void run() {
        if (activity.portraitView != null) {
            activity.portraitView.setImageDrawable(drawable);
        }
    }    
}
