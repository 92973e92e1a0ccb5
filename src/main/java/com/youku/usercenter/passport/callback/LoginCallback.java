/*
 * Login callback adding risk-interception and verification-required outcomes to the captcha ones.
 */
package com.youku.usercenter.passport.callback;

import com.youku.usercenter.passport.result.LoginResult;

public interface LoginCallback<T extends LoginResult> extends CaptchaCallback<T> {
    void onRiskIntercept(T result);
    void onVerifyRequired(T result);
}
