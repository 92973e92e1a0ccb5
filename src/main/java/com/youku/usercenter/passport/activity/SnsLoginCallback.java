/*
 * Receives the outcome of a third-party (SNS) login started from the login activity and turns it
 * into activity actions. Success records the login type, sets RESULT_OK and finishes. Before
 * finishing, it opens a risk web page when the result has a reset or mobile-bind warning and
 * carries a URL. Failure posts the activity's snsResetRunnable. Bind, verify and risk-intercept
 * events go to the activity's handler as messages.
 */
package com.youku.usercenter.passport.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.taobao.tlog.adapter.AdapterForTLog;
import com.youku.usercenter.passport.LoginStateManager;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.callback.SNSLoginCallback;
import com.youku.usercenter.passport.result.LoginResult;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.result.SNSLoginResult;

class SnsLoginCallback implements SNSLoginCallback {

    final LoginActivity loginActivity;

    SnsLoginCallback(LoginActivity activity) {
        this.loginActivity = activity;
    }

    public void handleSnsSuccess(SNSLoginResult result) {
        AdapterForTLog.logi("YKLogin.LoginActivity", "SNSLogin Success!");
        // SNSLoginHandler has shown the success toast already.
        LoginStateManager.getInstance(this.loginActivity).setLoginType(this.loginActivity.loginTypeName);
        // RESULT_OK is set before any of the three finish paths below, so the caller sees success
        // on each.
        this.loginActivity.setResult(Activity.RESULT_OK);
        // Only the reset-password and bind-mobile warnings can lead to the interceptor page; any
        // other risk code finishes straight away.
        if (result.mRiskErrorCode != LoginResult.RISK_USER_WARN_RESET_PWD
                && result.mRiskErrorCode != LoginResult.RISK_USER_WARN_FOR_BIND_MOBILE) {
            this.loginActivity.finish();
        } else if (TextUtils.isEmpty(result.mRiskUserInterceptorUrl)) {
            this.loginActivity.finish();
        } else {
            // MiscActivity is started in web view mode with the interceptor URL, and then the
            // login screen finishes.
            Intent intent = new Intent();
            intent.setClass(this.loginActivity, MiscActivity.class);
            intent.putExtra("type", "webview");
            intent.putExtra("url", result.mRiskUserInterceptorUrl);
            this.loginActivity.startActivity(intent);
            this.loginActivity.finish();
            // Animations are looked up by name in the host package first; getIdentifier returns 0
            // when none exists, and then the library's own resources are used.
            int enterId = this.loginActivity.getResources().getIdentifier("passport_slide_in_right", "anim", this.loginActivity.getPackageName());
            int exitId = this.loginActivity.getResources().getIdentifier("passport_stay_out", "anim", this.loginActivity.getPackageName());
            this.loginActivity.overridePendingTransition(enterId == 0 ? R.anim.passport_slide_in_right : enterId, exitId == 0 ? R.anim.passport_stay_out : exitId);
        }
    }

    public void handleSnsFailure(SNSLoginResult result) {
        AdapterForTLog.logi("YKLogin.LoginActivity", "SNSLogin Fail! Code = " + result.getResultCode() + " Message = " + result.getResultMsg());
        // SNSLoginHandler has shown the failure already; the icons are reset here.
        if (this.loginActivity.handler != null) {
            // Removing any pending copy before posting keeps a repeated failure from queuing the
            // reset twice.
            this.loginActivity.handler.removeCallbacks(this.loginActivity.snsResetRunnable);
            this.loginActivity.handler.post(this.loginActivity.snsResetRunnable);
        }
    }

    @Override
    public void onBindRequired(SNSLoginResult result) {
        AdapterForTLog.logi("YKLogin.LoginActivity", "SNSLogin onBindRequired");
        this.loginActivity.handler.obtainMessage(1, result).sendToTarget();
    }

    @Override
    public void onVerifyRequired(SNSLoginResult result) {
        AdapterForTLog.logi("YKLogin.LoginActivity", "SNSLogin onVerifyRequired");
        this.loginActivity.handler.obtainMessage(2, result).sendToTarget();
    }

    @Override
    public void onSuccess(Result result) {
        handleSnsSuccess((SNSLoginResult) result);
    }

    @Override
    public void onFailure(Result result) {
        handleSnsFailure((SNSLoginResult) result);
    }

    @Override
    public void onRiskIntercept(SNSLoginResult result) {
        AdapterForTLog.logi("YKLogin.LoginActivity", "SNSLogin onRiskIntercept! url = " + result.mRiskUserInterceptorUrl);
        // With an interceptor URL the event becomes message 7 carrying the URL; without one it
        // falls back to message 0 with the result code, 3 in arg2 and the message text.
        if (!TextUtils.isEmpty(result.mRiskUserInterceptorUrl)) {
            this.loginActivity.handler.obtainMessage(7, result.mRiskUserInterceptorUrl).sendToTarget();
        } else {
            this.loginActivity.handler.obtainMessage(0, result.getResultCode(), 3, result.getResultMsg()).sendToTarget();
        }
    }
}
