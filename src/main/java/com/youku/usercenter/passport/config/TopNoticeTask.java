/*
 * Runnable that asks the passport service to fetch the remote config, passing a ConfigCallback
 * bound to this task. On success the callback uses this task's context and calls back into
 * parseTopNotice, which stores the login and register top notices as JSON array text.
 */
package com.youku.usercenter.passport.config;

import android.content.Context;

import com.youku.usercenter.passport.LoginStateManager;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.e.PassportLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopNoticeTask implements Runnable {
    
    /**
     * Package-private so ConfigCallback can reach LoginStateManager through it.
     */
    Context context;
    
    public TopNoticeTask(Context context) {
        this.context = context;
    }

    final void parseTopNotice(JSONObject configJson) {
        try {
            if (configJson != null) {
                String topnotice = configJson.optString("topNotice");
                // A missing topNotice key yields an empty string, which makes this constructor
                // throw; the catch below then leaves both stored notices unchanged.
                JSONObject topJson = new JSONObject(topnotice);
                JSONArray login = topJson.optJSONArray("login");
                JSONArray register = topJson.optJSONArray("register");
                
                // An absent array clears the stored notice to an empty string instead of keeping
                // the old one.
                if (login == null) {
                    LoginStateManager.getInstance(context).setLoginTopNotice("");
                } else {
                    LoginStateManager.getInstance(context).setLoginTopNotice(login.toString());
                }
                if (register == null) {
                    LoginStateManager.getInstance(context).setRegisterTopNotice("");
                } else {
                    LoginStateManager.getInstance(context).setRegisterTopNotice(register.toString());
                }
            }
        } catch (Exception e) {
            PassportLog.printStack(e);
        }
    }
    
    @Override
    public void run() {
        PassportManager.getInstance().getService().fetchConfig(new ConfigCallback(this));
    }
 
}
