// Stand-in for the Weibo SDK's app registration (com.sina.weibo.sdk.auth.AuthInfo), which no Maven
// registry serves.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    final String appKey;
    final String redirectUrl;
    final String scope;
    final String packageName;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
        this.packageName = context.getPackageName();
    }

    /** The extras the Weibo app reads from an SSO request. */
    public android.os.Bundle getAuthBundle() {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("appKey", appKey);
        bundle.putString("redirectUri", redirectUrl);
        bundle.putString("scope", scope);
        bundle.putString("packagename", packageName);
        return bundle;
    }
}
