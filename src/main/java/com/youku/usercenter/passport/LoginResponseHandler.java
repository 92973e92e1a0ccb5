/*
 * Interprets the reply to a login request and routes it to the matching LoginCallback method.
 * onResponse first passes the headers to handleCookies, then decodes the body with
 * handleHttpResponse and the secure flag, and switches on resultCode. Zero completes the login
 * through processLogin and notifies PassportManager. The captcha codes, the slider code, the risk
 * interceptor codes and the untrusted device code each fill their own fields and call
 * onCaptchaRequired, onSliderRequired, onRiskIntercept or onVerifyRequired. Every other code goes
 * to onFailure. The same LoginResult object is filled on every path.
 */
package com.youku.usercenter.passport;

import android.util.Base64;

import com.youku.usercenter.passport.callback.LoginCallback;
import com.youku.usercenter.passport.data.LoginData;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.net.ImageLoader;
import com.youku.usercenter.passport.result.CaptchaResult;
import com.youku.usercenter.passport.result.LoginResult;
import com.youku.usercenter.passport.result.Result;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class LoginResponseHandler implements ImageLoader.HttpResponseListener {
    final PassportClient owner;
    
    final boolean secure;
    
    /**
     * Holds the request's login data; its mPassport is handed to processLogin on success.
     */
    final LoginData data;
    
    /**
     * Passed to processLogin as its third argument.
     */
    final String loginType;
    
    final LoginResult result;
    
    final LoginCallback callback;
    
    LoginResponseHandler(PassportClient owner, boolean secure, LoginData data, String loginType,
            LoginResult result, LoginCallback callback) {
        this.owner = owner;
        this.secure = secure;
        this.data = data;
        this.loginType = loginType;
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
            
            // Runs before parsing, so cookies from the reply are kept even when the body turns out
            // to be an error or cannot be decoded.
            this.owner.handleCookies(headers);
            
            JSONObject response = this.owner.handleHttpResponse(data, this.secure);
            int resultCode = response.getInt("resultCode");
            String resultMsg = response.optString("resultMsg");
            JSONObject content = response.optJSONObject("content");
            switch (resultCode) {
            case 0: {
                
                // processLogin runs before the risk fields are read, so it has already run even if
                // reading them fails. A missing riskErrorCode gives 0, and a missing
                // riskUserInterceptorUrl gives an empty string.
                this.owner.processLogin(content, this.data.mPassport, this.loginType);
                result.mRiskErrorCode = content.optInt("riskErrorCode");
                result.mRiskUserInterceptorUrl = content.optString("riskUserInterceptorUrl");
                result.setResultCode(0);
                callback.onSuccess(result);
                // Listeners are told of the login only after onSuccess has returned.
                PassportManager.getInstance().notifyAction(PassportManager.PassportAction.USER_LOGIN);
                break;
            }
            // captcha required
            case CaptchaResult.RISK_CAPTCHA:
            case CaptchaResult.CAPTCHA_KEY_ILLEGAL:
            case CaptchaResult.CAPTCHA_KEY_NULL:
            case CaptchaResult.NEED_CAPTCHA: {
                // If the reply has a captcha code but no captchaKey, no callback is made at all.
                // Once the key is present, captchaData is required, and a missing or invalid value
                // throws into the catch block.
                if (content != null && content.has("captchaKey")) {
                    result.mCaptchaKey = content.getString("captchaKey");
                    result.mCaptchaData = Base64.decode(content
                            .getString("captchaData"), Base64.DEFAULT);
                    result.mCaptchaExpireTime = content.optLong("captchaExpireTime");
                    result.setResultCode(resultCode);
                    callback.onCaptchaRequired(result);
                }
                break;
            }
            case CaptchaResult.SLIDER_CAPTCHA_ERROR: {
                // Only the code is recorded; the server message is not copied.
                result.setResultCode(resultCode);
                callback.onSliderRequired(result);
                break;
            }
            // risk interception
            case LoginResult.RISK_USER_INTERCEPTOR_FOR_RESET_PWD:
            case LoginResult.RISK_USER_INTERCEPTOR_FOR_VALIDATE_MOBILE:
            case LoginResult.RISK_USER_INTERCEPTOR_FOR_BIND_MOBILE:
            case LoginResult.RISK_USER_INTERCEPTOR_FOR_VALIDATE_MOBILE_WARN_RESET_PWD: {
                result.setResultCode(resultCode);
                // Requires content; a risk code with no content object throws and is reported as
                // an ERROR_UNKNOWN failure.
                result.mRiskUserInterceptorUrl = content.optString("riskUserInterceptorUrl");
                callback.onRiskIntercept(result);
                break;
            }
            // mobile verification required
            case LoginResult.NOT_TRUST_DEVICE: {
                result.mYtid = content.optString("ytid");
                // profile must be present, or getJSONObject throws and the caller gets onFailure
                // instead of onVerifyRequired. The mobile number is taken from noRegionMobile, and
                // the region is kept separately.
                JSONObject profile = content.getJSONObject("profile");
                result.mMobile = profile.optString("noRegionMobile");
                result.mRegion = profile.optString("region");
                result.mMaskMobile = profile.optString("maskMobile");
                result.mModifyMobileText = content.optString("modifyMobileText");
                result.mModifyMobileUrl = content.optString("modifyMobileUrl");
                result.setResultCode(resultCode);
                callback.onVerifyRequired(result);
                break;
            }
            default: {
                result.setResultCode(resultCode);
                result.setResultMsg(resultMsg);
                callback.onFailure(result);
                break;
            }
            }
        } catch (Exception e) {
            
            // Exceptions from processLogin or from any callback method also end here as
            // ERROR_UNKNOWN.
            PassportLog.printStack(e);
            result.setResultCode(Result.ERROR_UNKNOWN);
            callback.onFailure(result);
        }
    }
}
