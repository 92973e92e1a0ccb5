/*
 * Adds the server time, as a long, to the base result.
 */
package com.youku.usercenter.passport.result;

public class VerifyCookieResult extends Result {
    // 服务器时间
    public long mServerTime;
}
