/*
 * Turns the reply to an auth sign request into an AuthSignResult and reports it through the
 * callback. onResponse decodes the bytes through the owner's handleHttpResponse using the secure
 * flag. On resultCode zero it copies authSign into the result and calls onSuccess. A nonzero code
 * keeps the server's code and message and calls onFailure, as do timeouts and exceptions.
 */
package com.youku.usercenter.passport;

import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.net.ImageLoader;
import com.youku.usercenter.passport.result.AuthSignResult;
import com.youku.usercenter.passport.result.Result;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class AuthSignResponseHandler implements ImageLoader.HttpResponseListener {
    final PassportClient owner;

    final boolean secure;

    final AuthSignResult result;

    final ICallback callback;

    AuthSignResponseHandler(PassportClient owner, boolean secure,
            AuthSignResult result, ICallback callback) {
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
            // A missing or non-numeric resultCode throws and is handled by the catch block.
            int resultCode = response.getInt("resultCode");
            String resultMsg = response.optString("resultMsg");
            JSONObject content = response.optJSONObject("content");
            if (resultCode == 0) {
                // With no content object this dereference throws, so the success is reported as a
                // failure. An absent authSign yields an empty string.
                result.mAuthSign = content.optString("authSign");
                result.setResultCode(0);
                result.setResultMsg("登录成功");
                callback.onSuccess(result);
            } else {
                result.setResultCode(resultCode);
                result.setResultMsg(resultMsg);
                this.callback.onFailure(result);
            }
        } catch (Exception e) {
            // Exceptions from the onSuccess callback end up here too, which leads to a second,
            // failing callback on the same result.
            result.setResultCode(Result.ERROR_UNKNOWN);
            PassportLog.printStack(e);
            callback.onFailure(result);
        }
    }
}
