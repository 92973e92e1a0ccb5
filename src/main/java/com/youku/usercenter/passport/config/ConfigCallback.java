/*
 * Applies a fetched remote passport config to the in-memory PassportConfig and to
 * LoginStateManager storage. The mtop switch is applied on every success. Then an MD5 of the raw
 * config text is compared with the stored one, and processing stops when they match. Otherwise the
 * login and register URL lists, refresh interval, trust domains, third-party login setting and top
 * notices are stored, the new MD5 is saved, and a token exchange may follow. Any exception is
 * logged and swallowed.
 */
package com.youku.usercenter.passport.config;

import android.text.TextUtils;

import com.youku.usercenter.passport.LoginStateManager;
import com.youku.usercenter.passport.PassportConfig;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.result.ConfigResult;
import com.youku.usercenter.passport.e.EncryptUtils;
import com.youku.usercenter.passport.e.PassportLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class ConfigCallback implements ICallback<ConfigResult>{

    /**
     * The task supplies the context for LoginStateManager and the parseTopNotice step.
     */
    final TopNoticeTask task;

    ConfigCallback(TopNoticeTask topNoticeTask) {
        task = topNoticeTask;
    }

    @Override
    public void onFailure(ConfigResult result) {
        handleFailure(result);
    }

    public void handleFailure(ConfigResult result) {

    }

    @Override
    public void onSuccess(ConfigResult result) {
        handleConfig(result);
    }

    public void handleConfig(ConfigResult result) {
        try {
            String md5 = LoginStateManager.getInstance(task.context).getConfigMd5();
            JSONObject configJson = new JSONObject(result.mConfigData);
            // mtop开关
            boolean mtop = configJson.optBoolean("mtopSwitch", true);
            PassportConfig config = PassportManager.getInstance().getConfig();
            if (config.getMtopServer() != mtop) {
                config.setUseMtopServer(mtop);
                LoginStateManager.getInstance(task.context).setUseMtopServer(mtop);
            }
            String md5New = EncryptUtils.encryptMD5(result.mConfigData, true);
            // Equal hashes mean this exact text was already applied, since the hash is stored only
            // at the end of a successful pass.
            if (TextUtils.equals(md5, md5New)) {
                return ;
            }

            // optLong returns 0 for a missing key, which the interval > 0 check below treats as
            // keeping the current interval.
            long interval = configJson.optLong("ptoken.refresh.interval");
            String loginUrls = configJson.optString("login_urls");
            String registUrls = configJson.optString("register_urls");
            String riskuser = configJson.optString("riskuser.trustdomains");
            boolean tokenExChange = configJson.optBoolean("tokenExChange");
            String thirdPartyLogin = configJson.optString("thirdPartyLogin");
            ArrayList<String> loginUrlList = new ArrayList<String>();
            ArrayList<String> registUrlList = new ArrayList<String>();
            // The URL values are JSON array text, so an array of two strings becomes a two-item
            // list, while malformed text throws and aborts the rest of the update.
            if (!TextUtils.isEmpty(loginUrls)) {
                JSONArray urlJson = new JSONArray(loginUrls);
                for (int i = 0; i < urlJson.length(); i ++) {
                    loginUrlList.add(urlJson.getString(i));
                }
            }

            if (!TextUtils.isEmpty(registUrls)) {
                JSONArray urlJson = new JSONArray(registUrls);
                for (int i = 0; i < urlJson.length(); i ++) {
                    registUrlList.add(urlJson.getString(i));
                }
            }
            PassportConfig passportConfig = PassportManager.getInstance().getConfig();
            
            // An empty list leaves the current URLs in place; a non-empty one replaces them in
            // memory and the raw array text is stored.
            if (loginUrlList.size() > 0) {
                passportConfig.mLoginUrls = loginUrlList;
                LoginStateManager.getInstance(task.context).setLoginUrls(loginUrls);
            }
            
            if (registUrlList.size() > 0) {
                passportConfig.mRegisterUrls = registUrlList;
                LoginStateManager.getInstance(task.context).setRegisterUrls(registUrls);
            }
            
            if (interval > 0) {
                LoginStateManager.getInstance(task.context).setRefreshInterval(interval);
            }
            
            // optString gives an empty string for a missing key, so these two settings are
            // overwritten with empty strings rather than kept.
            LoginStateManager.getInstance(task.context).setRiskUserTrustDomains(riskuser);
            
            LoginStateManager.getInstance(task.context).setThirdPartyLogin(thirdPartyLogin);
            
            task.parseTopNotice(configJson);
            
            // Saved only after the earlier steps finished without an exception reaching the catch,
            // so such a failure leaves the old hash and the next fetch tries again.
            LoginStateManager.getInstance(task.context).setConfigMd5(md5New);
            // Runs after the hash is saved, so a failure here does not cause the same config to be
            // reapplied.
            if (tokenExChange) {
                PassportManager.getInstance().getService().exchangeToken();
            }
            
        } catch (Exception e) {
            PassportLog.printStack(e);
        }
    }
}
