/*
 * Fetches configuration from the reply to a config request and keeps it as a JSON string.
 * onResponse first passes the response headers to the owner's handleCookies, then decodes the body
 * with handleHttpResponse and secure false. On resultCode zero it strips the timestamp from
 * content and stores the rest in mConfigData before calling onSuccess. Nonzero codes, timeouts and
 * exceptions end in onFailure.
 */
package com.youku.usercenter.passport;

import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.net.ImageLoader;
import com.youku.usercenter.passport.result.ConfigResult;
import com.youku.usercenter.passport.result.Result;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class ConfigResponseHandler implements ImageLoader.HttpResponseListener {
    final PassportClient owner;

    final ConfigResult result;

    final ICallback callback;

    ConfigResponseHandler(PassportClient owner, ConfigResult result, ICallback callback) {
        this.owner = owner;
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
        try {
            
            // Cookies are handled before the body is parsed, so they are kept even when the body
            // later fails to parse or carries an error code.
            this.owner.handleCookies(headers);
            
            JSONObject response = this.owner.handleHttpResponse(data, false);
            int resultCode = response.getInt("resultCode");
            String resultMsg = response.optString("resultMsg");
            if (resultCode != 0) {
                result.setResultCode(resultCode);
                result.setResultMsg(resultMsg);
                callback.onFailure(result);
            } else {
                // Unlike most handlers, content is required here; getJSONObject throws when it is
                // absent, and the reply becomes an ERROR_UNKNOWN failure.
                JSONObject content = response.getJSONObject("content");
                // With the timestamp removed, two replies that differ only in that key give the
                // same mConfigData string.
                content.remove("timestamp");
                result.mConfigData = content.toString();
                result.setResultCode(0);
                callback.onSuccess(result);
            }
        } catch (Exception e) {
            
            // A failure from handleCookies also lands here, before the body is read.
            result.setResultCode(Result.ERROR_UNKNOWN);
            PassportLog.printStack(e);
            callback.onFailure(result);
        }
    }
}
