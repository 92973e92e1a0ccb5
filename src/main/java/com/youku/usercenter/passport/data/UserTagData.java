/*
 * Holds a user id, its id type (ytid or utdid) and a request id.
 */
package com.youku.usercenter.passport.data;

public class UserTagData {
    
    public static final String ID_TYPE_YTID = "ytid";
    public static final String ID_TYPE_UTDID = "utdid";
    
    public String mUserId;
    public String mUserIdType;
    public String mRequestId;
}
