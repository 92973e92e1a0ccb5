/*
 * Handles the reply to a registration request. The body is parsed through the PassportClient, and
 * a switch on resultCode picks one of four paths. Code 0 logs in through processLogin and
 * announces REGISTER to the PassportManager. The slider code asks for a slider check. The four
 * captcha codes hand a fresh captcha to onCaptchaRequired. Every other code goes to onFailure with
 * the server's message.
 */
package com.youku.usercenter.passport;

import android.util.Base64;

import com.youku.usercenter.passport.callback.CaptchaCallback;
import com.youku.usercenter.passport.data.RegisterData;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.net.ImageLoader;
import com.youku.usercenter.passport.result.CaptchaResult;
import com.youku.usercenter.passport.result.RegisterResult;
import com.youku.usercenter.passport.result.Result;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册结果的处理
 */
class RegisterResponseHandler implements ImageLoader.HttpResponseListener {

    final PassportClient client;
    final boolean encrypted;
    final RegisterData data;
    final String username;
    final RegisterResult result;
    final CaptchaCallback callback;

    /**
     * data and username are read only on success, where data.mPassport and username go to
     * processLogin together with the reply content.
     */
    RegisterResponseHandler(PassportClient client, boolean encrypted, RegisterData data, String username, RegisterResult result, CaptchaCallback callback) {
        this.client = client;
        this.encrypted = encrypted;
        this.data = data;
        this.username = username;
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

            switch (resultCode) {
            case 0:
                // 注册成功
                client.processLogin(content, data.mPassport, username);
                result.setResultCode(0);
                callback.onSuccess(result);
                PassportManager.getInstance().notifyAction(PassportManager.PassportAction.REGISTER);
                break;
            case RegisterResult.SLIDER_CAPTCHA_ERROR:
                // 注册时要求滑屏
                result.setResultCode(resultCode);
                callback.onSliderRequired(result);
                break;
            // These four codes share one path. The result keeps the server's code rather than 0,
            // so the caller can tell which captcha case applies, and it also receives the key and
            // the decoded image bytes.
            case CaptchaResult.RISK_CAPTCHA:
            case CaptchaResult.CAPTCHA_KEY_ILLEGAL:
            case CaptchaResult.CAPTCHA_KEY_NULL:
            case CaptchaResult.NEED_CAPTCHA:
                // 需要验证码进行验证
                if(content != null && content.has("captchaKey")) {
                    result.mCaptchaKey = content.getString("captchaKey");
                    result.mCaptchaData = Base64.decode(content.getString("captchaData"), Base64.DEFAULT);
                    result.mCaptchaExpireTime = content.optLong("captchaExpireTime");
                    result.setResultCode(resultCode);
                    callback.onCaptchaRequired(result);
                }
                break;
            default:
                // 注册失败
                result.setResultCode(resultCode);
                result.setResultMsg(resultMsg);
                callback.onFailure(result);
                break;
            }
        } catch (Exception e) {
            result.setResultCode(Result.ERROR_UNKNOWN);
            PassportLog.printStack(e);
            callback.onFailure(result);
        }
    }
}
