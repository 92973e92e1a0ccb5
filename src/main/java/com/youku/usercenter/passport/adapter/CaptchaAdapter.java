/*
 * Handles an SMS captcha response. When content carries captchaKey, the image is decoded from
 * Base64 and onCaptchaRequired fires first. The code then picks onSuccess for 0, onSliderRequired
 * for 314, or onFailure, so one response can trigger two callbacks.
 */
package com.youku.usercenter.passport.adapter;

import android.util.Base64;

import com.youku.usercenter.passport.callback.CaptchaCallback;
import com.youku.usercenter.passport.result.SMSResult;

import org.json.JSONObject;

public class CaptchaAdapter extends RequestAdapter<SMSResult, CaptchaCallback<SMSResult>> {

    public CaptchaAdapter(CaptchaCallback<SMSResult> aCallback, SMSResult aResult) {
        super(aCallback, aResult);
    }

    @Override
    public void handleResult(int errorCode, String errorMsg, JSONObject jsonObject)
            throws Throwable {
        // 获取图片验证码
        if (jsonObject != null && jsonObject.has("captchaKey")) {
            result.mCaptchaKey = jsonObject.getString("captchaKey");
            // getString throws if captchaData is absent, and onResponse then reports failure with
            // -101. A missing expire time reads as 0.
            result.mCaptchaData = Base64.decode(jsonObject.getString("captchaData"),Base64.DEFAULT);
            result.mCaptchaExpireTime = jsonObject.optLong("captchaExpireTime");

            result.setResultCode(errorCode);
            callback.onCaptchaRequired(result);
        }
        if (errorCode == 0) {
            result.setResultCode(0);
            callback.onSuccess(result);
        } else if (errorCode == 314){
            result.setResultCode(errorCode);
            result.setResultMsg(errorMsg);
            callback.onSliderRequired(result);

        }else if (errorCode != 309 && errorCode != 549 && errorCode != 511
                && errorCode != 510) {
            // codes 309, 510, 511 and 549 get no failure callback
            result.setResultCode(errorCode);
            result.setResultMsg(errorMsg);
            callback.onFailure(result);
        }
    }
}
