/*
 * Background task that builds a LoginData request from the LoginActivity's mode and fields. It
 * hands the request to the passport manager with a LoginResultHandler that receives the outcome.
 * Mode 0 sends passport and password, adding the captcha only after one was required; mode 1 sends
 * the phone number, SMS or voice code and region. It also writes loginTypeName on the activity,
 * which the handler stores after a successful login.
 */
package com.youku.usercenter.passport.activity;

import android.content.Context;

import com.taobao.tlog.adapter.AdapterForTLog;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.data.LoginData;
import com.youku.usercenter.passport.config.ConfigAsyncTask;
import com.youku.usercenter.passport.e.DeviceInfo;

class LoginTask extends ConfigAsyncTask {

    /**
     * Values the user submitted, kept so that a slider check can resend them unchanged.
     */
    final String account;
    final String password;
    final String captcha;
    final String mobileCode;
    final String slideCaptchaSessionId;
    final LoginActivity activity;
    
    LoginTask(LoginActivity activity, Context context, String account, String password, 
            String captcha, String mobileCode, String slideCaptchaSessionId) {
        super(context);
        this.activity = activity;
        this.account = account;
        this.password = password;
        this.captcha = captcha;
        this.mobileCode = mobileCode;
        this.slideCaptchaSessionId = slideCaptchaSessionId;
    }
    
    protected String login(String... params) {
        LoginData data = new LoginData();
        
        if (activity.loginType == 0) {
            data.mLoginType = "passport_pwd";
            data.mPassport = account;
            data.mPassword = password;
            // captchaRequired and captchaKey are set by LoginResultHandler when the server asks
            // for a captcha.
            if (activity.captchaRequired) {
                data.mCheckCaptcha = true;
                data.mCaptchaCode = captcha;
                data.mCaptchaKey = activity.captchaKey;
            }
            activity.loginTypeName = "passport_pwd";
            
        } else if (activity.loginType == 1) {
            data.mLoginType = "mobile_sms_code";
            data.mPassport = account;
            data.mMobileCode = mobileCode;
            data.mRegion = activity.regionInfo.code;
            activity.loginTypeName = "mobile_sms_code";
            data.mSendCodeType = activity.useVoiceCode ? "voiceCode" : "mobileCode";
        }
        
        // These fields are sent for every login type; a loginType other than 0 or 1 gets only
        // these.
        data.mFrom = activity.from;
        data.mSlideCaptchaSessionId = slideCaptchaSessionId;
        data.mUMID = DeviceInfo.getUmid(activity);
        data.mWua = DeviceInfo.getWua(activity);
        
        PassportManager.getInstance().login(new LoginResultHandler(this), data);
        AdapterForTLog.logi("YKLogin.LoginActivity", "Go Login! Type = " + data.mLoginType);
        return null;
    }

    @Override
    protected String doInBackground(String... params) {
        return login(params);
    }
}
