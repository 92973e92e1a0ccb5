/*
 * Turns the reply to an auth code request into an AuthCodeResult and reports it through the given
 * callback. The network layer calls either onTimeout or onResponse. onResponse hands the raw bytes
 * and the secure flag to the owner's handleHttpResponse, reads resultCode, and on zero copies
 * authCode and authCodeExpTime into the shared result before calling onSuccess. Timeouts, nonzero
 * codes and any exception end in onFailure on the same result object.
 */
package com.youku.usercenter.passport;

import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.net.ImageLoader;
import com.youku.usercenter.passport.result.AuthCodeResult;
import com.youku.usercenter.passport.result.Result;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class AuthCodeResponseHandler implements ImageLoader.HttpResponseListener {
    final PassportClient owner;

    /**
     * Passed unchanged to handleHttpResponse together with the reply bytes.
     */
    final boolean secure;

    final AuthCodeResult result;

    final ICallback callback;

    AuthCodeResponseHandler(PassportClient owner, boolean secure,
            AuthCodeResult result, ICallback callback) {
        this.owner = owner;
        this.secure = secure;
        this.result = result;
        this.callback = callback;
    }

    @Override
    public void onTimeout() {
        result.setResultCode(Result.ERROR_NO_NETWORK);
        callback.onFailure(result);
    }

    @Override
    public void onResponse(Map<String, List<String>> headers, byte[] data) {
        // Any parse error or missing content ends as -101.
        try {
            JSONObject response = this.owner.handleHttpResponse(data, this.secure);
            // getInt throws when resultCode is absent or not a number, so such a reply lands in
            // the catch block.
            int resultCode = response.getInt("resultCode");
            String resultMsg = response.optString("resultMsg");
            JSONObject content = response.optJSONObject("content");
            if (resultCode == 0) {
                // content comes from optJSONObject, so a success reply with no content throws here
                // and is reported as a failure. A missing authCode becomes an empty string, and a
                // missing authCodeExpTime becomes 0.
                result.mAuthCode = content.optString("authCode");
                result.mExpireTime = content.optLong("authCodeExpTime");
                result.setResultCode(0);
                result.setResultMsg("登录成功");
                callback.onSuccess(result);
            } else {
                result.setResultCode(resultCode);
                result.setResultMsg(resultMsg);
                this.callback.onFailure(result);
            }
        } catch (Exception e) {
            // This also catches anything thrown by callback.onSuccess, so in that case the same
            // result then reaches onFailure as well.
            result.setResultCode(Result.ERROR_UNKNOWN);
            PassportLog.printStack(e);
            callback.onFailure(result);
        }
    }
}
