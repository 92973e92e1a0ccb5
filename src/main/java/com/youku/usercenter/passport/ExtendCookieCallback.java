/*
 * Receives the outcome of the extend-cookie request sent by VerifyCookieCallback2 and only writes
 * the result message to the debug log, taking no other action on success or failure.
 */
package com.youku.usercenter.passport;

import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.result.Result;

class ExtendCookieCallback implements ICallback<Result> {
    final VerifyCookieCallback2 cookieCallback;

    ExtendCookieCallback(VerifyCookieCallback2 cookieCallback) {
        this.cookieCallback = cookieCallback;
    }

    @Override
    public void onFailure(Result result) {
        PassportLog.debug("extendCookie failure " + result.getResultMsg());
    }

    @Override
    public void onSuccess(Result result) {
        PassportLog.debug("extendCookie success " + result.getResultMsg());
    }
}
