/*
 * Reports the reply to a bypass login request through the callback, attaching the server's content
 * object. onResponse decodes the bytes with the owner's handleHttpResponse and the secure flag. On
 * resultCode zero it stores content in mBypassResult, sets a fixed success message and calls
 * onSuccess. Other codes, timeouts and exceptions call onFailure on the same BypassResult.
 */
package com.youku.usercenter.passport;

import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.net.ImageLoader;
import com.youku.usercenter.passport.result.BypassResult;
import com.youku.usercenter.passport.result.Result;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class BypassLoginResponseHandler implements ImageLoader.HttpResponseListener {
    final PassportClient owner;

    final boolean secure;

    final BypassResult bypassResult;

    final ICallback callback;

    BypassLoginResponseHandler(PassportClient owner, boolean secure,
            BypassResult bypassResult, ICallback callback) {
        this.owner = owner;
        this.secure = secure;
        this.bypassResult = bypassResult;
        this.callback = callback;
    }

    @Override
    public void onTimeout() {
        bypassResult.setResultCode(Result.ERROR_NO_NETWORK);
        callback.onFailure(bypassResult);
    }

    @Override
    public void onResponse(Map<String, List<String>> headers, byte[] data) {
        try {
            JSONObject response = this.owner.handleHttpResponse(data, this.secure);
            // A missing or non-numeric resultCode throws and is reported through the catch block.
            int resultCode = response.getInt("resultCode");
            String resultMsg = response.optString("resultMsg");
            JSONObject content = response.optJSONObject("content");
            if (resultCode == 0) {
                // content is not dereferenced here, so a success reply with no content still
                // reaches onSuccess, with mBypassResult set to null.
                bypassResult.mBypassResult = content;
                bypassResult.setResultCode(0);
                bypassResult.setResultMsg("登录成功");
                callback.onSuccess(bypassResult);
            } else {
                // On failure mBypassResult is left untouched and only the server's code and
                // message are recorded.
                bypassResult.setResultCode(resultCode);
                bypassResult.setResultMsg(resultMsg);
                this.callback.onFailure(bypassResult);
            }
        } catch (Exception e) {
            bypassResult.setResultCode(Result.ERROR_UNKNOWN);
            PassportLog.printStack(e);
            this.callback.onFailure(bypassResult);
        }
    }
}
