/*
 * Listener for the slider verification screen during registration. It keeps the registration
 * values from before the check. When verification succeeds with code 1, it submits the
 * registration again with the returned sessionID. Code 0 logs the error code and closes the
 * verification UI, and any other code or a back press does nothing.
 */
package com.youku.usercenter.passport.activity;

import com.alibaba.verificationsdk.ui.IActivityCallback;
import com.alibaba.verificationsdk.ui.VerifyActivity;
import com.youku.usercenter.passport.e.PassportLog;

import java.util.Map;

class VerifyCallback implements IActivityCallback {
    private final String passport;
    private final String mobileCode;
    private final String captchaKey;
    private final String captchaCode;
    private final String password;
    private final RegisterActivity activity;

    VerifyCallback(RegisterActivity activity, String passport, String mobileCode, 
            String password, String captchaCode, String captchaKey) {
        this.activity = activity;
        this.passport = passport;
        this.mobileCode = mobileCode;
        this.password = password;
        this.captchaCode = captchaCode;
        this.captchaKey = captchaKey;
    }
    
    @Override
    public void onNotifyBackPressed() {}

    @Override
    public void onResult(int code, Map<String, String> data) {
        switch (code) {
            case 0 :
                PassportLog.debug("Verify errorCode = " + data.get("errorCode"));
                VerifyActivity.finishVerifyUI();
                break;
            case 1 :
                activity.submitRegister(passport, mobileCode, password, captchaCode, captchaKey, data.get("sessionID"));
                break;
        }
    }
}
