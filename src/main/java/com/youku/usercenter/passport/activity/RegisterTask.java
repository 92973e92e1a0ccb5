/*
 * Background task that packs the submitted registration values, the activity's region, code type
 * and source, and device identifiers into a RegisterData. It passes that data to the passport
 * manager together with a RegisterCallback bound to this task. The return value is always null;
 * results arrive only through that callback.
 */
package com.youku.usercenter.passport.activity;

import android.content.Context;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.data.RegisterData;
import com.youku.usercenter.passport.config.ConfigAsyncTask;
import com.youku.usercenter.passport.e.DeviceInfo;

class RegisterTask extends ConfigAsyncTask {
    
    /**
     * Kept on the task so that RegisterCallback can resend them when a slider check is needed.
     */
    final String passport;
    final String mobileCode;
    final String password;
    final String captchaCode;
    final String captchaKey;
    final String slideCaptchaSessionId;
    final RegisterActivity activity;

    RegisterTask(RegisterActivity activity, Context context, String passport, String mobileCode, 
            String password, String captchaCode, String captchaKey, String slideCaptchaSessionId) {
        super(context);
        this.activity = activity;
        this.passport = passport;
        this.mobileCode = mobileCode;
        this.password = password;
        this.captchaCode = captchaCode;
        this.captchaKey = captchaKey;
        this.slideCaptchaSessionId = slideCaptchaSessionId;
    }
    
    protected String register(String... params) {
        RegisterData data = new RegisterData();
        data.mPassport = passport;
        data.mMobileCode = mobileCode;
        // voiceCode when the activity uses voice codes, mobileCode otherwise.
        data.mSendCodeType = activity.useVoiceCode ? "voiceCode" : "mobileCode";
        data.mPassword = password;
        data.mRegion = activity.regionInfo.code;
        data.mCaptchaCode = captchaCode;
        data.mCaptchaKey = captchaKey;
        data.mFrom = activity.from;
        data.mSlideCaptchaSessionId = slideCaptchaSessionId;
        // UMID and wua are read from DeviceInfo for each request.
        data.mUMID = DeviceInfo.getUmid(activity);
        data.mWua = DeviceInfo.getWua(activity);
        
        PassportManager.getInstance().register(new RegisterCallback(this), data);
        return null;
    }

    @Override
    protected String doInBackground(String... params) {
        return register(params);
    }
}
