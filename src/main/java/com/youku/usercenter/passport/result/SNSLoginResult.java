/*
 * Third-party login outcome that adds a user-info key field and third-party failure codes, 584 to
 * 625 plus 750, to everything LoginResult has, including its success text for code 0.
 */
package com.youku.usercenter.passport.result;

public class SNSLoginResult extends LoginResult {
    // 第三方用户信息key
    public String mTuserInfoKey;

    /**
     * 返回码：第三方授权失败
     */
    public static final int THIRD_PARTY_AUTH_FAILED = 584;

    /**
     * 585：登录授权时，读到的code字段为空
     */
    public static final int THIRD_PARTY_CODE_NULL = 585;

    /**
     * 587：读到的uid字段为空
     */
    public static final int THIRD_PARTY_UID_NULL = 587;

    /**
     * 622：第三方登录授权过期
     */
    public static final int THIRD_LOGIN_AUTH_EXPIRE = 622;

    /**
     * 623：第三方登录tlsite非法
     */
    public static final int THIRD_LOGIN_SITE_ILLEGAL = 623;

    /**
     * 624：第三方appKey不存在
     */
    public static final int THIRD_PARTY_APP_KEY_NOT_EXIST = 624;

    /**
     * 第三方登录获取传递的userInfokey 为空
     */
    public static final int THIRD_USER_INFO_KEY_NULL = 625;

    /**
     * 返回码：第三方帐号没有绑定账号
     */
    public static final int THIRDPARTY_NOT_BIND = 750;
}
