/*
 * Holds one item's name, title, content, url and timestamps, alongside sys and ad type constants.
 */
package com.youku.usercenter.passport.info;

public class ItemInfo {
    
    public static String TYPE_SYS = "sys";
    public static String TYPE_AD = "ad";
    
    public String name;
    public long updateTime;
    public long createTime;
    public String title;
    public String content;
    public String url;

}
