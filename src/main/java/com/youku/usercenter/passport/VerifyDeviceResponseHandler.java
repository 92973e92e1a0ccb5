/*
 * Handles the reply to a device verification request. onResponse decodes the bytes with the
 * owner's handleHttpResponse and the secure flag, then switches on resultCode. Zero runs
 * processLogin, calls onSuccess on the LoginResult, and then notifies PassportManager of
 * USER_LOGIN. Every other code copies the server's code and message into onFailure. Timeouts and
 * exceptions also call onFailure.
 */
package com.youku.usercenter.passport;

import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.data.VerifyDeviceData;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.net.ImageLoader;
import com.youku.usercenter.passport.result.LoginResult;
import com.youku.usercenter.passport.result.Result;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles the device verification reply. A success completes the login with the passport from
 * verifyData and the given ytid.
 */
class VerifyDeviceResponseHandler implements ImageLoader.HttpResponseListener {
    final PassportClient owner;

    final boolean secure;

    final VerifyDeviceData verifyData;

    /**
     * Passed to processLogin as its third argument on success.
     */
    final String ytid;

    final LoginResult result;

    final ICallback callback;

    VerifyDeviceResponseHandler(PassportClient owner, boolean secure,
            VerifyDeviceData verifyData, String ytid, LoginResult result,
            ICallback callback) {
        this.owner = owner;
        this.secure = secure;
        this.verifyData = verifyData;
        this.ytid = ytid;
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
            // A missing or non-numeric resultCode throws and is reported through the catch block.
            int resultCode = response.getInt("resultCode");
            String resultMsg = response.optString("resultMsg");
            JSONObject content = response.optJSONObject("content");
            switch (resultCode) {
            case 0: {

                // The login is processed before the callback, so the owner has already handled it
                // by the time onSuccess runs.
                this.owner.processLogin(content, this.verifyData.mPassport, this.ytid);
                result.setResultCode(0);
                this.callback.onSuccess(result);
                // The notification comes after onSuccess, so listeners act only once the caller
                // has seen the result.
                PassportManager.getInstance().notifyAction(PassportManager.PassportAction.USER_LOGIN);
                break;
            }

            default: {
                // Only the server's code and message are kept on failure; the content object is
                // ignored.
                result.setResultCode(resultCode);
                result.setResultMsg(resultMsg);
                this.callback.onFailure(result);
                break;
            }
            }
        } catch (Exception e) {
            
            // Exceptions from processLogin, from onSuccess or from the notification are reported
            // here as ERROR_UNKNOWN.
            result.setResultCode(Result.ERROR_UNKNOWN);
            PassportLog.printStack(e);
            this.callback.onFailure(result);
        }
    }
}
