// Stand-in for the Weibo SDK's token (com.sina.weibo.sdk.auth.Oauth2AccessToken), which no Maven
// registry serves. It reads the values the Weibo app returns: uid, access_token, refresh_token and
// expires_in (seconds from now).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String uid;
    private String token;
    private String refreshToken;
    private long expiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.uid = bundle.getString("uid");
        token.token = bundle.getString("access_token");
        token.refreshToken = bundle.getString("refresh_token");
        try {
            token.expiresTime = System.currentTimeMillis()
                    + Long.parseLong(bundle.getString("expires_in")) * 1000L;
        } catch (NumberFormatException e) {
            token.expiresTime = 0;
        }
        return token;
    }

    /** A token with a uid that has not expired. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid)
                && expiresTime > System.currentTimeMillis();
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
