/*
 * Runnable wrapper so that a captcha view's refreshCaptcha can be posted or scheduled on a message
 * queue.
 */
package com.youku.usercenter.passport.activity;

class CaptchaRefresher implements Runnable {

    private final RegisterActivity.CaptchaView holder;
    
    CaptchaRefresher(RegisterActivity.CaptchaView holder) {
        this.holder = holder;
    }
    
    @Override
    public void run() {
        holder.refreshCaptcha();
    }
}
