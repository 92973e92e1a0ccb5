/*
 * Logs the user in with the Alipay auth code instead of returning the code to the caller. The
 * reply is parsed the same way as in the authorize listener. A successful reply with both open id
 * and auth code goes to the handler's startLoginTask with the stored from value, and that task
 * reports to the login callback. Failed statuses and sign failures are reported to that callback
 * directly.
 */
package com.youku.usercenter.passport.handler;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.callback.SNSLoginCallback;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.result.SNSLoginResult;
import com.youku.usercenter.passport.result.SNSSignResult;

class AlipayLoginListener implements ICallback {

    private final AlipayLoginHandler    handler;
    private final Activity              activity;
    /**
     * Used with no null check in every failure path, so it must not be null.
     */
    private final SNSLoginCallback      callback;
    private final String                from;

    AlipayLoginListener(AlipayLoginHandler handler, Activity activity, SNSLoginCallback callback, String from) {
        this.handler = handler;
        this.activity = activity;
        this.callback = callback;
        this.from = from;
    }

    public void handleAuthResult(SNSSignResult signResult) {
        AuthTask authTask = new AuthTask(this.activity);
        // The signed parameters from the sign step go to AuthTask, and the returned string is
        // parsed below.
        String result = authTask.auth(signResult.mSignedParams, true);

        String payResult = null;
        String resultCode = null;
        String authCode = null;
        String openId = null;
        String resultStatus = null;

        String[] resultArr = result.split(";");
        for (String resultString : resultArr) {
            if (resultString.startsWith("resultStatus")) {
                resultStatus = this.handler.extractBracedValue(resultString, "resultStatus");
            }
            if (resultString.startsWith("result")) {
                payResult = this.handler.extractBracedValue(resultString, "result");
            }
        }

        if (!TextUtils.isEmpty(payResult)) {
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

        // Needs both status "9000" and result_code "200"; any other pair, or a missing field,
        // takes the cancel branch.
        if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(resultCode, "200")) {
            // If status and code pass but open id or auth code is empty, neither branch reports,
            // so the callback gets no call.
            if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(authCode)) {
                this.handler.startLoginTask(this.activity, this.callback, openId, authCode, this.from);
            }
        } else {
            SNSLoginResult loginResult = new SNSLoginResult();
            loginResult.setResultMsg(this.activity.getResources().getString(R.string.passport_sns_login_cancel));
            this.callback.onFailure(loginResult);
        }
    }

    /**
     * Forwards only the sign step's result code in a new SNSLoginResult.
     */
    public void handleAuthFailure(SNSSignResult signResult) {
        SNSLoginResult loginResult = new SNSLoginResult();
        loginResult.setResultCode(signResult.getResultCode());
        this.callback.onFailure(loginResult);
    }

    @Override
    public void onFailure(Result result) {
        handleAuthFailure((SNSSignResult) result);
    }

    /**
     * Casts to SNSSignResult; another Result type throws ClassCastException.
     */
    @Override
    public void onSuccess(Result result) {
        handleAuthResult((SNSSignResult) result);
    }
}
