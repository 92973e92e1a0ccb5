/*
 * Holds a social login's tokens, profile fields and expiry times. The site defaults to wechat, and
 * mNeedBind starts false. The site codes are non-final statics.
 */
package com.youku.usercenter.passport.data;

public class SNSLoginData {
    public static String TLSITE_WECHAT = "wechat";
    public static String TLSITE_QQ = "qzone";
    public static String TLSITE_WEIBO = "sina";
    public static String TLSITE_ALIPAY = "alipay";
    public static String TLSITE_TAOBAO = "taobao";
    public static String TLSITE_YOUKU = "youku";

    public String mAuthCode;
    public String mAccessToken;
    public String mEmail;
    public String mMobile;
    public String mRefreshToken;
    public String mPortrait;
    public String mNickName;
    public String mUserId;
    public long mAccessTokenExpireTime;
    public long mRefreshTimeExpireTime;
    
    public String mTlsite = TLSITE_WECHAT;
    public String mOpenSid;
    public String mFrom;
    public String mUMID;
    public String mWua;

    public boolean mNeedBind = false;
}
