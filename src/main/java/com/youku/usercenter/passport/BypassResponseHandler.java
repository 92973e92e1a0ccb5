/*
 * Handles the reply to a bypass request in one of two modes, chosen by the secure flag. The reply
 * is always decoded by the owner's handleHttpResponse with false. With secure set, a zero code
 * runs processLogin with the stored account and fromSite and then announces USER_LOGIN. Without
 * it, every parsed reply is passed to onSuccess with the full response attached. Timeouts and
 * exceptions end in onFailure.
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

class BypassResponseHandler implements ImageLoader.HttpResponseListener {
    final PassportClient owner;

    /**
     * Not used for decoding in this handler; it only chooses between the login path and the
     * pass-through path in onResponse.
     */
    final boolean secure;

    final String account;

    final String fromSite;

    final BypassResult result;

    final ICallback callback;

    BypassResponseHandler(PassportClient owner, boolean secure, String account,
            String fromSite, BypassResult bypassResult, ICallback callback) {
        this.owner = owner;
        this.secure = secure;
        this.account = account;
        this.fromSite = fromSite;
        this.result = bypassResult;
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
            // Always decoded with false, whatever secure holds.
            JSONObject response = this.owner.handleHttpResponse(data, false);
            int resultCode = response.getInt("resultCode");
            String resultMsg = response.optString("resultMsg");
            JSONObject content = response.optJSONObject("content");
            // With secure set, code 0 logs in with account and fromSite. Any other code fails
            // with the full response attached.
            if (this.secure) {
                switch (resultCode) {
                case 0: {

                    this.owner.processLogin(content, this.account, this.fromSite);
                    result.setResultCode(0);
                    result.setResultMsg("登录成功");
                    this.callback.onSuccess(result);
                    // The login notification is sent only after the caller's onSuccess has run.
                    PassportManager.getInstance().notifyAction(PassportManager.PassportAction.USER_LOGIN);
                    break;
                }

                default: {
                    result.mBypassResult = response;
                    result.setResultCode(resultCode);
                    result.setResultMsg(resultMsg);
                    this.callback.onFailure(result);
                    break;
                }
                }
            } else {
                // In this mode even a nonzero code counts as success. For example, resultCode 5
                // reaches onSuccess with result code 5 and the whole response in mBypassResult, so
                // callers must check the code themselves.
                result.mBypassResult = response;
                result.setResultCode(resultCode);
                result.setResultMsg(resultMsg);
                this.callback.onSuccess(result);
            }
        } catch (Exception e) {
            
            // Exceptions thrown by processLogin or by the callbacks are also caught here and
            // reported as a failure.
            result.setResultCode(Result.ERROR_UNKNOWN);
            PassportLog.printStack(e);
            this.callback.onFailure(result);
        }
    }
}
