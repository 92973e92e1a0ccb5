/*
 * Second stage of binding a third-party account. It takes the result of an authorization and, on
 * success, sends an add-bind request for the current account. The caller's callback is passed to
 * that request, so it sees the bind outcome rather than the authorization result. On authorization
 * failure the caller is told directly.
 */
package com.youku.usercenter.passport;

import android.text.TextUtils;

import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.data.SNSAddBindData;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.result.SNSAuthResult;

class SnsAddBindCallback implements ICallback {
    final PassportService passportService;
    final String tlsite;
    final ICallback callback;

    SnsAddBindCallback(PassportService passportService, String tlsite, ICallback callback) {
        this.passportService = passportService;
        this.tlsite = tlsite;
        this.callback = callback;
    }

    @Override
    public void onFailure(Result result) {
        handleFailure((SNSAuthResult) result);
    }

    @Override
    public void onSuccess(Result result) {
        submitAddBind((SNSAuthResult) result);
    }

    /**
     * The ytid is read when authorization succeeds, so the bind applies to whichever account is
     * current at that moment.
     */
    public void submitAddBind(SNSAuthResult authResult) {
        SNSAddBindData snsAddBindData = new SNSAddBindData();
        snsAddBindData.mTlsite = this.tlsite;
        snsAddBindData.mYtid = PassportManager.getInstance().getAccount().ytid;
        snsAddBindData.mAuthCode = authResult.mAuthCode;
        snsAddBindData.mOpenSid = authResult.mOpenSid;
        snsAddBindData.mAccessToken = authResult.mAccessToken;
        snsAddBindData.mTuid = authResult.mTuid;
        // A null or empty tuid marks the request as needing interaction.
        if (TextUtils.isEmpty(snsAddBindData.mTuid))
            snsAddBindData.mNeedInteractive = true;
        passportService.requests.addBind(callback, snsAddBindData);
    }

    public void handleFailure(SNSAuthResult authResult) {
        callback.onFailure(authResult);
    }
}
