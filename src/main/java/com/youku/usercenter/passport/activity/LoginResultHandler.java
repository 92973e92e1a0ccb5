/*
 * Receives login outcomes for a LoginTask and turns them into actions on its LoginActivity.
 * Outcomes that need more UI are sent to the activity's handler as messages: what 0 for a failure
 * (result code in arg1, 2 in arg2, message as obj), 2 for verification, 3 for an image captcha
 * with its expiry, and 7 for a risk interception URL. Success and slider checks act on the
 * activity directly, and a successful login records the login type chosen by LoginTask.
 */
package com.youku.usercenter.passport.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.taobao.tlog.adapter.AdapterForTLog;
import com.youku.usercenter.passport.LoginStateManager;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.callback.LoginCallback;
import com.youku.usercenter.passport.result.CaptchaResult;
import com.youku.usercenter.passport.result.LoginResult;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.e.ToastUtils;

class LoginResultHandler implements LoginCallback {
    
    private final LoginTask task;
    
    LoginResultHandler(LoginTask task) {
        this.task = task;
    }
    
    @Override
    public void onSuccess(Result result) {
        // Each cast assumes the manager passes a LoginResult; even the CaptchaResult arguments
        // below are cast to LoginResult.
        this.onLoginSuccess((LoginResult) result);
    }

    @Override
    public void onFailure(Result result) {
        this.onLoginFailure((LoginResult) result);
    }

    @Override
    public void onCaptchaRequired(CaptchaResult result) {
        this.showCaptcha((LoginResult) result);
    }

    @Override
    public void onVerifyRequired(LoginResult result) {
        AdapterForTLog.logi("YKLogin.LoginActivity", "Login onVerifyRequired");
        // The whole verification result is passed as the message object.
        task.activity.handler.obtainMessage(2, result).sendToTarget();
    }

    @Override
    public void onSliderRequired(CaptchaResult result) {
        this.showSlider((LoginResult) result);
    }

    
    public void showCaptcha(LoginResult result) {
        AdapterForTLog.logi("YKLogin.LoginActivity", "Login onCaptchaRequired");
        // Only password login (type 0) stores the captcha; in SMS mode the request is ignored. The
        // stored flag and key make the next LoginTask send the typed captcha along with the
        // password.
        if (task.activity.loginType == 0) {
            task.activity.captchaRequired = true;
            task.activity.captchaKey = result.mCaptchaKey;
            task.activity.captchaData = result.mCaptchaData;
            task.activity.handler.obtainMessage(3, result.mCaptchaExpireTime).sendToTarget();
        }    
    }

    
    public void showSlider(LoginResult result) {
        AdapterForTLog.logi("YKLogin.LoginActivity", "Login onSliderRequired");
        // The slider check keeps the original account, password, code and captcha for the retry.
        task.activity.showSliderVerify(task.account, task.password, task.mobileCode, task.captcha);    
    }
     
    
    public void onLoginSuccess(LoginResult result) {
        AdapterForTLog.logi("YKLogin.LoginActivity", "Login Success!");
        // The toast appears only when the passport config enables success toasts.
        if (PassportManager.getInstance().getConfig().mSuccessToast) {
            ToastUtils.showToast(task.activity, result.getResultMsg());
        }
        
        LoginStateManager.getInstance(task.activity).setLoginType(task.activity.loginTypeName);
        // RESULT_OK is set before any finish() so the caller sees success even when the risk page
        // is shown.
        task.activity.setResult(Activity.RESULT_OK);
    
        // risk codes 320 and 321 send the user to the interceptor page when one is given
        if (result.mRiskErrorCode == LoginResult.RISK_USER_WARN_RESET_PWD
                || result.mRiskErrorCode == LoginResult.RISK_USER_WARN_FOR_BIND_MOBILE) {
            if (!TextUtils.isEmpty(result.mRiskUserInterceptorUrl)) {
                Intent intent = new Intent();
                intent.setClass(task.activity, MiscActivity.class);
                intent.putExtra("type", "webview");
                intent.putExtra("url", result.mRiskUserInterceptorUrl);
                task.activity.startActivity(intent);
                task.activity.finish();
                
                // getIdentifier looks the animations up by name in the host package and returns 0
                // when they are absent, in which case the library's own R.anim resources are used.
                int resId = task.activity.getResources().getIdentifier("passport_slide_in_right", "anim", task.activity.getPackageName());
                int stayId = task.activity.getResources().getIdentifier("passport_stay_out", "anim", task.activity.getPackageName());
                // overridePendingTransition is called straight after finish() so the transition
                // applies to this switch.
                task.activity.overridePendingTransition(resId==0?R.anim.passport_slide_in_right:resId, stayId==0?R.anim.passport_stay_out:stayId);        
            } else {
                task.activity.finish();
            }
        } else {
            task.activity.finish();
        }
    }
    

    
    public void onLoginFailure(LoginResult result) {
        AdapterForTLog.logi("YKLogin.LoginActivity", "Login Fail! Code = " + result.getResultCode() + " Message = " + result.getResultMsg());
        task.activity.handler.obtainMessage(0, result.getResultCode(), 2, result.getResultMsg()).sendToTarget();
    }

    @Override
    public void onRiskIntercept(LoginResult result) {
        AdapterForTLog.logi("YKLogin.LoginActivity", "Login onRiskIntercept! Url = " + result.mRiskUserInterceptorUrl);
        // Without an interceptor URL, the intercept is reported like an ordinary failure.
        if (!TextUtils.isEmpty(result.mRiskUserInterceptorUrl)) {
            task.activity.handler.obtainMessage(7, result.mRiskUserInterceptorUrl).sendToTarget();
        } else {
            task.activity.handler.obtainMessage(0, result.getResultCode(), 2, result.getResultMsg()).sendToTarget();
        }
    }
}
