/*
 * Runnable that applies a registration or captcha error to the RegisterActivity. By error code it
 * chooses whether to mark the captcha as wrong, forward the message to handleServerError, show a
 * toast or tip, or fetch a fresh captcha.
 */
package com.youku.usercenter.passport.activity;

import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.e.DeviceInfo;
import com.youku.usercenter.passport.e.ToastUtils;
import com.youku.usercenter.passport.result.CaptchaResult;
import com.youku.usercenter.passport.result.LoginResult;
import com.youku.usercenter.passport.result.RegisterResult;
import com.youku.usercenter.passport.result.SMSResult;

class ErrorHandler implements Runnable {
    
    private final int errorCode;
    private final String errorMessage;
    private final RegisterActivity activity;
    
    ErrorHandler(RegisterActivity activity, int errorCode, String errorMessage) {
        this.activity = activity;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
    
    @Override
    public void run() {        
        // Both loading indicators are stopped first so that no branch below leaves a spinner
        // running.
        activity.stepPage.stopLoading();
        activity.captchaView.hideLoading();
        
        switch (errorCode) {
            case SMSResult.RISK_FORBID:
            case SMSResult.BIND_MOBILE_EXCEED_LIMIT:
            case LoginResult.USER_CANCELLED:
                activity.captchaView.showError();
                // falls through to the server message handling
            case SMSResult.RISK_MOBILE_CODE_SEND_FREQUENT:
            case RegisterResult.MOBILE_ALREADY_EXIST:
                activity.handleServerError(errorMessage);
                break;
            case CaptchaResult.CAPTCHA_ERROR:
                activity.captchaView.showError();
                ToastUtils.showToast(activity, errorMessage);
                break;
            case LoginResult.USER_FORBIDDEN:
                activity.captchaView.showError();
                DeviceInfo.showTip(activity, errorMessage, R.id.passport_root);
                break;
            // A bad, missing or expired captcha key is answered with a new captcha rather than a
            // message.
            case CaptchaResult.CAPTCHA_KEY_ILLEGAL:
            case CaptchaResult.CAPTCHA_KEY_NULL:
            case CaptchaResult.CAPTCHA_TIMEOUT:
                activity.captchaView.refreshCaptcha();
                break;
            // Any other code, including unknown ones, just toasts the message.
            default:
                ToastUtils.showToast(activity, errorMessage);
                break;
        }
    }
}
