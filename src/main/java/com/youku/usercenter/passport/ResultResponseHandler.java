/*
 * Maps a reply to success or failure by its resultCode alone and reports it through the callback
 * on a plain Result. The bytes are decoded by the owner's handleHttpResponse using the secure
 * flag. Zero calls onSuccess. Nonzero codes carry the server's code and message into onFailure.
 * Timeouts and exceptions set their own codes and also call onFailure.
 */
package com.youku.usercenter.passport;

import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.net.ImageLoader;
import com.youku.usercenter.passport.result.Result;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class ResultResponseHandler implements ImageLoader.HttpResponseListener {
    final PassportClient owner;

    final boolean secure;

    final Result result;

    final ICallback callback;

    ResultResponseHandler(PassportClient owner, boolean secure, Result result, 
            ICallback callback) {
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
            // getInt throws on a missing or non-numeric code, so such replies are reported through
            // the catch block.
            int resultCode = response.getInt("resultCode");
            String resultMsg = response.optString("resultMsg");
            if (resultCode == 0) {
                // Only the code is set on success; the result's message is left as it was.
                result.setResultCode(0);
                callback.onSuccess(result);
            } else {
                result.setResultCode(resultCode);
                result.setResultMsg(resultMsg);
                callback.onFailure(result);
            }
        } catch (Exception e) {
            
            // This also catches exceptions thrown by onSuccess, in which case onFailure follows on
            // the same result.
            result.setResultCode(Result.ERROR_UNKNOWN);
            PassportLog.printStack(e);
            callback.onFailure(result);
        }
    }
}
