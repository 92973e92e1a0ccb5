package com.youku.usercenter.passport.activity;

import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.e.DeviceInfo;
import com.youku.usercenter.passport.e.ToastUtils;

/**
 * Applies a server error code to the registration screen. Both loading indicators are hidden
 * first, whatever the code.
 */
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
        activity.loadingView.stopLoading();
        activity.captchaView.hideLoading();
        
        // Unknown codes fall back to a plain toast of the message. Codes 510 to 512 only load a
        // new captcha and show no message text.
        switch (errorCode) {
            case 307:
            case 502:
            case 644:
                activity.captchaView.showError();
                // falls through to the server message handling
            case 313:
            case 540:
                activity.handleServerError(errorMessage);
                break;
            case 509:
                activity.captchaView.showError();
                ToastUtils.showToast(activity, errorMessage);
                break;
            case 590:
                activity.captchaView.showError();
                DeviceInfo.showTip(activity, errorMessage, R.id.passport_root);
                break;
            case 510:
            case 511:
            case 512:
                activity.captchaView.refreshCaptcha();
                break;
            default:
                ToastUtils.showToast(activity, errorMessage);
                break;
        }
    }
}
