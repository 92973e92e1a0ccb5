/*
 * Adapts the generic ICallback to a register-page captcha view. A loaded captcha's key, image data
 * and expiry go to the view's showCaptcha, and a failure's code and message go to the activity's
 * handleError.
 */
package com.youku.usercenter.passport.activity;

import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.result.CaptchaResult;
import com.youku.usercenter.passport.result.Result;

class CaptchaHandler implements ICallback {
    
    private final RegisterActivity.CaptchaView holder;
    
    CaptchaHandler(RegisterActivity.CaptchaView holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess(Result result) {
        // Both casts assume the caller delivers a CaptchaResult.
        this.onCaptchaLoaded((CaptchaResult) result);
    }

    @Override
    public void onFailure(Result result) {
        this.onCaptchaError((CaptchaResult) result);
    }

    public void onCaptchaLoaded(CaptchaResult result) {
        holder.showCaptcha(result.mCaptchaKey, result.mCaptchaData, result.mCaptchaExpireTime);
    }
    
    public void onCaptchaError(CaptchaResult result) {
        holder.activity.handleError(result.getResultCode(), result.getResultMsg());        
    }
}
