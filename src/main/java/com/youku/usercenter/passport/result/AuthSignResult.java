/*
 * Adds one sign string to the base result code and message.
 */
package com.youku.usercenter.passport.result;

public class AuthSignResult extends Result {
    public String mAuthSign;
}
