/*
 * Holds a device-verification code request; the request type literal matches TYPE_VERIFY_DEVICE
 * and the code type defaults to mobileCode.
 */
package com.youku.usercenter.passport.data;

public class VerifyDeviceData {

    public static final String TYPE_VERIFY_DEVICE = "verify_device";
    
    public String mPassport;
    public String mYtid;
    public String mMobile;
    public String mMobileCode;
    public String mRequestType = "verify_device";
    public String mSendCodeType = "mobileCode";
    public String mRegion;
}
