/*
 * Handles the reply to a third-party login. Response headers go to the PassportClient's cookie
 * handling first. The body is then parsed and a switch on resultCode picks the outcome: success
 * logs in and announces USER_LOGIN, four risk codes pass an interceptor URL, NOT_TRUST_DEVICE asks
 * for phone verification, THIRDPARTY_NOT_BIND asks for binding, and any other code fails. Each
 * outcome goes to callback and then, when present, to extraCallback with the same SNSLoginResult
 * object.
 */
package com.youku.usercenter.passport;

import com.youku.usercenter.passport.callback.SNSLoginCallback;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.net.ImageLoader;
import com.youku.usercenter.passport.result.LoginResult;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.result.SNSLoginResult;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 第三方登录结果的处理
 */
class SnsLoginResponseHandler implements ImageLoader.HttpResponseListener {

    final PassportClient client;
    final boolean encrypted;
    final SNSLoginResult result;
    final String tlsite;
    final SNSLoginCallback callback;
    /**
     * Optional second listener. Each path checks it for null and calls it after callback, with the
     * same method and result.
     */
    final SNSLoginCallback extraCallback;

    SnsLoginResponseHandler(PassportClient client, boolean encrypted, SNSLoginResult result, String tlsite, SNSLoginCallback callback, SNSLoginCallback extraCallback) {
        this.client = client;
        this.encrypted = encrypted;
        this.result = result;
        this.tlsite = tlsite;
        this.callback = callback;
        this.extraCallback = extraCallback;
    }

    @Override
    public void onTimeout() {
        result.setResultCode(Result.ERROR_NO_NETWORK);
        callback.onFailure(result);
        if(extraCallback != null)
            extraCallback.onFailure(result);
    }

    @Override
    public void onResponse(Map<String, List<String>> headers, byte[] response) {
        try {
            // 处理服务端返回的响应头
            client.handleCookies(headers);

            // 解析服务端返回的json消息
            JSONObject json = client.handleHttpResponse(response, encrypted);
            int resultCode = json.getInt("resultCode");
            String resultMsg = json.optString("resultMsg");
            JSONObject content = json.optJSONObject("content");

            switch (resultCode) {
                case 0:
                    // 第三方登录成功
                    result.mRiskErrorCode = content.optInt("riskErrorCode");
                    result.mRiskUserInterceptorUrl = content.optString("riskUserInterceptorUrl");
                    // processLogin gets null where registration passes a passport, and tlsite in
                    // the name position. The USER_LOGIN notice follows only after both callbacks
                    // have returned.
                    client.processLogin(content, null, tlsite);
                    result.setResultCode(0);
                    callback.onSuccess(result);
                    if(extraCallback != null)
                        extraCallback.onSuccess(result);
                    PassportManager.getInstance().notifyAction(PassportManager.PassportAction.USER_LOGIN);
                    break;
                case LoginResult.RISK_USER_INTERCEPTOR_FOR_RESET_PWD:
                case LoginResult.RISK_USER_INTERCEPTOR_FOR_VALIDATE_MOBILE:
                case LoginResult.RISK_USER_INTERCEPTOR_FOR_BIND_MOBILE:
                case LoginResult.RISK_USER_INTERCEPTOR_FOR_VALIDATE_MOBILE_WARN_RESET_PWD:
                    // 第三方登录导致的风险拦截
                    result.setResultCode(resultCode);
                    result.mRiskUserInterceptorUrl = content.optString("riskUserInterceptorUrl");
                    callback.onRiskIntercept(result);
                    if(extraCallback != null)
                        extraCallback.onRiskIntercept(result);
                    break;
                case LoginResult.NOT_TRUST_DEVICE:
                    // 需要验证手机号
                    result.mYtid = content.optString("ytid");
                    // Unlike the bind case, profile is required here. getJSONObject throws if it
                    // is missing, and the catch block then reports failure while the partly filled
                    // result keeps mYtid.
                    JSONObject profile = content.getJSONObject("profile");
                    result.mMobile = profile.optString("noRegionMobile");
                    result.mRegion = profile.optString("region");
                    result.mMaskMobile = profile.optString("maskMobile");
                    result.setResultCode(resultCode);
                    callback.onVerifyRequired(result);
                    if(extraCallback != null)
                        extraCallback.onVerifyRequired(result);
                    break;
                case SNSLoginResult.THIRDPARTY_NOT_BIND:
                    // 尚未绑定，需要先进行绑定
                    result.mTuserInfoKey = content.optString("tuserInfoKey");
                    profile = content.optJSONObject("profile");
                    if (profile != null) {
                        result.mRegion = profile.optString("region");
                        // The bind case reads the mobile key, while the verify case above reads
                        // noRegionMobile, and both store it in the same mMobile field.
                        result.mMobile = profile.optString("mobile");
                        result.mMaskMobile = profile.optString("maskMobile");
                    }
                    result.setResultCode(resultCode);
                    callback.onBindRequired(result);
                    if(extraCallback != null)
                        extraCallback.onBindRequired(result);
                    break;
                default:
                    // 第三方登录失败
                    result.setResultCode(resultCode);
                    result.setResultMsg(resultMsg);
                    callback.onFailure(result);
                    if(extraCallback != null)
                        extraCallback.onFailure(result);
                    break;
            }
        } catch (Exception e) {
            // -101 covers any parse error, missing required field or null content in the branches
            // above. -102 is used only by onTimeout.
            PassportLog.printStack(e);
            result.setResultCode(Result.ERROR_UNKNOWN);
            callback.onFailure(result);
            if(extraCallback != null)
                extraCallback.onFailure(result);
        }
    }
}
