/*
 * Handles the HTTP reply to a captcha request by filling the shared CaptchaResult and reporting to
 * the ICallback. The loader calls either onTimeout or onResponse. onResponse hands the body and
 * the encrypted flag to the PassportClient to get JSON, then lets resultCode choose between
 * success and failure.
 */
package com.youku.usercenter.passport;

import android.util.Base64;

import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.net.ImageLoader;
import com.youku.usercenter.passport.result.CaptchaResult;
import com.youku.usercenter.passport.result.Result;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取验证码结果的处理
 */
class CaptchaResponseHandler implements ImageLoader.HttpResponseListener {

    final PassportClient client;
    final boolean encrypted;
    final CaptchaResult result;
    final ICallback callback;

    /**
     * Stores four things: the client that parses replies, whether the body is passed on as
     * encrypted, the result object to fill, and the callback to notify.
     */
    CaptchaResponseHandler(PassportClient client, boolean encrypted, CaptchaResult result, ICallback callback) {
        this.client = client;
        this.encrypted = encrypted;
        this.result = result;
        this.callback = callback;
    }

    @Override
    public void onTimeout() {
        result.setResultCode(Result.ERROR_NO_NETWORK);
        callback.onFailure(result);
    }

    @Override
    public void onResponse(Map<String, List<String>> headers, byte[] response) {
        try {
            // 解析服务端返回的json消息
            JSONObject json = client.handleHttpResponse(response, encrypted);
            int resultCode = json.getInt("resultCode");
            String resultMsg = json.optString("resultMsg");

            // NEED_CAPTCHA and RISK_CAPTCHA are treated like 0 here, and their captcha is read
            // from content. For example, a reply with NEED_CAPTCHA ends in onSuccess with result
            // code 0.
            if (resultCode == 0 || resultCode == CaptchaResult.NEED_CAPTCHA || resultCode == CaptchaResult.RISK_CAPTCHA){
                // 成功获取到验证码信息
                JSONObject content = json.getJSONObject("content");
                result.mCaptchaKey = content.getString("captchaKey");
                // captchaData arrives as Base64 text and is stored as raw bytes. Bad Base64 or a
                // missing key throws, which ends in the catch block.
                result.mCaptchaData = Base64.decode(content.getString("captchaData"), Base64.DEFAULT);
                result.mCaptchaExpireTime = content.optLong("captchaExpireTime");
                result.setResultCode(0);
                callback.onSuccess(result);
            } else {
                // 获取验证码失败
                result.setResultCode(resultCode);
                result.setResultMsg(resultMsg);
                callback.onFailure(result);
            }
        } catch (Exception e) {
            result.setResultCode(Result.ERROR_UNKNOWN);
            PassportLog.printStack(e);
            callback.onFailure(result);
        }
    }
}
