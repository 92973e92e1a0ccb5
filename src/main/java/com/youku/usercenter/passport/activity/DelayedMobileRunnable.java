package com.youku.usercenter.passport.activity;

class DelayedMobileRunnable implements Runnable {

    final LoginActivity loginActivity;
    final String mobile;

    DelayedMobileRunnable(LoginActivity activity, String mobile) {
        this.loginActivity = activity;
        this.mobile = mobile;
    }

    @Override
    public void run() {
        // Adds a further 200 ms delay on the handler before the mobile number reaches fillInMobile.
        this.loginActivity.handler.postDelayed(new DelayedPostRunnable(this), 200);
    }
}
