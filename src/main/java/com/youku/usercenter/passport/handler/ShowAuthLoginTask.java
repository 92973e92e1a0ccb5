/*
 * Runnable that AlibcSNSLoginHandler posts to the activity's UI thread to open the SDK login
 * screen for authorization. Its handler, activity and callback fields are read by
 * AuthLoginCallback when the SDK answers.
 */
package com.youku.usercenter.passport.handler;

import android.app.Activity;

import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.youku.usercenter.passport.callback.ICallback;

class ShowAuthLoginTask implements Runnable {
    final AlibcSNSLoginHandler handler;

    final Activity activity;

    final ICallback callback;

    ShowAuthLoginTask(AlibcSNSLoginHandler handler, final Activity activity, ICallback callback) {
        this.handler = handler;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        AlibcLogin.getInstance().showLogin(activity, new AuthLoginCallback(this));
    }

}
