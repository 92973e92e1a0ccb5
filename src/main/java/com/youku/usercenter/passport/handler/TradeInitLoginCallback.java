/*
 * Resumes a login call that had to wait for the SDK's async init, keeping loginParam so the
 * resumed step matches the original loginWithSite call. On success it shows the login screen on
 * the UI thread. On init failure it reports the SDK message as an SNSLoginResult, so callback must
 * not be null here.
 */
package com.youku.usercenter.passport.handler;

import android.app.Activity;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.youku.usercenter.passport.callback.SNSLoginCallback;
import com.youku.usercenter.passport.result.SNSLoginResult;

class TradeInitLoginCallback implements AlibcTradeInitCallback {
    final AlibcSNSLoginHandler handler;

    final String loginParam;

    final Activity activity;

    final SNSLoginCallback callback;

    TradeInitLoginCallback(AlibcSNSLoginHandler handler, final Activity activity, final String loginParam, SNSLoginCallback callback) {
        this.handler = handler;
        this.activity = activity;
        this.loginParam = loginParam;
        this.callback = callback;
    }

    @Override
    public void onFailure(int code, String msg) {
        SNSLoginResult result = new SNSLoginResult();
        result.setResultMsg(msg);

        callback.onFailure(result);
    }

    @Override
    public void onSuccess() {
        handler.loginOnUiThread(activity, loginParam, callback);
    }
}
