/*
 * Adapts a generic ICallback to cookie-verification results. Success passes straight through to
 * the wrapped callback. Failure is split by result code: unknown and no-network errors are
 * reported to the caller as success and leave the session alone. Any other failure clears the
 * stored account and cookies, reports onFailure, broadcasts an EXPIRE_LOGOUT action and logs the
 * reason. The wrapped callback may be null; notifications are then skipped, but the logout still
 * happens.
 */
package com.youku.usercenter.passport;

import com.taobao.tlog.adapter.AdapterForTLog;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.result.VerifyCookieResult;

/**
 * 验证 Validating the cookie
 */
class VerifyCookieCallback implements ICallback {

    final ICallback callback;
    final PassportService passportService;

    VerifyCookieCallback(PassportService passportService, ICallback callback) {
        this.passportService = passportService;
        this.callback = callback;
    }


    public void notifySuccess(VerifyCookieResult result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    public void notifyFailure(VerifyCookieResult result) {
        int resultCode = result.getResultCode();
        // Example: code ERROR_NO_NETWORK takes this branch, so the caller sees onSuccess and the
        // user stays logged in.
        if (resultCode == Result.ERROR_UNKNOWN || resultCode == Result.ERROR_NO_NETWORK) {
            if (callback != null) {
                callback.onSuccess(result);
            }
        } else {
            // Local session state is cleared before the caller's onFailure and before the logout
            // broadcast, so both observe the logged-out state.
            PassportManager.getInstance().getAccount().clear();
            PassportManager.getInstance().clearCookies();
            if (callback != null) {
                callback.onFailure(result);
            }

            PassportManager.getInstance().notifyAction(PassportManager.PassportAction.EXPIRE_LOGOUT);
            PassportLog.error("validatePassport Verify error, logout! code = " + result.getResultCode() + " message = " + result.getResultMsg());
            AdapterForTLog.logi("YKLogin.logout", "Broadcast EXPIRE_LOGOUT logout! Reason: validate fail!");
        }
    }


    @Override
    public void onFailure(Result result) {

        // The cast assumes a VerifyCookieResult; any other Result subtype throws
        // ClassCastException here.
        notifyFailure((VerifyCookieResult) result);
    }

    @Override
    public void onSuccess(Result result) {
        notifySuccess((VerifyCookieResult) result);
    }

}
