/*
 * Runs the Alipay authorization for a signed request and turns the reply into an SNSAuthResult for
 * the caller. As the callback of a sign request, its onSuccess and onFailure cast the result to
 * SNSSignResult and pass it to handleAuthResult or handleAuthFailure. handleAuthResult parses the
 * reply in two passes: first ';'-separated segments for the status and the inner result, then
 * '&'-separated pairs of that inner result for open id, auth code and result code, using the
 * handler's extract helpers.
 */
package com.youku.usercenter.passport.handler;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.result.SNSAuthResult;
import com.youku.usercenter.passport.result.SNSSignResult;
import com.youku.usercenter.passport.e.PassportLog;

/**
 * Sign-step callback for the authorize flow; the caller's callback may be null, and each report to
 * it is guarded.
 */
class AlipayAuthListener implements ICallback {

    private final AlipayLoginHandler    handler;
    private final Activity              activity;
    private final ICallback             callback;

    AlipayAuthListener(AlipayLoginHandler handler, Activity activity, ICallback callback) {
        this.handler = handler;
        this.activity = activity;
        this.callback = callback;
    }

    public void handleAuthResult(SNSSignResult signResult) {
        AuthTask authTask = new AuthTask(this.activity);
        // The signed parameters from the sign step are the auth input; the returned string holds
        // every field parsed below.
        String result = authTask.auth(signResult.mSignedParams, true);

        String payResult = null;
        String resultCode = null;
        String authCode = null;
        String openId = null;
        String resultStatus = null;

        String[] resultArr = result.split(";");
        for (String resultString : resultArr) {
            // Fields stay null when their segment is absent, and null fails the checks below, so a
            // reply with no resultStatus segment ends in the failure branch.
            if (resultString.startsWith("resultStatus")) {
                resultStatus = this.handler.extractBracedValue(resultString, "resultStatus");
            }
            // A resultStatus segment also starts with "result" and so also reaches this call; each
            // match overwrites payResult, so the last matching segment decides its value.
            if (resultString.startsWith("result")) {
                payResult = this.handler.extractBracedValue(resultString, "result");
            }
        }

        if (!TextUtils.isEmpty(payResult)) {
            // For example, an inner result of "a&b&c" yields three parts; a key seen twice keeps
            // its last value.
            String[] parts = payResult.split("&");
            for (String part : parts) {
                if (part.startsWith("alipay_open_id")) {
                    openId = this.handler.extractQuotedValue(part);
                }
                if (part.startsWith("auth_code")) {
                    authCode = this.handler.extractQuotedValue(part);
                }
                if (part.startsWith("result_code")) {
                    resultCode = this.handler.extractQuotedValue(part);
                }
            }
        }

        // On status "9000" with result_code "200", success carries the auth code as mAuthCode and
        // the open id as mTuid. If either is empty, an empty SNSAuthResult failure is sent. Any
        // other status is logged and reported as a failure with the cancel message.
        if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(resultCode, "200")) {
            if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(authCode)) {
                SNSAuthResult snsAuthResult = new SNSAuthResult();
                snsAuthResult.mAuthCode = authCode;
                snsAuthResult.mTuid = openId;
                if (this.callback != null) {
                    this.callback.onSuccess(snsAuthResult);
                }
            } else if (this.callback != null) {
                this.callback.onFailure(new SNSAuthResult());
            }
        } else {
            PassportLog.debug("AliPay Login fail! resultStatus = " + resultStatus);
            if (this.callback != null) {
                SNSAuthResult snsAuthResult = new SNSAuthResult();
                snsAuthResult.setResultMsg(this.activity.getResources().getString(R.string.passport_sns_login_cancel));
                this.callback.onFailure(snsAuthResult);
            }
        }
    }

    /**
     * Carries only the sign step's result code into a fresh SNSAuthResult; no auth task is
     * started.
     */
    public void handleAuthFailure(SNSSignResult signResult) {
        SNSAuthResult snsAuthResult = new SNSAuthResult();
        snsAuthResult.setResultCode(signResult.getResultCode());
        if (this.callback != null) {
            this.callback.onFailure(snsAuthResult);
        }
    }

    /**
     * Both overrides cast, so the sign step must deliver an SNSSignResult; any other Result type
     * throws ClassCastException.
     */
    @Override
    public void onFailure(Result result) {
        handleAuthFailure((SNSSignResult) result);
    }

    @Override
    public void onSuccess(Result result) {
        handleAuthResult((SNSSignResult) result);
    }
}
