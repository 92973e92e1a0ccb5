/*
 * Social login callback without captcha outcomes, adding risk, verification and binding ones.
 */
package com.youku.usercenter.passport.callback;

import com.youku.usercenter.passport.result.SNSLoginResult;

/**
 * SNS登录回调
 */
public interface SNSLoginCallback<T extends SNSLoginResult> extends ICallback<T> {

    void onRiskIntercept(T result);
    
    void onVerifyRequired(T result);
    
    void onBindRequired(T result);
}
