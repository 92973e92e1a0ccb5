/*
 * Holds an SMS code request with mobile, captcha and region; the request type defaults to login
 * and the code type to mobileCode.
 */
package com.youku.usercenter.passport.data;

import android.text.TextUtils;

public class SMSData {
    public static final String TYPE_LOGIN = "login";
    public static final String TYPE_VERIFY_DEVICE = "verify_device";
    public static final String TYPE_ADD_MOBILE = "add_mobile";
    public static final String TYPE_MODIFY_PWD = "modify_pwd";
    public static final String TYPE_RESET_PWD = "reset_pwd";
    public static final String TYPE_REGISTER = "register";
    public static final String CODE_TYPE_MOBILE = "mobileCode";
    public static final String CODE_TYPE_VOICE = "voiceCode";
    
    public String mMobile;
    public String mCaptchaKey;
    public String mCaptchaCode;
    public String mRequestType = TYPE_LOGIN;
    public boolean mCheckCaptcha = false;
    public String mCodeType = CODE_TYPE_MOBILE;
    public String mRegion;

    /**
     * True only when the code type equals voiceCode; a null type gives false.
     */
    public boolean isVoice(){
        return TextUtils.equals(CODE_TYPE_VOICE, mCodeType);
    }
    
}
