/*
 * Second stage of unbinding a third-party account, fed the result of an authorization step. The
 * caller's callback is handed to the delete-bind request, so on success it receives the unbind
 * outcome rather than the authorization result.
 */
package com.youku.usercenter.passport;

import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.data.SNSDeleteBindData;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.result.SNSAuthResult;

/**
 * Sends the delete-bind request for the current account, with the open sid of an authorization
 * when there is one (SNSDeleteBind has none). Failures are forwarded unchanged.
 */
class SnsDeleteBindCallback implements ICallback {
    final PassportService passportService;
    final String tlsite;
    final ICallback callback;

    SnsDeleteBindCallback(PassportService passportService, String tlsite, ICallback callback) {
        this.passportService = passportService;
        this.tlsite = tlsite;
        this.callback = callback;
    }

    /**
     * Both casts need an SNSAuthResult; any other Result type throws ClassCastException.
     */
    @Override
    public void onFailure(Result result) {
        handleFailure((SNSAuthResult) result);
    }

    @Override
    public void onSuccess(Result result) {
        submitDeleteBind((SNSAuthResult) result);
    }

    /**
     * Only the site, the current account's ytid and the open sid are sent; other authorization
     * fields are ignored.
     */
    public void submitDeleteBind(SNSAuthResult authResult) {
        SNSDeleteBindData snsDeleteBindData = new SNSDeleteBindData();
        snsDeleteBindData.mTlsite = this.tlsite;
        snsDeleteBindData.mYtid = PassportManager.getInstance().getAccount().ytid;
        snsDeleteBindData.mOpenSid = authResult.mOpenSid;
        passportService.requests.deleteBind(callback, snsDeleteBindData);
    }

    public void handleFailure(SNSAuthResult authResult) {
        callback.onFailure(authResult);
    }
}
