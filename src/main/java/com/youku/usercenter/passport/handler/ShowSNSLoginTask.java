/*
 * Runnable posted to the activity's UI thread to open the SDK login screen for the full login
 * flow. SNSLoginResultCallback reads its handler, activity, callback and loginParam fields once
 * the SDK answers, which is how loginParam survives the SDK round trip.
 */
package com.youku.usercenter.passport.handler;

import android.app.Activity;

import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.youku.usercenter.passport.callback.SNSLoginCallback;

class ShowSNSLoginTask implements Runnable {
    final AlibcSNSLoginHandler handler;

    final Activity activity;

    final SNSLoginCallback callback;

    final String loginParam;

    ShowSNSLoginTask(
            AlibcSNSLoginHandler handler,
            final Activity activity,
            final SNSLoginCallback callback,
            final String loginParam) {
        this.handler = handler;
        this.activity = activity;
        this.callback = callback;
        this.loginParam = loginParam;
    }

    @Override
    public void run() {
        AlibcLogin.getInstance().showLogin(activity, new SNSLoginResultCallback(this));
    }

}
