/*
 * Adds one config data string to the base result code and message.
 */
package com.youku.usercenter.passport.result;

public class ConfigResult extends Result {
    public String mConfigData;
 
}
