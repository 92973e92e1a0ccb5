// Stand-in for the Alibc trade SDK's login (com.alibaba.baichuan.android.trade.adapter.login
// .AlibcLogin), which no Maven registry serves. Like the SDK with Taobao installed, showLogin
// starts Taobao's authorize screen for a result (request code REQUEST_LOGIN); the host hands the
// result on through CallbackContext.onActivityResult. RESULT_OK with the extras "openId",
// "openSid", "nick" and "avatarUrl" becomes the session and a success; anything else fails with
// the extras "code" and "message" (a plain cancel when there are none).
package com.alibaba.baichuan.android.trade.adapter.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;

public class AlibcLogin {
    public static final int REQUEST_LOGIN = 2002;
    /** The action of the stand-in's authorize screen, answered by the Taobao app of a run. */
    public static final String ACTION_LOGIN = "com.alibaba.baichuan.android.trade.action.LOGIN";
    private static final AlibcLogin sInstance = new AlibcLogin();

    private volatile Session session;
    private AlibcLoginCallback pending;

    public static AlibcLogin getInstance() {
        return sInstance;
    }

    public void showLogin(Activity activity, AlibcLoginCallback callback) {
        pending = callback;
        Intent intent = new Intent(ACTION_LOGIN);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
    }

    public Session getSession() {
        return session;
    }

    /** Taobao's answer to showLogin; false when the result is not one. */
    public boolean handleResult(int requestCode, int resultCode, Intent data) {
        AlibcLoginCallback callback = pending;
        if (requestCode != REQUEST_LOGIN || callback == null) {
            return false;
        }
        pending = null;
        if (resultCode == Activity.RESULT_OK && data != null
                && !TextUtils.isEmpty(data.getStringExtra("openId"))) {
            Session s = new Session();
            s.openId = data.getStringExtra("openId");
            s.openSid = data.getStringExtra("openSid");
            s.nick = data.getStringExtra("nick");
            s.avatarUrl = data.getStringExtra("avatarUrl");
            session = s;
            callback.onSuccess();
        } else if (data != null && data.hasExtra("code")) {
            callback.onFailure(data.getIntExtra("code", 0), data.getStringExtra("message"));
        } else {
            callback.onFailure(10003, "用户取消登录");
        }
        return true;
    }
}
