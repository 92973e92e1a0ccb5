/*
 * Resumes an authorize call that had to wait for the SDK's async init. On success it continues
 * with the UI-thread login screen. On init failure it ends the flow by passing the SDK message as
 * an SNSAuthResult to callback, if one is set.
 */
package com.youku.usercenter.passport.handler;

import android.app.Activity;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.result.SNSAuthResult;

class TradeInitAuthCallback implements AlibcTradeInitCallback {

    final AlibcSNSLoginHandler handler;

    final Activity activity;

    final ICallback callback;

    TradeInitAuthCallback(AlibcSNSLoginHandler handler, final Activity activity, ICallback callback) {
        this.handler = handler;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onFailure(int code, String msg) {
        SNSAuthResult result = new SNSAuthResult();
        result.setResultMsg(msg);

        if (callback != null) {
            callback.onFailure(result);
        }
    }

    @Override
    public void onSuccess() {
        handler.authorizeOnUiThread(activity, callback);
    }
}
