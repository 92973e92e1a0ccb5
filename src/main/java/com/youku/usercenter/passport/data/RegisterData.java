/*
 * Holds registration request fields; register type defaults to mobile_pwd, the code type to
 * mobileCode, and captcha checking starts off.
 */
package com.youku.usercenter.passport.data;

public class RegisterData {

    public static String REGISTER_MOBILE = "mobile_pwd";
    
    public String mPassport;
    public String mPassword;
    public String mMobileCode;
    public String mCaptchaKey;
    public String mCaptchaCode;
    public String mRegisterType = REGISTER_MOBILE;
    public String mFrom;
    public String mUMID;
    public String mWua;
    public String mRegion;
    public String mSlideCaptchaSessionId;
    
    public boolean mCheckCaptcha = false;
    public String mSendCodeType = "mobileCode";
}
