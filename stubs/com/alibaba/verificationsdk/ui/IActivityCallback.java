/*
 * Stand-in for the slider check SDK's result callback (com.alibaba.verificationsdk.ui), which no
 * Maven registry serves.
 */
package com.alibaba.verificationsdk.ui;

import java.util.Map;

public interface IActivityCallback {
    /** The user left the check with Back. */
    void onNotifyBackPressed();

    /** Status 1: passed, params hold "sessionID"; status 0: failed, params hold "errorCode". */
    void onResult(int status, Map<String, String> params);
}
