package com.youku.usercenter.passport;

import android.app.Activity;
import android.content.Intent;

import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.callback.SNSLoginCallback;
import com.youku.usercenter.passport.data.SNSLoginData;
import com.youku.usercenter.passport.data.SNSSignData;
import com.youku.usercenter.passport.e.ToastUtils;
import com.youku.usercenter.passport.handler.SNSHandler;
import com.youku.usercenter.passport.result.AuthCodeResult;
import com.youku.usercenter.passport.result.AuthSignResult;
import com.youku.usercenter.passport.result.BypassResult;
import com.youku.usercenter.passport.result.ConfigResult;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.result.SNSLoginResult;
import com.youku.usercenter.passport.result.SNSSignResult;

import org.json.JSONObject;

/**
 * The passport operations behind PassportManager that run on the request client.
 */
public class PassportService {
    final PassportConfig config;

    public final PassportClient requests;

    /**
     * The site handler of the authorize in flight (SNSAddBind); it hears the activity results.
     */
    SNSHandler snsHandler;

    PassportService(PassportConfig config) {
        this.config = config;
        this.requests = new PassportClient(config);
    }

    /**
     * Swaps the pToken for a new yktk.
     */
    public void exchangeToken() {
        requests.refreshCookie("yktk", new YktkTokenCallback(this));
    }

    public void fetchConfig(ICallback<ConfigResult> callback) {
        requests.fetchConfig(callback);
    }

    public void bypass(ICallback<BypassResult> callback, String action, JSONObject data,
            boolean bSelf, String fromSite) {
        requests.bypass(callback, action, data, bSelf, fromSite);
    }

    public void loginByAuthCode(SNSLoginCallback<SNSLoginResult> callback, SNSLoginData data) {
        requests.loginByAuthCode(callback, data);
    }

    public void getAuthSign(ICallback<AuthSignResult> callback) {
        requests.getAuthSign(callback);
    }

    /**
     * Opens the own app's authorize screen with the sign; it answers requestCode with RESULT_OK
     * and the extra "auth_code", which loginByAuthCode signs in with.
     */
    public void startAuthorize(final Activity activity, String authSign, final int requestCode) {
        final Intent intent = new Intent();
        intent.setComponent(ToastUtils.findAuthorizer(activity));
        intent.putExtra("auth_sign", authSign);
        intent.putExtra("auth_app_id", activity.getPackageName());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivityForResult(intent, requestCode);
            }
        });
    }

    public void requestSNSSign(ICallback<SNSSignResult> callback, SNSSignData data) {
        requests.requestSNSSign(callback, data);
    }

    public void bindAccount(ICallback<AuthCodeResult> callback, String appId,
            String callingPackage, String packageSign, String authSign) {
        requests.bindAccount(callback, appId, callingPackage, packageSign, authSign);
    }

    /**
     * Drops the handler of an authorize that has ended, unless another one has started since.
     */
    void clearHandler(SNSHandler handler) {
        if (snsHandler == handler) {
            snsHandler = null;
        }
    }

    /**
     * A cookie error reported at time overtime (-1 for now) ends the session, unless it is a
     * network error or older than the current login. Returns whether the session was ended.
     */
    public boolean handleResultCode(int code, long overtime) {
        PassportManager manager = PassportManager.getInstance();
        if (code == Result.ERROR_UNKNOWN || code == Result.ERROR_NO_NETWORK || !manager.isLogin()) {
            return false;
        }
        if (overtime > 0 && overtime < LoginStateManager.getInstance(config.mContext).getLoginTime()) {
            return false;
        }
        manager.getAccount().clear();
        manager.clearCookies();
        manager.notifyAction(PassportManager.PassportAction.EXPIRE_LOGOUT);
        return true;
    }
}
