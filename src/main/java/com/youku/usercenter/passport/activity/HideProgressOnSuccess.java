/*
 * Runnable posted to the UI thread by AuthCodeCallback on success to stop the confirm button's
 * loading state.
 */
package com.youku.usercenter.passport.activity;

class HideProgressOnSuccess implements Runnable {
    
    private final AuthCodeCallback callback;
    
    HideProgressOnSuccess(AuthCodeCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void run() {
        callback.activity.confirmButton.stopLoading();
    }    
}
