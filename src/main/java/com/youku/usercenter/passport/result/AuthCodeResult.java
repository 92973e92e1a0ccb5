/*
 * Adds a login code and its expiry time to the base result.
 */
package com.youku.usercenter.passport.result;

public class AuthCodeResult extends Result {
    public String mAuthCode;// 登录码
    public long mExpireTime;// 登录码有效期
}
