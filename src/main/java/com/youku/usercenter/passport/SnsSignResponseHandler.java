/*
 * Extracts signed parameters from the reply to a social sign request. onResponse decodes the bytes
 * with the owner's handleHttpResponse and the secure flag. A nonzero resultCode passes the
 * server's code and message to onFailure. On zero, content.authInfo is stored in mSignedParams and
 * onSuccess is called. Timeouts and exceptions also end in onFailure.
 */
package com.youku.usercenter.passport;

import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.net.ImageLoader;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.result.SNSSignResult;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class SnsSignResponseHandler implements ImageLoader.HttpResponseListener { 
    final PassportClient owner;
        
    final boolean secure;
            
    final SNSSignResult result;
            
    final ICallback callback;

    SnsSignResponseHandler(PassportClient owner, boolean secure, SNSSignResult result, ICallback callback) {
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
            int resultCode = response.getInt("resultCode");
            String resultMsg = response.optString("resultMsg");
            if (resultCode != 0) {
                result.setResultCode(resultCode);
                result.setResultMsg(resultMsg);
                callback.onFailure(result);
            } else {
                
                // Both content and authInfo are required here; getJSONObject and getString throw
                // when either is missing, and a zero code is then reported as an ERROR_UNKNOWN
                // failure.
                JSONObject content = response.getJSONObject("content");
                result.mSignedParams = content.getString("authInfo");
                result.setResultCode(0);
                callback.onSuccess(result);
            }
        } catch (Exception e) {
            
            // This also catches exceptions thrown by onSuccess, so onFailure can follow on the
            // same result.
            result.setResultCode(Result.ERROR_UNKNOWN);
            PassportLog.printStack(e);
            callback.onFailure(result);
        }
    }
}
