/*
 * Keeps the signed-in user's profile in memory and mirrors it in the private preferences file
 * "passport_profile". The constructor loads each field, null when absent; save writes all eight
 * fields back, and clear empties both the fields and the file.
 */
package com.youku.usercenter.passport;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's profile, kept in SharedPreferences beside the account.
 */
public class UserProfile {
    public String userName;
    public String youkuUid;
    public String yid;
    public String nickname;
    public String avatarUrl;
    public String email;
    public String region;
    public String mobile;

    private final SharedPreferences prefs;

    UserProfile(Context context) {
        prefs = context.getSharedPreferences("passport_profile", Context.MODE_PRIVATE);
        userName = prefs.getString("userName", null);
        youkuUid = prefs.getString("youkuUid", null);
        yid = prefs.getString("yid", null);
        nickname = prefs.getString("nickname", null);
        avatarUrl = prefs.getString("avatarUrl", null);
        email = prefs.getString("email", null);
        region = prefs.getString("region", null);
        mobile = prefs.getString("mobile", null);
    }

    public void save() {
        // putString with a null value removes that key, so a field saved as null reads back as
        // null; apply writes in the background.
        prefs.edit().putString("userName", userName).putString("youkuUid", youkuUid)
                .putString("yid", yid).putString("nickname", nickname)
                .putString("avatarUrl", avatarUrl).putString("email", email)
                .putString("region", region).putString("mobile", mobile).apply();
    }

    void clear() {
        userName = youkuUid = yid = nickname = avatarUrl = email = region = mobile = null;
        // Clears every key of the file, not only the eight fields above.
        prefs.edit().clear().apply();
    }
}
