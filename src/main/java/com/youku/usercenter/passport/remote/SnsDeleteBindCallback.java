/*
 * Relays the outcome of an SNS bind deletion to the client's RemoteCallback through the owning
 * binder's service.
 */
package com.youku.usercenter.passport.remote;

import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.result.Result;

class SnsDeleteBindCallback implements ICallback<Result> {
    final PassportBinder owner;
    final RemoteCallback remoteCallback;

    SnsDeleteBindCallback(PassportBinder owner, RemoteCallback remoteCallback) {
        this.owner = owner;
        this.remoteCallback = remoteCallback;
    }

    @Override
    public void onFailure(Result result) {
        // Failure passes the result's own code and message through unchanged; success below
        // replaces the code with Result.SUCCESS and keeps the message.
        owner.service.notifyCallback(remoteCallback, result.getResultCode(), result.getResultMsg());
    }

    @Override
    public void onSuccess(Result result) {
        owner.service.notifyCallback(remoteCallback, Result.SUCCESS, result.getResultMsg());
    }
}
