/*
 * Stores login state and settings taken from the fetched config as key/value pairs in the
 * passport_state preferences, behind one shared instance tied to the application context. Setters
 * write through apply, which finishes on disk later but is visible to the getters at once. Getters
 * give a default when a key is absent: null, an empty string, a day, zero or an empty list.
 */
package com.youku.usercenter.passport;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Per-app login state and fetched settings, kept in SharedPreferences.
 */
public class LoginStateManager {
    private static LoginStateManager sInstance;

    private final Context context;
    private final SharedPreferences prefs;

    private LoginStateManager(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("passport_state", Context.MODE_PRIVATE);
    }

    public static synchronized LoginStateManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Any context passed in is reduced to its application context first, so callers on every
        // screen share one instance; a different application context replaces it.
        if (sInstance == null || sInstance.context != app) {
            sInstance = new LoginStateManager(app);
        }
        return sInstance;
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getConfigMd5() {
        return prefs.getString("config_md5", null);
    }

    public void setConfigMd5(String md5) {
        put("config_md5", md5);
    }

    public boolean getUseMtopServer(boolean defValue) {
        // defValue is returned until setUseMtopServer has stored a value under the same key.
        return prefs.getBoolean("mtop", defValue);
    }

    public void setUseMtopServer(boolean useMtop) {
        prefs.edit().putBoolean("mtop", useMtop).apply();
    }

    /**
     * The URL lists are stored as the JSON array text of the config.
     */
    public String getLoginUrls() {
        return prefs.getString("login_urls", null);
    }

    public void setLoginUrls(String urls) {
        put("login_urls", urls);
    }

    public String getRegisterUrls() {
        return prefs.getString("register_urls", null);
    }

    public void setRegisterUrls(String urls) {
        put("register_urls", urls);
    }

    /**
     * The pToken refresh interval in ms; a day until the config gives one.
     */
    public void setRefreshInterval(long interval) {
        prefs.edit().putLong("refresh_interval", interval).apply();
    }

    public long getDeltaTime() {
        // The default is 24 * 60 * 60 * 1000 = 86,400,000 ms; the key matches the one
        // setRefreshInterval writes.
        return prefs.getLong("refresh_interval", 24 * 60 * 60 * 1000L);
    }

    /**
     * Hosts, comma separated, whose pages may use the JS bridge.
     */
    public void setRiskUserTrustDomains(String domains) {
        put("trust_domains", domains);
    }

    public List<String> getTrustDomains() {
        String domains = prefs.getString("trust_domains", "");
        // A missing or empty value yields a new, modifiable empty list.
        if (TextUtils.isEmpty(domains)) {
            return new ArrayList<String>();
        }
        // Arrays.asList gives a fixed-size list, and split does no trimming: "a.com, b.com" gives
        // "a.com" and " b.com", while a trailing comma adds no empty entry.
        return Arrays.asList(domains.split(","));
    }

    public void setThirdPartyLogin(String sites) {
        put("third_party_login", sites);
    }

    public String getLoginTopNotice() {
        return prefs.getString("login_top_notice", "");
    }

    public void setLoginTopNotice(String notice) {
        put("login_top_notice", notice);
    }

    public String getRegisterTopNotice() {
        return prefs.getString("register_top_notice", "");
    }

    public void setRegisterTopNotice(String notice) {
        put("register_top_notice", notice);
    }

    public void setLoginType(String loginType) {
        put("login_type", loginType);
    }

    public void setLoginSite(String site) {
        put("login_site", site);
    }

    /**
     * Keeps the ytid of the last account signed in on this device.
     */
    public void save(String ytid) {
        put("last_ytid", ytid);
    }

    public long getLoginTime() {
        // Zero until setLoginTime runs, as PassportClient.processLogin does after each stored
        // login.
        return prefs.getLong("login_time", 0);
    }

    public void setLoginTime(long time) {
        prefs.edit().putLong("login_time", time).apply();
    }
}
