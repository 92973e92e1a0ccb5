/*
 * Handles the server's reply to a social-network login request. The owning PassportClient turns
 * the raw bytes into JSON, and resultCode picks one of the callback's branches. The shared
 * SNSLoginResult is filled in before each callback call. A timeout and any thrown error both end
 * in onFailure, so the callback hears back on every path.
 */
package com.youku.usercenter.passport;

import com.youku.usercenter.passport.callback.SNSLoginCallback;
import com.youku.usercenter.passport.net.ImageLoader;
import com.youku.usercenter.passport.result.LoginResult;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.result.SNSLoginResult;
import com.youku.usercenter.passport.e.PassportLog;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class LoginResponseHandler2 implements ImageLoader.HttpResponseListener {
    /**
     * Passed unchanged to owner.handleHttpResponse along with the response body.
     */
    final boolean encrypted;
    final PassportClient owner;
    final SNSLoginResult result;
    /**
     * Handed to processLogin on success, with null as its second argument.
     */
    final String tlsite;
    final SNSLoginCallback callback;

    LoginResponseHandler2(PassportClient owner, boolean encrypted, SNSLoginResult result, String tlsite, SNSLoginCallback callback) {
        this.owner = owner;
        this.encrypted = encrypted;
        this.result = result;
        this.tlsite = tlsite;
        this.callback = callback;
    }

    @Override
    public void onTimeout() {
        // Without a response the outcome is reported as no network, and no message is set.
        result.setResultCode(Result.ERROR_NO_NETWORK);
        callback.onFailure(result);
    }

    @Override
    public void onResponse(Map<String, List<String>> headers, byte[] responseData) {
        try {
            // getInt throws if resultCode is missing, which lands in the catch block and reports
            // an unknown error.
            JSONObject jsonObject = owner.handleHttpResponse(
                responseData,
                encrypted
            );
            int resultCode = jsonObject.getInt("resultCode");
            // optJSONObject gives null when content is absent. The success, risk and verify
            // branches then throw on the first read and end in the catch block. The default branch
            // never reads content.
            JSONObject content = jsonObject.optJSONObject("content");
            // Codes 316 to 319 are risk interceptions and 740 asks for
            // verification. Every other code goes to onFailure with the server's resultMsg.
            switch (resultCode){
                case 0:
                    result.mRiskErrorCode = content.optInt("riskErrorCode");
                    result.mRiskUserInterceptorUrl = content.optString("riskUserInterceptorUrl");
                    // processLogin runs before onSuccess and before USER_LOGIN is broadcast, so an
                    // exception in it skips both and reports a failure instead.
                    owner.processLogin(content, null, tlsite);
                    result.setResultCode(0);
                    callback.onSuccess(result);
                    PassportManager.getInstance().notifyAction(PassportManager.PassportAction.USER_LOGIN);
                    break;
                case LoginResult.RISK_USER_INTERCEPTOR_FOR_RESET_PWD:
                case LoginResult.RISK_USER_INTERCEPTOR_FOR_VALIDATE_MOBILE:
                case LoginResult.RISK_USER_INTERCEPTOR_FOR_BIND_MOBILE:
                case LoginResult.RISK_USER_INTERCEPTOR_FOR_VALIDATE_MOBILE_WARN_RESET_PWD:
                    result.setResultCode(resultCode);
                    result.mRiskUserInterceptorUrl = content.optString("riskUserInterceptorUrl");
                    callback.onRiskIntercept(result);
                    break;
                case LoginResult.NOT_TRUST_DEVICE:
                    result.mYtid = content.optString("ytid");
                    // getJSONObject throws when profile is missing, so the result becomes an
                    // unknown-error failure rather than a half-filled verify result.
                    JSONObject profile = content.getJSONObject("profile");
                    result.mMobile = profile.optString("noRegionMobile");
                    result.mRegion = profile.optString("region");
                    result.mMaskMobile = profile.optString("maskMobile");
                    result.setResultCode(resultCode);
                    callback.onVerifyRequired(result);
                    break;
                default:
                    result.setResultCode(resultCode);
                    result.setResultMsg(jsonObject.optString("resultMsg"));
                    callback.onFailure(result);
                    break;
            }
        } catch(Throwable e) {
            // -101 covers parse and processing failures; onTimeout uses -102 when no response
            // arrived.
            result.setResultCode(Result.ERROR_UNKNOWN);
            PassportLog.printStack(e);
            callback.onFailure(result);
        }
    }
}
