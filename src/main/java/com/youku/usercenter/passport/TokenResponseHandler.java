/*
 * Turns one HTTP reply of a token request into an outcome for its callback. The client first
 * stores the reply's cookies and parses the body. A non-zero resultCode fails the callback with
 * the server's resultMsg, while code 0 writes the returned tokens into the shared Account and
 * saves it before onSuccess. A timeout reports ERROR_NO_NETWORK, and any exception while reading
 * the reply reports ERROR_UNKNOWN through onFailure.
 */
package com.youku.usercenter.passport;

import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.net.ImageLoader;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.result.VerifyCookieResult;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles the verifyCookie and refreshCookie replies. On success the tokens the content carries
 * replace the account's, and a VerifyCookieResult gets the server time. The callback may be null.
 */
class TokenResponseHandler implements ImageLoader.HttpResponseListener {
    final PassportClient owner;

    /**
     * The one result object this handler fills and passes on; its runtime type decides whether
     * mServerTime is set.
     */
    final Result result;

    final ICallback callback;

    TokenResponseHandler(PassportClient owner, Result result, ICallback callback) {
        this.owner = owner;
        this.result = result;
        this.callback = callback;
    }

    @Override
    public void onTimeout() {
        result.setResultCode(Result.ERROR_NO_NETWORK);
        if (callback != null) {
            callback.onFailure(result);
        }
    }

    @Override
    public void onResponse(Map<String, List<String>> headers, byte[] data) {
        try {
            // Cookies are taken before the body is parsed, so they are stored even when the body
            // later fails to parse or carries an error code.
            owner.handleCookies(headers);
            JSONObject response = owner.handleHttpResponse(data, false);
            // getInt throws when resultCode is missing, which ends in the catch below as
            // ERROR_UNKNOWN.
            int resultCode = response.getInt("resultCode");
            result.setResultCode(resultCode);
            if (resultCode != 0) {
                result.setResultMsg(response.optString("resultMsg"));
                if (callback != null) {
                    callback.onFailure(result);
                }
                return;
            }
            JSONObject content = response.optJSONObject("content");
            if (content != null) {
                // Only the tokens the reply carries are written, so a reply without them cannot
                // put back a token another request has just renewed.
                Account account = PassportManager.getInstance().getAccount();
                if (content.has("sToken")) {
                    account.sToken = content.getString("sToken");
                }
                if (content.has("yktk")) {
                    account.yktk = content.getString("yktk");
                }
                if (content.has("pToken")) {
                    account.pToken = content.getString("pToken");
                }
                // Saved even when content carries none of the three tokens.
                account.save();
                if (result instanceof VerifyCookieResult) {
                    ((VerifyCookieResult) result).mServerTime = content.optLong("currentTime");
                }
            }
            if (callback != null) {
                callback.onSuccess(result);
            }
        } catch (Exception e) {
            PassportLog.printStack(e);
            // The code is overwritten here, so a failure after setResultCode(0) still reaches the
            // callback as ERROR_UNKNOWN.
            result.setResultCode(Result.ERROR_UNKNOWN);
            if (callback != null) {
                callback.onFailure(result);
            }
        }
    }
}
