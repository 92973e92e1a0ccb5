/*
 * Adds four strings, mAccessToken, mAuthCode, mOpenSid and mTuid, to the base result.
 */
package com.youku.usercenter.passport.result;

public class SNSAuthResult extends Result {
    public String mAccessToken;
    public String mAuthCode;
    public String mOpenSid;
    public String mTuid;
}
