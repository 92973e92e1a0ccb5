/*
 * Receives the SDK login outcome for the authorize flow and converts it into an SNSAuthResult. The
 * caller's callback may be null, and is then skipped. On failure only the SDK message is passed on
 * and the code is dropped.
 */
package com.youku.usercenter.passport.handler;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.youku.usercenter.passport.result.SNSAuthResult;

class AuthLoginCallback implements AlibcLoginCallback {

    final ShowAuthLoginTask task;

    AuthLoginCallback(ShowAuthLoginTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(int code, String msg) {
        SNSAuthResult result = new SNSAuthResult();
        result.setResultMsg(msg);
        if (task.callback != null) {
            task.callback.onFailure(result);
        }
    }

    @Override
    public void onSuccess() {

        Session session = AlibcLogin.getInstance().getSession();

        SNSAuthResult result = new SNSAuthResult();
        // A failed openId lookup yields mTuid "0" here, not an error.
        result.mTuid = String.valueOf(task.handler.getUidFromOpenId(task.activity, session.openId));
        result.mOpenSid = session.openSid;
        if (task.callback != null) {
            task.callback.onSuccess(result);
        }
    }
}
