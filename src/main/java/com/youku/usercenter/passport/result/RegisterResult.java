/*
 * Registration outcome that adds mobile, password-rule and slider codes to the SMS and captcha
 * ones, with its own success text for code 0.
 */
package com.youku.usercenter.passport.result;

public class RegisterResult extends SMSResult {
    public static final int MOBILE_ALREADY_EXIST = 540;

    /**
     * 返回码：
     * 565：口令为单一字符
     * 569：密码中含有非法字符
     * 570：口令长度不合法
     * 572：密码为空
     * 573：帐号口令一致
     * 574：密码过弱
     */
    public static final int PASSPWORD_SINGLE_CHAR = 565;
    public static final int PASSWORD_ILLEGAL = 569;
    public static final int PASSWORD_LENGTH_ILLEGAL = 570;
    public static final int PASSWORD_NULL = 572;
    public static final int PASSWORD_PASSPORT_SAME = 573;
    public static final int PASSWORD_PASSPORT_WEAK = 574;
    /**
     * Redeclares CaptchaResult's 314 with the same value, so both names compare equal.
     */
    public static final int SLIDER_CAPTCHA_ERROR = 314;

    public static final String MSG_SUCCESS = "注册成功";

    /**
     * 设置SUCCESS返回码对应的文案
     */
    {mMsgMap.put(0, MSG_SUCCESS);}
}
