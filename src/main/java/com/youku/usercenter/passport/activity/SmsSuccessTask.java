/*
 * Runs on the UI thread after a code is sent at step 0. It resets the current page's views, hides
 * the keyboard and calls onSmsSent, then calls showNextStep.
 */
package com.youku.usercenter.passport.activity;

class SmsSuccessTask implements Runnable {
    final SmsCallback callback;

    SmsSuccessTask(SmsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.currentPage.resetViews();
        callback.activity.currentPage.hideSoftInput();
        callback.activity.currentPage.onSmsSent();
        callback.activity.showNextStep();
    }
}
