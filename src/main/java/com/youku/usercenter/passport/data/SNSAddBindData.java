/*
 * Holds third-party site, tokens and ids for adding an account binding.
 */
package com.youku.usercenter.passport.data;

public class SNSAddBindData {

    public String mTuid;
    public String mTlsite;
    public String mAccessToken;
    public String mOpenSid;
    public String mAuthCode;
    public String mYtid;
    public boolean mNeedInteractive;
}
