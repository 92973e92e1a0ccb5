/*
 * Runs third-party SNS login and authorization through the Alibc trade SDK. Each entry point first
 * checks whether the SDK is initialized; if not, it starts an async init whose callback resumes
 * the same step. The login screen is then shown on the activity's UI thread by ShowSNSLoginTask or
 * ShowAuthLoginTask. Their result callbacks turn the SDK session's openId into a numeric uid via
 * getUidFromOpenId. Authorization stops there and reports the uid and openSid, while login goes on
 * through loginWithSession, which hands the session fields to an SNSLoginTask for the passport
 * login.
 */
package com.youku.usercenter.passport.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.opensdk.IOpenSDKComponent;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.callback.SNSLoginCallback;
import com.youku.usercenter.passport.result.SNSAuthResult;
import com.youku.usercenter.passport.result.SNSLoginResult;
import com.youku.usercenter.passport.e.PassportLog;

public class AlibcSNSLoginHandler implements SNSHandler {

    /**
     * Called by SNSLoginResultCallback after the SDK login succeeds. The task gets a null base
     * context and this method's context as activityContext, and loginParam travels on as the
     * task's from value.
     */
    final void loginWithSession(final Context context,
                          final SNSLoginCallback<SNSLoginResult> callback,
                          String nickName,
                          String icon,
                          String userId,
                          String openSid,
                          String loginParam) {
        final SNSLoginTask task = new SNSLoginTask(this, null, nickName, icon, userId, openSid, loginParam, context, callback);
        task.executeTask();
    }

    /**
     * 将淘宝 openId 解析为数字 uid，失败时返回 0
     * */
    public long getUidFromOpenId(Context context, String openId) {
        long uid = 0L;
        try {
            // Any exception from the security component is caught below, so uid keeps its initial
            // 0. Callers turn that into the string "0" rather than failing.
            uid = SecurityGuardManager.getInstance(context).getOpenSDKComp().analyzeOpenId(openId, "AppIDKey", "OpenIDSaltKey", IOpenSDKComponent.OPEN_BIZ_UID, "");
        } catch (Exception e) {
            PassportLog.printStack(e);
        }
        return uid;
    }

    final void authorizeOnUiThread(final Activity activity, final ICallback<SNSAuthResult> callback) {
        activity.runOnUiThread(new ShowAuthLoginTask(this, activity, callback));
    }

    final void loginOnUiThread(final Activity activity, final String loginParam, final SNSLoginCallback<SNSLoginResult> callback) {
        activity.runOnUiThread(new ShowSNSLoginTask(this, activity, callback, loginParam));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Results reach the SDK's CallbackContext only once the SDK is initialized. Before
            // that, or if forwarding throws, the result is dropped and only a stack trace is
            // printed.
            if (AlibcTradeSDK.initState.isInitialized()) {
                CallbackContext.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void authorize(final Activity activity, final ICallback<SNSAuthResult> callback) {
        if (AlibcTradeSDK.initState.isInitialized()) {
            authorizeOnUiThread(activity, callback);
        } else {
            AlibcTradeSDK.asyncInit(activity, new TradeInitAuthCallback(this, activity, callback));
        }
    }


    @Override
    public void login(Activity activity, SNSLoginCallback<SNSLoginResult> callback) {
        this.loginWithSite(activity, null, callback);
    }

    @Override
    public void loginWithSite(final Activity activity,
                              final String loginParam,
                              final SNSLoginCallback<SNSLoginResult> callback) {
        if (AlibcTradeSDK.initState.isInitialized()) {
            loginOnUiThread(activity, loginParam, callback);
        } else {
            AlibcTradeSDK.asyncInit(activity, new TradeInitLoginCallback(this, activity, loginParam, callback));
        }
    }

}
