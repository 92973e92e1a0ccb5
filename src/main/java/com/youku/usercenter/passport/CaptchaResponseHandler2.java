/*
 * Handles a reply that may carry a captcha and fills an SMSResult for a CaptchaCallback.
 * onResponse first checks whether content holds captchaKey. If so, it stores the key, the
 * Base64-decoded image and the expiry time, and calls onCaptchaRequired. It then branches on
 * resultCode independently: zero calls onSuccess, the four captcha codes call nothing more, and
 * any other code calls onFailure. So one reply can trigger onCaptchaRequired followed by onSuccess
 * or onFailure.
 */
package com.youku.usercenter.passport;

import android.util.Base64;

import com.youku.usercenter.passport.callback.CaptchaCallback;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.net.ImageLoader;
import com.youku.usercenter.passport.result.CaptchaResult;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.result.SMSResult;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class CaptchaResponseHandler2 implements ImageLoader.HttpResponseListener {

    final PassportClient owner;

    final boolean secure;

    final SMSResult result;

    final CaptchaCallback callback;

    CaptchaResponseHandler2(PassportClient owner, boolean secure,
            SMSResult result, CaptchaCallback callback) {
        this.owner = owner;
        this.secure = secure;
        this.result = result;
        this.callback = callback;
    }

    @Override
    public void onTimeout() {
        result.setResultCode(Result.ERROR_NO_NETWORK);
        callback.onFailure(result);
    }

    @Override
    public void onResponse(Map<String, List<String>> headers, byte[] data) {
        try {
            JSONObject response = this.owner.handleHttpResponse(data, this.secure);
            int resultCode = response.getInt("resultCode");
            String resultMsg = response.optString("resultMsg");
            JSONObject content = response.optJSONObject("content");
            // Checked regardless of resultCode. A zero code with a captchaKey therefore fires
            // onCaptchaRequired and then onSuccess, while a captcha code with no captchaKey fires
            // no callback at all.
            if (content != null && content.has("captchaKey")) {
                result.mCaptchaKey = content.getString("captchaKey");
                // captchaData is required once captchaKey is present. If it is missing or not
                // valid Base64, this throws before onCaptchaRequired runs and the reply becomes an
                // ERROR_UNKNOWN failure.
                result.mCaptchaData = Base64.decode(content
                        .getString("captchaData"), Base64.DEFAULT);
                result.mCaptchaExpireTime = content.optLong("captchaExpireTime");
                result.setResultCode(resultCode);
                callback.onCaptchaRequired(result);
            }
            // This resets the code to 0 even if the captcha block above set it.
            if (resultCode == 0) {
                result.setResultCode(0);
                callback.onSuccess(result);
            } else {
                switch (resultCode) {
                case CaptchaResult.RISK_CAPTCHA:
                case CaptchaResult.NEED_CAPTCHA:
                case CaptchaResult.CAPTCHA_KEY_NULL:
                case CaptchaResult.CAPTCHA_KEY_ILLEGAL:
                    // captcha codes report no failure
                    break;
                default: {
                    result.setResultCode(resultCode);
                    result.setResultMsg(resultMsg);
                    callback.onFailure(result);
                    break;
                }
                }
            }
        } catch (Exception e) {
            // Exceptions thrown by any of the callbacks above are caught here as well.
            PassportLog.printStack(e);
            result.setResultCode(Result.ERROR_UNKNOWN);
            callback.onFailure(result);
        }
    }
}
