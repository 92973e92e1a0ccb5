/*
 * Maps the outcomes of a registration call to the RegisterActivity of its RegisterTask. A captcha
 * request shows the new captcha, and a slider request starts the slider check with the task's
 * original values. Success toasts the server message, records the mobile register login type and
 * finishes with RESULT_OK; failure goes to the activity's handleError.
 */
package com.youku.usercenter.passport.activity;

import android.app.Activity;

import com.youku.usercenter.passport.LoginStateManager;
import com.youku.usercenter.passport.callback.CaptchaCallback;
import com.youku.usercenter.passport.data.RegisterData;
import com.youku.usercenter.passport.result.CaptchaResult;
import com.youku.usercenter.passport.result.RegisterResult;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.e.ToastUtils;

class RegisterCallback implements CaptchaCallback {
    
    private final RegisterTask task;

    RegisterCallback(RegisterTask task) {
        this.task = task;
    }
    
    @Override
    public void onSuccess(Result result) {
        // The casts assume every result here is a RegisterResult, including those typed as
        // CaptchaResult.
        this.onRegisterSuccess((RegisterResult) result);
    }

    @Override
    public void onFailure(Result result) {
        this.onRegisterFailure((RegisterResult) result);
    }

    @Override
    public void onCaptchaRequired(CaptchaResult result) {
        this.showCaptcha((RegisterResult) result);
    }

    @Override
    public void onSliderRequired(CaptchaResult result) {
        this.showSlider((RegisterResult) result);
    }
    
    public void showCaptcha(RegisterResult result) {
        task.activity.captchaView.showCaptcha(result.mCaptchaKey, result.mCaptchaData, result.mCaptchaExpireTime);
    }
    
    public void showSlider(RegisterResult result) {
        // Argument order is passport, mobile code, password, captcha code, captcha key, matching
        // VerifyCallback's constructor.
        task.activity.showSliderVerify(task.passport, task.mobileCode, task.password, task.captchaCode, task.captchaKey);
    }
    
    public void onRegisterSuccess(RegisterResult result) {
        ToastUtils.showToast(task.activity, result.getResultMsg());
        LoginStateManager.getInstance(task.activity).setLoginType(RegisterData.REGISTER_MOBILE);
        task.activity.setResult(Activity.RESULT_OK);
        task.activity.finish();
    }
    
    public void onRegisterFailure(RegisterResult result) {
        task.activity.handleError(result.getResultCode(), result.getResultMsg());
    }
}
