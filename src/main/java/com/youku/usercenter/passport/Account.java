package com.youku.usercenter.passport;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The signed-in account: its id, tokens and cookies, kept in SharedPreferences so that it
 * outlives the process.
 */
public class Account {
    public String ytid;
    public String sToken;
    public String yktk;
    public String pToken;
    public String cookie;

    private final SharedPreferences prefs;

    Account(Context context) {
        prefs = context.getSharedPreferences("passport_account", Context.MODE_PRIVATE);
        ytid = prefs.getString("ytid", null);
        sToken = prefs.getString("sToken", null);
        yktk = prefs.getString("yktk", null);
        pToken = prefs.getString("pToken", null);
        cookie = prefs.getString("cookie", null);
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(ytid) && !TextUtils.isEmpty(sToken);
    }

    public void save() {
        prefs.edit().putString("ytid", ytid).putString("sToken", sToken).putString("yktk", yktk)
                .putString("pToken", pToken).putString("cookie", cookie).apply();
    }

    public void clear() {
        ytid = null;
        sToken = null;
        yktk = null;
        pToken = null;
        cookie = null;
        prefs.edit().clear().apply();
    }

    /**
     * Asks the server for a new sToken; nothing is sent while nobody is signed in.
     */
    public void refreshSToken() {
        if (isLogin()) {
            PassportManager.getInstance().getService().requests.refreshSToken();
        }
    }
}
