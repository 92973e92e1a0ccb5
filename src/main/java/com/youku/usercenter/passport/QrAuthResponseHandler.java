/*
 * Handles the reply to a QR-code authorization request. The body is parsed through the
 * PassportClient with the encrypted flag, and only resultCode decides the outcome. Code 0 calls
 * onSuccess. Any other code copies the server message into QRAuthResult before onFailure. A
 * timeout or parse error sets a fixed error code instead.
 */
package com.youku.usercenter.passport;

import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.net.ImageLoader;
import com.youku.usercenter.passport.result.QRAuthResult;
import com.youku.usercenter.passport.result.Result;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 二维码扫码结果的处理
 */
class QrAuthResponseHandler implements ImageLoader.HttpResponseListener {

    final PassportClient client;
    final boolean encrypted;
    final QRAuthResult result;
    final ICallback callback;

    QrAuthResponseHandler(PassportClient client, boolean encrypted, QRAuthResult result,  ICallback callback) {
        this.client = client;
        this.encrypted = encrypted;
        this.result = result;
        this.callback = callback;
    }

    @Override
    public void onTimeout() {
        result.setResultCode(Result.ERROR_NO_NETWORK);
        callback.onFailure(result);
    }

    @Override
    public void onResponse(Map<String, List<String>> headers, byte[] response) {
        try {
            // 解析服务端返回的json消息
            JSONObject json = client.handleHttpResponse(response, encrypted);
            int resultCode = json.getInt("resultCode");
            String resultMsg = json.optString("resultMsg");

            // No content is read on success, so this handler adds nothing to the result but the
            // code.
            if (resultCode == 0) {
                result.setResultCode(resultCode);
                callback.onSuccess(result);
            } else {
                result.setResultCode(resultCode);
                result.setResultMsg(resultMsg);
                callback.onFailure(result);
            }
        } catch (Exception e) {
            PassportLog.printStack(e);
            result.setResultCode(Result.ERROR_UNKNOWN);
            callback.onFailure(result);
        }
    }
}
