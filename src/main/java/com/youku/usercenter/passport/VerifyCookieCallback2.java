/*
 * Handles the server's reply to a cookie verification. On success it compares a local time
 * estimate, login time plus a stored delta, with the server time. When the estimate is behind and
 * a pToken exists, it asks for the cookie to be extended. On failure it passes the result code to
 * the service's handler.
 */
package com.youku.usercenter.passport;

import android.text.TextUtils;

import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.result.VerifyCookieResult;

class VerifyCookieCallback2 implements ICallback {
    final PassportService passportService;

    VerifyCookieCallback2(PassportService passportService) {
        this.passportService = passportService;
    }

    @Override
    public void onFailure(Result result) {
        onVerifyFailure((VerifyCookieResult) result);
    }

    @Override
    public void onSuccess(Result result) {
        onVerifySuccess((VerifyCookieResult) result);
    }

    public void onVerifySuccess(VerifyCookieResult verifyCookieResult) {
        LoginStateManager loginStateManager = LoginStateManager.getInstance(passportService.config.mContext);
        long loginTime = loginStateManager.getLoginTime();
        long deltaTime = loginStateManager.getDeltaTime();
        // For example, login time 1000 and delta 500 give 1500; a server time of 2000 triggers an
        // extend, while 1500 or less does not.
        long nowTime = loginTime + deltaTime;
        long serverTime = verifyCookieResult.mServerTime;
        if (nowTime < serverTime) {
            if (!TextUtils.isEmpty(PassportManager.getInstance().getAccount().pToken)) {
                PassportLog.info("will extend PToken");
                // The new callback only logs the outcome.
                passportService.requests.extendCookie(new ExtendCookieCallback(this));
            }
        }
    }

    public void onVerifyFailure(VerifyCookieResult verifyCookieResult) {
        int resultCode = verifyCookieResult.getResultCode();
        this.passportService.handleResultCode(resultCode, -1L);
    }
}
