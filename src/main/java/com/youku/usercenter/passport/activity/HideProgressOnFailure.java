/*
 * Runnable posted to the UI thread by AuthCodeCallback on failure to stop the confirm button's
 * loading state.
 */
package com.youku.usercenter.passport.activity;

class HideProgressOnFailure implements Runnable {
    
    private final AuthCodeCallback callback;

    HideProgressOnFailure(AuthCodeCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void run() {
        callback.activity.confirmButton.stopLoading();
    }
}
