package com.youku.usercenter.passport.result;

/**
 * Subclasses inherit these codes. Note that 549 and the 3xx risk codes fall outside the 508 to 512
 * block described below.
 */
public class CaptchaResult extends Result {
    /**
     * 返回码：
     * 508：需要验证码，但验证码为空
     * 509：验证码错误
     * 510：需要验证码但校验验证码的key非法
     * 511：需要验证码但校验验证码的key为空
     * 512：验证码超时
     */
    public static final int NEED_CAPTCHA = 549;
    public static final int CAPTCHA_CODE_NULL = 508;
    public static final int CAPTCHA_ERROR = 509;
    public static final int CAPTCHA_KEY_ILLEGAL = 510;
    public static final int CAPTCHA_KEY_NULL = 511;
    public static final int CAPTCHA_TIMEOUT = 512;
    public static final int RISK_CAPTCHA = 309;
    public static final int SLIDER_CAPTCHA_ERROR = 314;
    /**
     * Captcha payload bytes, paired with mCaptchaKey. Both stay null until set.
     */
    public byte[] mCaptchaData;
    public long mCaptchaExpireTime;
    public String mCaptchaKey;
}
