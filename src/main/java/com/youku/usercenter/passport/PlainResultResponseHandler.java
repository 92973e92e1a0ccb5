/*
 * Reduces a reply to its result code and message and reports it on a plain Result. onResponse
 * decodes the bytes with the owner's handleHttpResponse and the secure flag, then reads
 * resultCode. A zero code calls onSuccess. Any other code copies the server's code and message and
 * calls onFailure. Timeouts and exceptions also call onFailure, with their own codes.
 */
package com.youku.usercenter.passport;

import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.net.ImageLoader;
import com.youku.usercenter.passport.result.Result;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class PlainResultResponseHandler implements ImageLoader.HttpResponseListener {
    final PassportClient owner;

    final boolean secure;

    final Result result;

    final ICallback callback;

    PlainResultResponseHandler(PassportClient owner, boolean secure,
            Result result, ICallback callback) {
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
        try {
            
            JSONObject response = this.owner.handleHttpResponse(data, this.secure);
            // The content field is never read, so any payload beyond the code and message is
            // dropped.
            int resultCode = response.getInt("resultCode");
            String resultMsg = response.optString("resultMsg");
            if (resultCode == 0) {
                // No message is set on success, so the result keeps whatever message it already
                // had.
                result.setResultCode(0);
                callback.onSuccess(result);
            } else {
                result.setResultCode(resultCode);
                result.setResultMsg(resultMsg);
                callback.onFailure(result);
            }
        } catch (Exception e) {
            
            // A reply missing resultCode, or one handleHttpResponse cannot decode, ends here; so
            // does an exception thrown by onSuccess.
            result.setResultCode(Result.ERROR_UNKNOWN);
            PassportLog.printStack(e);
            callback.onFailure(result);
        }
    }
}
