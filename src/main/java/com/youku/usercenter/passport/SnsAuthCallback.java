/*
 * Wraps a caller's callback for a third-party authorization. The result is passed on unchanged,
 * then the SNS handler is removed from the service, on success and failure alike.
 */
package com.youku.usercenter.passport;

import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.handler.SNSHandler;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.result.SNSAuthResult;

class SnsAuthCallback implements ICallback {
    final PassportService passportService;
    final ICallback callback;
    final SNSHandler requestHandler;

    SnsAuthCallback(PassportService passportService, ICallback callback, SNSHandler requestHandler) {
        this.passportService = passportService;
        this.callback = callback;
        this.requestHandler = requestHandler;
    }

    @Override
    public void onFailure(Result result) {
        onAuthFailure((SNSAuthResult) result);
    }

    @Override
    public void onSuccess(Result result) {
        onAuthSuccess((SNSAuthResult) result);
    }

    public void onAuthSuccess(SNSAuthResult snsAuthResult) {
        // A null caller callback is allowed; the handler is still cleared.
        if (this.callback != null) {
            this.callback.onSuccess(snsAuthResult);
        }

        // Runs after the caller is notified, so an exception thrown by the callback skips the
        // clearing.
        passportService.clearHandler(requestHandler);
    }

    public void onAuthFailure(SNSAuthResult snsAuthResult) {
        if (this.callback != null) {
            this.callback.onFailure(snsAuthResult);
        }

        passportService.clearHandler(requestHandler);

    }
}
