/*
 * Adds SMS-code, mobile-number and risk codes to the inherited captcha codes; it has no fields or
 * message mappings of its own.
 */
package com.youku.usercenter.passport.result;

public class SMSResult extends CaptchaResult {
    /**返回码：风控禁止*/
    public static final int RISK_FORBID = 307;

    /**返回码：验证码发送过于频繁*/
    public static final int RISK_MOBILE_CODE_SEND_FREQUENT = 313;

    /**
     * 其他：绑定账号数已达上限的错误码
     */
    public static final int BIND_MOBILE_EXCEED_LIMIT = 502;

    /**
     * 其他：验证码错误，需要用户重试
     */
    public static final int MOBILE_CODE_ERROR = 541;

    /**
     * 其他：验证码发送错误
     */
    public static final int MOBILE_CODE_SEND_ERROR = 542;

    /**
     * 验证码为空
     */
    public static final int VERIFY_CODE_NULL = 595;

    /**
     * 543, 545 and 546 have no text in mMsgMap, so without a set message they read as the unknown
     * error.
     */
    public static final int MOBILE_ILLEGAL = 543;
    public static final int MOBILE_NO_FORMAT_ERROR = 545;
    public static final int MOBILE_NO_NULL = 546;
}
