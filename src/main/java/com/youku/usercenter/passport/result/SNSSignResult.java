/*
 * Adds one signed-parameters string to the base result code and message.
 */
package com.youku.usercenter.passport.result;

public class SNSSignResult extends Result {
    public String mSignedParams;
}
