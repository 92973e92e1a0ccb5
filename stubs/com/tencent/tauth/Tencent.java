// Stand-in for the QQ Connect SDK's entry point (com.tencent.tauth.Tencent), which no Maven
// registry serves. Like the SDK with QQ installed, login starts QQ's login screen for a result
// (request code 11101); QQ answers the host's onActivityResult with the extras "key_error_code",
// "key_error_msg" and "key_response" (JSON with access_token, openid, expires_in), which
// handleResultData hands to the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    /** The action of the stand-in's QQ login screen, answered by the QQ app of a run. */
    public static final String ACTION_LOGIN = "com.tencent.tauth.action.LOGIN";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra("client_id", appId);
        intent.putExtra("scope", scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    /**
     * Reads QQ's answer: no data is a cancel, a non-zero error code an error, else the response.
     */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        if (data == null) {
            listener.onCancel();
            return true;
        }
        int code = data.getIntExtra("key_error_code", 0);
        if (code != 0) {
            listener.onError(new UiError(code, data.getStringExtra("key_error_msg")));
            return true;
        }
        try {
            listener.onComplete(new JSONObject(data.getStringExtra("key_response")));
        } catch (Exception e) {
            listener.onError(new UiError(-4, "bad response: " + e.getMessage()));
        }
        return true;
    }
}
