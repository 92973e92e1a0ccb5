package com.youku.usercenter.passport.activity;

class DelayedPostRunnable implements Runnable {

    final DelayedMobileRunnable delayedTask;

    DelayedPostRunnable(DelayedMobileRunnable delayedMobileRunnable) {
        this.delayedTask = delayedMobileRunnable;
    }

    @Override
    public void run() {
        // Passes the stored mobile to fillInMobile on the handler's thread.
        LoginActivity.fillInMobile(this.delayedTask.loginActivity, this.delayedTask.mobile);
    }
}
