/*
 * Handles the reply to a check of whether a passport is already registered, filling
 * PassportExistResult and notifying a CaptchaCallback. A successful reply with content may first
 * ask for a captcha or a slider through verifyType. It then still reads isExist and calls
 * onSuccess, so the callback can receive two calls for one reply. Any other code, or a missing
 * content object, is reported through onFailure with the server's message.
 */
package com.youku.usercenter.passport;

import android.util.Base64;

import com.youku.usercenter.passport.callback.CaptchaCallback;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.net.ImageLoader;
import com.youku.usercenter.passport.result.PassportExistResult;
import com.youku.usercenter.passport.result.Result;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 验证passport是否已注册
 */
class PassportExistResponseHandler implements ImageLoader.HttpResponseListener {

    final PassportClient client;
    final boolean encrypted;
    final PassportExistResult result;
    final CaptchaCallback callback;

    PassportExistResponseHandler(PassportClient client, boolean encrypted, PassportExistResult result, CaptchaCallback callback) {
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
            JSONObject content = json.optJSONObject("content");

            // Both conditions are needed. A resultCode of 0 without a content object falls to the
            // failure branch and is reported with code 0.
            if (resultCode == 0 && content != null) {
                result.mVerifyType = content.optInt("verifyType");
                if (result.mVerifyType == PassportExistResult.VERIFY_CAPTCHA) {
                    // 需要输入图形验证码
                    result.mCaptchaKey = content.getString("captchaKey");
                    result.mCaptchaData = Base64.decode(content.getString("captchaData"), Base64.DEFAULT);
                    result.mCaptchaExpireTime = content.optLong("captchaExpireTime");
                    result.setResultCode(resultCode);
                    callback.onCaptchaRequired(result);
                } else if(result.mVerifyType == PassportExistResult.VERIFY_SLIDER) {
                    result.setResultCode(resultCode);
                    callback.onSliderRequired(result);
                }

                // passport存在与否的验证
                result.mPassportExist = content.getBoolean("isExist");
                result.mPassportStatus = content.optString("status");
                result.setResultCode(0);
                callback.onSuccess(result);
            } else {
                // 请求出错, captcha codes 309, 549, 511 and 510 included: this check sends no captcha
                result.setResultCode(resultCode);
                result.setResultMsg(resultMsg);
                callback.onFailure(result);
            }
        } catch (Exception e) {
            // Any parse error or missing required field ends here. -102 is used only by onTimeout.
            result.setResultCode(Result.ERROR_UNKNOWN);
            PassportLog.printStack(e);
            callback.onFailure(result);
        }
    }
}
