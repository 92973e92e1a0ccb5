/*
 * Handles the reply to a bind mobile request. onResponse decodes the bytes through the owner's
 * handleHttpResponse. On resultCode zero it passes content and tuserInfoKey to processLogin,
 * reports success, and then notifies PassportManager of USER_LOGIN. Nonzero codes carry the
 * server's code and message into onFailure. Timeouts and exceptions also end in onFailure.
 */
package com.youku.usercenter.passport;

import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.net.ImageLoader;
import com.youku.usercenter.passport.result.BindMobileResult;
import com.youku.usercenter.passport.result.Result;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles the bind mobile reply. A success logs the user in.
 */
class BindMobileResponseHandler implements ImageLoader.HttpResponseListener {
    final PassportClient owner;

    final boolean secure;

    /**
     * Handed to processLogin as its third argument when the bind succeeds.
     */
    final String tuserInfoKey;

    final BindMobileResult result;

    final ICallback callback;

    BindMobileResponseHandler(PassportClient owner, boolean secure,
            String tuserInfoKey, BindMobileResult result, ICallback callback) {
        this.owner = owner;
        this.secure = secure;
        this.tuserInfoKey = tuserInfoKey;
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
            JSONObject content = response.optJSONObject("content");
            if (resultCode == 0) {

                // Runs before the callback, so by the time onSuccess fires the owner has already
                // processed the login. The second argument is null here, unlike the other login
                // handlers, which pass an account or passport.
                this.owner.processLogin(content, null, tuserInfoKey);
                result.setResultCode(0);
                // No message is set on success, so the result keeps whatever message it held
                // before.
                callback.onSuccess(result);
                // Listeners hear of the login only after the caller's callback has returned.
                PassportManager.getInstance().notifyAction(PassportManager.PassportAction.USER_LOGIN);
            } else {
                result.setResultCode(resultCode);
                result.setResultMsg(resultMsg);
                callback.onFailure(result);
            }
        } catch (Exception e) {
            // Any exception thrown by processLogin, the callback or the notification ends here as
            // a failure.
            result.setResultCode(Result.ERROR_UNKNOWN);
            PassportLog.printStack(e);
            callback.onFailure(result);
        }
    }
}
