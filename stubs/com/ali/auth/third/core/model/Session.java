// Stand-in for the member SDK's session (com.ali.auth.third.core.model.Session), which no Maven
// registry serves.
package com.ali.auth.third.core.model;

public class Session {
    public String nick;
    public String avatarUrl;
    public String openId;
    public String openSid;
}
