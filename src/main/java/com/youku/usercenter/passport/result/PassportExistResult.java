/*
 * Says whether an account exists, its status letter and which check it needs. A fresh instance
 * reads as not existing, with normal status and no check, until the fields are set.
 */
package com.youku.usercenter.passport.result;

/**
 * 账号是否存在、账号状态及所需的验证方式
 */
public class PassportExistResult extends CaptchaResult {
    public static final String PASSPORT_CANCEL = "C";    // 账号注销
    public static final String PASSPORT_FORBIDDEN = "D"; // 账号被禁
    public static final String PASSPORT_NORMAL = "E";    // 账号正常
    public static final int VERIFY_NONE = 1;             // 不需要验证码
    public static final int VERIFY_CAPTCHA = 2;          // 需要验证码
    public static final int VERIFY_SLIDER = 3;           // 需要滑动条
    public boolean mPassportExist = false;
    public String mPassportStatus = PASSPORT_NORMAL;
    public int mVerifyType = VERIFY_NONE;
}
