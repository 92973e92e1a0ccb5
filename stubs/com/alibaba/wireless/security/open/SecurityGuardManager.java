// Stand-in for the security SDK's manager (com.alibaba.wireless.security.open.SecurityGuardManager),
// which no Maven registry serves. Its open-id component turns an open id into the numeric user id
// it stands for: a fixed digest of the open id under the two key names, the same on every call.
package com.alibaba.wireless.security.open;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wireless.security.open.opensdk.IOpenSDKComponent;

import java.math.BigInteger;
import java.security.MessageDigest;

public class SecurityGuardManager {
    private static SecurityGuardManager sInstance;

    public static synchronized SecurityGuardManager getInstance(Context context) throws SecException {
        if (context == null) {
            throw new SecException("context is null");
        }
        if (sInstance == null) {
            sInstance = new SecurityGuardManager();
        }
        return sInstance;
    }

    public IOpenSDKComponent getOpenSDKComp() {
        return new IOpenSDKComponent() {
            @Override
            public Long analyzeOpenId(String openId, String appIdKey, String saltKey, int bizType,
                    String authCode) throws SecException {
                if (TextUtils.isEmpty(openId) || bizType != OPEN_BIZ_UID) {
                    throw new SecException("cannot analyze open id");
                }
                try {
                    byte[] hash = MessageDigest.getInstance("SHA-256").digest(
                            (appIdKey + "/" + saltKey + "/" + openId).getBytes("UTF-8"));
                    return new BigInteger(1, hash).mod(BigInteger.TEN.pow(12)).longValue() + 1;
                } catch (Exception e) {
                    throw new SecException(e.getMessage());
                }
            }
        };
    }
}
