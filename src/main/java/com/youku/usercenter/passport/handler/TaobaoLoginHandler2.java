/*
 * Signs a user in through Taobao with the Alibc trade SDK, either only to fetch authorization data
 * or to complete a full passport login. Both paths first check that the SDK is initialized, start
 * an asynchronous init if not, and then show the SDK's login screen on the UI thread. On success
 * the SDK session's openId is converted to a numeric user id through Security Guard. getAuthInfo
 * returns that id with the openSid, while login submits the session profile plus device
 * identifiers to PassportManager on a background task. Init and login failures become result
 * objects carrying only the message.
 */
package com.youku.usercenter.passport.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.opensdk.IOpenSDKComponent;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.callback.SNSLoginCallback;
import com.youku.usercenter.passport.data.SNSLoginData;
import com.youku.usercenter.passport.task.AsyncLoginTask;
import com.youku.usercenter.passport.util.DeviceInfo;
import com.youku.usercenter.passport.util.ErrorLogger;
import com.youku.usercenter.passport.result.SNSAuthResult;
import com.youku.usercenter.passport.result.SNSLoginResult;

/**
 * Stateless: every call reads the shared AlibcLogin session and Security Guard singletons rather
 * than keeping fields.
 */
public class TaobaoLoginHandler2 implements SNSLoginHandler {

    /**
     * Builds the Taobao login request off the UI thread; the task itself returns null, so the
     * outcome reaches the caller only through the callback given to PassportManager.SNSLogin.
     */
    private void submitSnsLogin(final Context context, final SNSLoginCallback<SNSLoginResult> callback, final String nickName, 
            final String portrait, final String userId, final String openSid, final String from) {
        new AsyncLoginTask(null) {
            
            protected String doLogin(String... params) {
                SNSLoginData data = new SNSLoginData();
                data.mTlsite = SNSLoginData.TLSITE_TAOBAO;
                data.mNickName = nickName;
                data.mPortrait = portrait;
                data.mUserId = userId;
                data.mOpenSid = openSid;
                data.mFrom = from;
                // UMID and WUA are read from the device inside the background task, at submission
                // time.
                data.mUMID = DeviceInfo.getUmid(context);
                data.mWua = DeviceInfo.getWua(context);
                PassportManager.getInstance().SNSLogin(callback, data);
                return null;
            }

            @Override
            protected Object doInBackground(Object[] params) {
                // Delegates straight to doLogin, which receives no parameters since all inputs are
                // captured from the enclosing method.
                return doLogin();
            }
        }.execute();
    }
    
    /**
     * Authorization only: hands the tuid and openSid back without calling PassportManager.
     */
    private void authorizeTaobao(final Activity activity, final ICallback<SNSAuthResult> callback) {
        // Posting to the UI thread means the login screen is shown from the main thread, whichever
        // thread called in, including the asyncInit callback.
        activity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                AlibcLogin.getInstance().showLogin(activity, new AlibcLoginCallback() {
                    public void onSuccess() {
                        // The session is read from the SDK singleton only after showLogin reports
                        // success, so it reflects the account just signed in.
                        Session session = AlibcLogin.getInstance().getSession();
                        SNSAuthResult result = new SNSAuthResult();
                        // The tuid is a decimal string of the long, so when the conversion fails
                        // mTuid becomes "0".
                        result.mTuid = String.valueOf(openIdToTuid(activity, session.openId));
                        result.mOpenSid = session.openSid;
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                    
                    // The SDK error code is dropped; only the message reaches the caller.
                    public void onFailure(int errorCode, String errorMsg) {
                        SNSAuthResult result = new SNSAuthResult();
                        result.setResultMsg(errorMsg);
                        if (callback != null) {
                            callback.onFailure(result);
                        }
                    }
                });
            }
        });
    }
    
    /**
     * Full login path: a successful Taobao sign-in is followed by a passport SNS login.
     */
    private void loginTaobao(final Activity activity, final String from, final SNSLoginCallback<SNSLoginResult> callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlibcLogin.getInstance().showLogin(activity, new AlibcLoginCallback() {
                    public void onSuccess() {
                        Session session = AlibcLogin.getInstance().getSession();
                        String tuid = String.valueOf(openIdToTuid(activity, session.openId));
                        // The nick and avatar URL become the passport nickname and portrait.
                        submitSnsLogin(activity, callback, session.nick, session.avatarUrl, tuid, session.openSid, from);
                    }
                    
                    public void onFailure(int errorCode, String errorMsg) {
                        SNSLoginResult result = new SNSLoginResult();
                        result.setResultMsg(errorMsg);
                        callback.onFailure(result);
                    }
                });
            }
        });
    }

    /**
     * Public so the numeric id can also be derived outside the login flow.
     */
    public long openIdToTuid(Context context, String openId) {
        long tuid = 0;
        try {
            // 将淘宝 OpenId 解析为数字用户 ID，失败时返回 0
            tuid = SecurityGuardManager.getInstance(context).getOpenSDKComp().analyzeOpenId(openId, "AppIDKey",
                        "OpenIDSaltKey", IOpenSDKComponent.OPEN_BIZ_UID, "");
         } catch (Exception e) {
            // Any Security Guard failure is logged and swallowed, leaving the result at its
            // initial 0.
            ErrorLogger.log(e);
        }
        
        return tuid;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Results are forwarded only once the SDK is initialized, so results that arrive
            // earlier are ignored.
            if (AlibcTradeSDK.initState.isInitialized()) {
                CallbackContext.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            // Exceptions from the SDK are printed and not rethrown, so they never reach the
            // activity.
            e.printStackTrace();
        }
    }

    @Override
    public void getAuthInfo(final Activity activity, final ICallback<SNSAuthResult> callback) {
        // Skips init when the SDK is already ready; otherwise authorization waits for asyncInit to
        // succeed.
        if (AlibcTradeSDK.initState.isInitialized()) {
            authorizeTaobao(activity, callback);
        } else {
            AlibcTradeSDK.asyncInit(activity, new AlibcTradeInitCallback() {
                public void onSuccess() {
                    authorizeTaobao(activity, callback);
                }
                
                public void onFailure(int code, String msg) {
                    // An init failure is reported as an auth failure with the init message and no
                    // tuid.
                    SNSAuthResult result = new SNSAuthResult();
                    result.setResultMsg(msg);
                    if (callback != null) {
                        callback.onFailure(result);
                    }
                }
                
            });
        }
    }
    
    @Override
    public void login(Activity activity, SNSLoginCallback<SNSLoginResult> callback) {
        // A plain login carries a null from value into SNSLoginData.mFrom.
        loginWithFrom(activity, null, callback);
    }

    @Override
    public void loginWithFrom(final Activity activity, final String from, 
            final SNSLoginCallback<SNSLoginResult> callback) {
        // Same init-then-proceed order as getAuthInfo, so showLogin is never reached before the
        // SDK is initialized.
        if (AlibcTradeSDK.initState.isInitialized()) {
            loginTaobao(activity, from, callback);
        } else {
            AlibcTradeSDK.asyncInit(activity, new AlibcTradeInitCallback() {
                public void onSuccess() {
                    loginTaobao(activity, from, callback);
                }
                
                public void onFailure(int code, String msg) {
                    SNSLoginResult result = new SNSLoginResult();
                    result.setResultMsg(msg);
                    callback.onFailure(result);
                }
                
            });
        }
    }

}
