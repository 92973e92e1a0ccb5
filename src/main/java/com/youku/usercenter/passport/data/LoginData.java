/*
 * Mutable holder of login request fields; login type defaults to password login, the code type to
 * mobileCode, and captcha checking starts off.
 */
package com.youku.usercenter.passport.data;

public class LoginData {

    public static final String LOGIN_SMS = "mobile_sms_code";
    public static final String LOGIN_PASSWORD = "passport_pwd";
    
    public String mPassport;
    public String mPassword;
    public String mCaptchaKey;
    public String mCaptchaCode;
    public boolean mCheckCaptcha = false;
    public String mLoginType = LOGIN_PASSWORD;
    public String mFrom;
    public String mUMID;
    public String mWua;
    public String mMobileCode;
    public String mSendCodeType = "mobileCode";
    public String mRegion;
    public String mSlideCaptchaSessionId;
}
