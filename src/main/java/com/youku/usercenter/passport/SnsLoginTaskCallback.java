/*
 * Receives the login result started by SnsLoginTask, routing success and failure through
 * onLoginSuccess and onLoginFailure; the risk, verification and bind-required outcomes each have
 * their own method.
 */
package com.youku.usercenter.passport;

import com.youku.usercenter.passport.callback.SNSLoginCallback;
import com.youku.usercenter.passport.result.SNSLoginResult;

class SnsLoginTaskCallback implements SNSLoginCallback<SNSLoginResult> {
    final SnsLoginTask task;

    SnsLoginTaskCallback(SnsLoginTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(SNSLoginResult result) {
        onLoginSuccess(result);
    }

    @Override
    public void onFailure(SNSLoginResult result) {
        onLoginFailure(result);
    }

    public void onLoginSuccess(SNSLoginResult result) {

    }

    public void onLoginFailure(SNSLoginResult result) {

    }

    @Override
    public void onRiskIntercept(SNSLoginResult result) {

    }

    @Override
    public void onVerifyRequired(SNSLoginResult result) {

    }

    @Override
    public void onBindRequired(SNSLoginResult result) {

    }
}
