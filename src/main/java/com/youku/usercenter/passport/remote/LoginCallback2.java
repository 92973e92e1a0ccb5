/*
 * Adapts a local login result to the RemoteCallback passed through loginWithCallback, forwarding
 * it through the owning binder's service.
 */
package com.youku.usercenter.passport.remote;

import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.result.Result;

class LoginCallback2 implements ICallback<Result> {
    final PassportBinder owner;
    final RemoteCallback remoteCallback;

    LoginCallback2(PassportBinder owner, RemoteCallback remoteCallback) {
        this.owner = owner;
        this.remoteCallback = remoteCallback;
    }

    @Override
    public void onFailure(Result result) {
        // The Result's details are dropped: every failure is reported as ERROR_UNKNOWN with its
        // standard message.
        owner.service.notifyCallback(remoteCallback, Result.ERROR_UNKNOWN, Result.MSG_ERROR_UNKNOWN);
    }

    @Override
    public void onSuccess(Result result) {
        owner.service.notifyCallback(remoteCallback, Result.SUCCESS, Result.MSG_SUCCESS);
    }
}
