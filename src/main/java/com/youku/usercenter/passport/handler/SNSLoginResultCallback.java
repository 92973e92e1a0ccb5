/*
 * Receives the SDK login outcome for the login flow. On success it reads the current SDK session
 * and passes its nick, avatar URL and openSid, the uid derived from its openId and the task's
 * loginParam to loginWithSession for the passport login. On failure it sends the SDK message to
 * the task's callback and drops the code; that callback must not be null.
 */
package com.youku.usercenter.passport.handler;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.youku.usercenter.passport.result.SNSLoginResult;

class SNSLoginResultCallback implements AlibcLoginCallback {

    final ShowSNSLoginTask task;

    SNSLoginResultCallback(ShowSNSLoginTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(int code, String msg) {
        SNSLoginResult result = new SNSLoginResult();
        result.setResultMsg(msg);

        task.callback.onFailure(result);
    }

    @Override
    public void onSuccess() {
        final Session session = AlibcLogin.getInstance().getSession();
        // A failed openId lookup yields "0" here, which is still passed on as the user id.
        String userId = String.valueOf(task.handler.getUidFromOpenId(task.activity, session.openId));
        task.handler.loginWithSession(task.activity,
                         task.callback,
                         session.nick,
                         session.avatarUrl,
                         userId,
                         session.openSid,
                         task.loginParam);
    }
}
