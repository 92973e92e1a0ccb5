/*
 * Holds fields for binding a social login to an account; bind type defaults to bindNew and
 * mNeedCompleted starts true.
 */
package com.youku.usercenter.passport.data;

public class SNSLoginBindData {
    
    public static final String TYPE_BINDNEW = "bindNew";
    
    public String mBindType = TYPE_BINDNEW;
    public String mPassport;
    public String mPassword;
    public String mMobile;
    public String mMobileCode;
    public String mTuserInfoKey;
    public boolean mBindNewMobile;
    public boolean mNeedCompleted = true;
    public String mSendCodeType = "mobileCode";
    public String mRegion;
}
