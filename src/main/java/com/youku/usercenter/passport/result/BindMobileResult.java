/*
 * Reuses the third-party login result as is, adding no members.
 */
package com.youku.usercenter.passport.result;

public class BindMobileResult extends SNSLoginResult {

}
