/*
 * Receives the verification SDK's outcome for a login attempt and either resumes or abandons it.
 * Once verification succeeds, the credentials captured at construction are replayed into doLogin
 * with the SDK's session ID appended. A back press only stops the loading view.
 */
package com.youku.usercenter.passport.activity;

import com.alibaba.verificationsdk.ui.IActivityCallback;
import com.alibaba.verificationsdk.ui.VerifyActivity;
import com.taobao.tlog.adapter.AdapterForTLog;
import com.youku.usercenter.passport.e.PassportLog;

import java.util.Map;

/**
 * 无痕验证回调
 */
class NoCaptchaCallback implements IActivityCallback {

    final LoginActivity loginActivity;
    /**
     * These values are held until onResult so the login can resume without the user entering them
     * again.
     */
    final String username;
    final String password;
    final String countryCode;
    final String extraParam;

    NoCaptchaCallback(LoginActivity activity, String username, String password, String countryCode, String extraParam) {
        this.loginActivity = activity;
        this.username = username;
        this.password = password;
        this.countryCode = countryCode;
        this.extraParam = extraParam;
    }

    @Override
    public void onNotifyBackPressed() {
        this.loginActivity.loadingView.stopLoading();
    }

    @Override
    public void onResult(int status, Map<String, String> params) {
        switch (status) {
            case 0:
                // Status 0 logs the SDK error code, posts handler message 5 and closes the
                // verification UI.
                PassportLog.debug("Verify errorCode = " + params.get("errorCode"));
                this.loginActivity.handler.obtainMessage(5).sendToTarget();
                VerifyActivity.finishVerifyUI();
                AdapterForTLog.logi("YKLogin.LoginActivity", "nocaptcha Fail! Code = " + params.get("errorCode"));
                return;
            case 1:
                // Status 1 passes the sessionID entry from params as doLogin's last argument; any
                // other status is ignored.
                this.loginActivity.doLogin(this.username, this.password, this.countryCode, this.extraParam,
                        params.get("sessionID"));
                AdapterForTLog.logi("YKLogin.LoginActivity", "nocaptcha Success!");
                return;
            default:
                return;
        }
    }
}
