/*
 * Holds the account and region for an exit query whose type defaults to register.
 */
package com.youku.usercenter.passport.data;

public class PassportExitData {

    public static String TYPE_REGISTER = "register";
    public static String TYPE_LOGIN = "login";
    public static String TYPE_MODIFY_PWD = "modify_pwd";
    public static String TYPE_RESET_PWD = "reset_pwd";
    
    public String mPassport;
    public String mRegion;
    public String mQueryType = TYPE_REGISTER;
}
