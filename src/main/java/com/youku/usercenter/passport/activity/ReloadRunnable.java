package com.youku.usercenter.passport.activity;

class ReloadRunnable implements Runnable {

    final LoginActivity loginActivity;

    ReloadRunnable(LoginActivity activity) {
        this.loginActivity = activity;
    }

    @Override
    public void run() {
        // Wraps reload() so that it can be posted or delayed on a handler.
        this.loginActivity.reload();
    }
}
