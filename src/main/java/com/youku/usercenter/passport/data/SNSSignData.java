/*
 * Holds client id and SDK version for a sign request, site defaulting to alipay.
 */
package com.youku.usercenter.passport.data;

public class SNSSignData {

    public static String SIGN_ALIPAY = "alipay";

    public String mClientId;
    public String mSNSSDKVersion;
    public String mTlsite = SIGN_ALIPAY;
}
