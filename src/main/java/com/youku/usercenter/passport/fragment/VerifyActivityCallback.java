/*
 * Callback for the verification SDK's VerifyActivity during SMS login, keeping the mobile and
 * region for the next step. Result code 0 logs the map's errorCode, posts message 2 to the
 * fragment's handler and closes the verification UI. Code 1 passes the map's sessionID, with the
 * mobile and region, to SmsLoginFragment.handleVerifySession. Any other code is ignored, and Back
 * presses are forwarded to the fragment's verifyController.
 */
package com.youku.usercenter.passport.fragment;

import com.alibaba.verificationsdk.ui.IActivityCallback;
import com.alibaba.verificationsdk.ui.VerifyActivity;
import com.youku.usercenter.passport.e.PassportLog;

import java.util.Map;

class VerifyActivityCallback implements IActivityCallback {
    final SmsLoginFragment fragment;
    final String mobile;
    final String region;

    VerifyActivityCallback(SmsLoginFragment smsFragment, String mobileNumber, String regionCode) {
        this.fragment = smsFragment;
        this.mobile = mobileNumber;
        this.region = regionCode;
    }

    public void onResult(int code, Map<String, String> map) {
        switch (code) {
            case 0:
                PassportLog.debug("Verify errorCode = " + map.get("errorCode"));
                fragment.handler.obtainMessage(2).sendToTarget();
                VerifyActivity.finishVerifyUI();
                return;
            case 1:
                SmsLoginFragment.handleVerifySession(fragment, this.mobile, this.region, map.get("sessionID"));
                return;
            default:
                return;
        }
    }

    public void onNotifyBackPressed() {
        fragment.verifyController.onBackPressed();
    }
}
