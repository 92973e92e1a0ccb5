/*
 * Runnable that clears the confirm button's loading state and moves the holder's activity to state
 * 1 through AuthActivity.updateState.
 */
package com.youku.usercenter.passport.activity;

class AuthFinisher implements Runnable {
    
    private final AuthQrCallback holder;
    
    AuthFinisher(AuthQrCallback holder) {
        this.holder = holder;
    }
    
    @Override
    public void run() {
        holder.activity.confirmButton.stopLoading();
        AuthActivity.updateState(holder.activity, 1);
    }    
}
