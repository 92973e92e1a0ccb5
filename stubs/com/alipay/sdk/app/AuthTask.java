// Stand-in for the Alipay SDK's auth task (com.alipay.sdk.app.AuthTask), which no Maven registry
// serves. It answers, as the Alipay user of this device who agrees, the auth info string the
// merchant server signed: a string without app_id, target_id or sign is refused with status 4000;
// otherwise status 9000 with a new auth_code and that user's open id for the app, in the SDK's
// format resultStatus={..};memo={..};result={k="v"&..}.
package com.alipay.sdk.app;

import android.app.Activity;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AuthTask {
    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocks like the SDK's call, so it must not run on the main thread. */
    public String auth(String authInfo, boolean showLoading) {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : (authInfo == null ? "" : authInfo).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String appId = params.get("app_id");
        if (appId == null || params.get("target_id") == null || params.get("sign") == null) {
            return "resultStatus={4000};memo={参数错误};result={}";
        }
        String authCode = UUID.randomUUID().toString().replace("-", "");
        return "resultStatus={9000};memo={处理成功};result={success=\"true\"&result_code=\"200\""
                + "&app_id=\"" + appId + "\"&auth_code=\"" + authCode + "\"&alipay_open_id=\""
                + openId(appId) + "\"}";
    }

    /** The device user's open id for an app: the same for every auth of that app here. */
    private String openId(String appId) {
        String device = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((appId + "/" + device)
                    .getBytes("UTF-8"));
            return String.format("%016d",
                    new BigInteger(1, hash).mod(BigInteger.TEN.pow(16)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
