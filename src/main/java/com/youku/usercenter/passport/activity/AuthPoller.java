/*
 * Polls the passport manager until it is initialized. A logged-in user then goes straight to
 * authorization; otherwise the layout is hidden and login is launched with request code 1002. The
 * poller reposts itself through activity.authPoller and counts attempts in the activity's
 * initRetryCount, which it resets to zero on both exits.
 */
package com.youku.usercenter.passport.activity;

import android.view.View;

import com.youku.usercenter.passport.PassportManager;

class AuthPoller implements Runnable {
    
    private final YKAuthActivity activity;
    
    AuthPoller(YKAuthActivity activity) {
        this.activity = activity;
    }
    
    // Retries every 500 ms until the passport is initialized, giving up after 40 attempts.
    @Override
    public void run() {
        if (PassportManager.getInstance().isInitialized()) {
            if (PassportManager.getInstance().isLogin()) {
                activity.startAuth();
            } else {
                YKAuthActivity.setLayoutVisible(activity, false);
                PassportManager.getInstance().startLoginActivityForResult(activity, 1002);
            }
            activity.initRetryCount = 0;
        } else {
            if (activity.initRetryCount < 40) {
                View rootView = activity.getWindow().getDecorView();
                if (rootView != null) {
                    // If the decor view is null no retry is scheduled, though the count still
                    // rises.
                    rootView.postDelayed(activity.authPoller, 500);
                }
                activity.initRetryCount++;
            } else {
                activity.setResult(1000);
                activity.finish();
                activity.initRetryCount = 0;
            }
        }
    }
}
