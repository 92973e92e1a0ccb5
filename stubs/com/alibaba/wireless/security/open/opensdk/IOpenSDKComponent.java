// Stand-in for the security SDK's open-id component
// (com.alibaba.wireless.security.open.opensdk.IOpenSDKComponent), which no Maven registry serves.
package com.alibaba.wireless.security.open.opensdk;

import com.alibaba.wireless.security.open.SecException;

public interface IOpenSDKComponent {
    int OPEN_BIZ_UID = 1;

    Long analyzeOpenId(String openId, String appIdKey, String saltKey, int bizType, String authCode)
            throws SecException;
}
