/*
 * Login outcome that adds risk-control, account-state and credential codes to the SMS and captcha
 * codes, plus fields for the account's mobile number and the risk page to open. Its instance
 * initializer runs after those of Result and its other superclasses. That lets code 0 map to its
 * own success text instead of the base one, and subclasses such as SNSLoginResult inherit that
 * mapping.
 */
package com.youku.usercenter.passport.result;

public class LoginResult extends SMSResult {
    /**
     * 返回码：风控拦截或提醒
     */
    public static final int RISK_USER_INTERCEPTOR_FOR_BIND_MOBILE = 318;
    public static final int RISK_USER_INTERCEPTOR_FOR_RESET_PWD = 316;
    public static final int RISK_USER_INTERCEPTOR_FOR_VALIDATE_MOBILE = 317;
    public static final int RISK_USER_INTERCEPTOR_FOR_VALIDATE_MOBILE_WARN_RESET_PWD = 319;
    public static final int RISK_USER_WARN_FOR_BIND_MOBILE = 321;
    public static final int RISK_USER_WARN_RESET_PWD = 320;

    public static final String MSG_SUCCESS = "登录成功";
    /**
     * 返回码：该账号已经被注销
     */
    public static final int USER_CANCELLED = 644;
    /**
     * Code 644 gets no entry in mMsgMap from this class, so this text reaches getResultMsg only
     * through setResultMsg.
     */
    public static final String ERROR_MSG_USER_CANCELLED = "该星河视频账号已被注销。如有疑问，请联系客服4000000000。";
    /**
     * 返回码：该账号已被禁止
     */
    public static final int USER_FORBIDDEN = 590;
    public static final String ERROR_MSG_USER_FORBIDDEN = "该星河视频账号存在风险，暂被锁定，请稍后再尝试登录。如有疑问，请联系客服4000000000。";

    public static final int NOT_TRUST_DEVICE = 740;
    public static final int LOGIN_FORBID_THREE_HOURS = 744;

    /**
     * 其他：该账号不存在
     */
    public static final int USER_NOT_EXIST = 592;

    /**
     * 其他：暂不支持临时邮箱登录
     */
    public static final int TMP_EMAIL_CANNOT_USED = 588;

    /**
     * 其他：昵称不能作为用户名使用
     */
    public static final int NICKNAME_CANNOT_LOGIN = 552;

    /**
     * 昵称审核中，不能登录
     */
    public static final int NICKNAME_IS_AUDIT_CANNOT_LOGIN = 685;
    
    /**
     * 其他：口令错误，请重试填写密码
     */
    public static final int PASSWORD_ERROR = 567;

    /**
     * 其他：密码为空
     */
    public static final int PASSWORD_NULL = 572;

    /**
     * 登录次数超限
     */
    public static final int USER_LOGIN_EXCEED = 799;

    /**
     * 登录帐号为空
     */
    public static final int PASSPORT_NULL = 563;

    public String mMaskMobile;
    /**
     * 账号所绑定的完整手机号
     */
    public String mMobile;
    /**
     * 红刀的修改手机url
     */
    public String mModifyMobileUrl;
    /**
     * 红刀的修改提醒文案
     */
    public String mModifyMobileText;
    /**
     * 账号ytid
     */
    public String mYtid;
    /**
     * 红刀的错误码
     */
    public int mRiskErrorCode;
    /**
     * 红刀的拦截出口地址
     */
    public String mRiskUserInterceptorUrl;
    public String mRegion;

    /**
     * 设置SUCCESS返回码对应的文案
     */
    {mMsgMap.put(0, MSG_SUCCESS);}
}
