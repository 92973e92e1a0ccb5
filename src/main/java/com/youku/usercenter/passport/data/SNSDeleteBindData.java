/*
 * Holds the third-party site and ids of a binding to delete.
 */
package com.youku.usercenter.passport.data;

public class SNSDeleteBindData {

    public String mTuid;
    public String mTlsite;
    public String mOpenSid;
    public String mYtid;
}
