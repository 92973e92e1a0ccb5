/*
 * Forwards the manager's user-tag reply to the client's RemoteCallback. On success it sends the
 * payload as a string; on failure it sends the result's code and message.
 */
package com.youku.usercenter.passport.remote;

import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.result.BypassResult;
import com.youku.usercenter.passport.result.Result;

class UserTagsCallback implements ICallback {
    final PassportBinder owner;
    final RemoteCallback remoteCallback;

    UserTagsCallback(PassportBinder owner, RemoteCallback remoteCallback) {
        this.owner = owner;
        this.remoteCallback = remoteCallback;
    }

    public void sendBypassResult(BypassResult result) {
        // A success without a payload is reported as ERROR_UNKNOWN; otherwise the payload's
        // toString text is sent as the message with SUCCESS.
        if (result.mBypassResult == null) {
            owner.service.notifyCallback(remoteCallback, Result.ERROR_UNKNOWN, Result.MSG_ERROR_UNKNOWN);
        } else {
            owner.service.notifyCallback(remoteCallback, Result.SUCCESS, result.mBypassResult.toString());
        }
    }

    public void sendBypassFailure(BypassResult result) {
        owner.service.notifyCallback(remoteCallback, result.getResultCode(), result.getResultMsg());
    }

    @Override
    public void onFailure(Result result) {
        // The raw ICallback delivers a Result, which is cast to BypassResult to reach its payload
        // and result fields.
        sendBypassFailure((BypassResult) result);
    }

    @Override
    public void onSuccess(Result result) {
        sendBypassResult((BypassResult) result);
    }
}
