// Stand-in for the Weibo SDK's SSO handler (com.sina.weibo.sdk.auth.sso.SsoHandler), which no
// Maven registry serves. Like the SDK with Weibo installed, authorize starts Weibo's SSO screen for
// a result (request code REQUEST_SSO); the host hands that result to authorizeCallBack: RESULT_OK with
// the token extras completes, with an "error" extra fails ("access_denied" counts as a cancel),
// anything else is a cancel.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    public static final int REQUEST_SSO = 2001;
    /** The action of the stand-in's SSO screen, answered by the Weibo app of a run. */
    public static final String ACTION_SSO = "com.sina.weibo.sdk.action.SSO";

    private final Activity activity;
    private final AuthInfo authInfo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        Intent intent = new Intent(ACTION_SSO);
        intent.putExtras(authInfo.getAuthBundle());
        activity.startActivityForResult(intent, REQUEST_SSO);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SSO || listener == null) {
            return;
        }
        Bundle extras = data == null ? null : data.getExtras();
        if (resultCode != Activity.RESULT_OK || extras == null) {
            listener.onCancel();
        } else if (extras.getString("error") == null) {
            listener.onComplete(extras);
        } else if ("access_denied".equals(extras.getString("error"))) {
            listener.onCancel();
        } else {
            listener.onWeiboException(new WeiboException(extras.getString("error")));
        }
    }
}
