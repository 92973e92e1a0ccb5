/*
 * Starts WeChat login by sending an auth request with scope snsapi_userinfo through the WeChat
 * open SDK, or shows a download reminder when WeChat is not installed. The reply is not delivered
 * to this handler: no callback is stored and onActivityResult does nothing. The static
 * isAuthRequest flag is the only state it leaves behind.
 */
package com.youku.usercenter.passport.handler;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.callback.SNSLoginCallback;
import com.youku.usercenter.passport.result.SNSAuthResult;
import com.youku.usercenter.passport.result.SNSLoginResult;
import com.youku.usercenter.passport.analytics.TrackingHelper;
import com.youku.usercenter.passport.e.ToastUtils;

public class WechatLoginHandler implements SNSHandler {
    /**
     * Shared by all instances; true only after authorize, and reset by every loginWithSite call.
     */
    public static boolean isAuthRequest = false;
    private String        appId;

    public WechatLoginHandler(String appId) {
        this.appId = appId;
    }

    private boolean isWeChatInstalled(Activity activity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, this.appId, true);
        api.registerApp(this.appId);
        return api.isWXAppInstalled();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void authorize(Activity activity, ICallback<SNSAuthResult> callback) {
        // Order matters: loginWithSite sets the flag false, so it must be set true afterwards; the
        // callback is not forwarded.
        loginWithSite(activity, null, null);
        isAuthRequest = true;
    }

    @Override
    public void login(Activity activity, SNSLoginCallback<SNSLoginResult> callback) {
        loginWithSite(activity, null, callback);
    }

    @Override
    public void loginWithSite(Activity activity, String from, SNSLoginCallback<SNSLoginResult> callback) {
        if (isWeChatInstalled(activity)) {
            // A second API object is created and registered here, besides the one used for the
            // install check.
            IWXAPI api = WXAPIFactory.createWXAPI(activity, this.appId, true);
            api.registerApp(this.appId);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            api.sendReq(req);
        } else {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.passport_remind_download_mm));
        }
        isAuthRequest = false;
        TrackingHelper.trackControlClick("page_loginpassport", "YKThirdPartLoginWechat", "a2h21.8280571.26.1");
    }
}
