/*
 * Finishes a third-party account bind request. Code 0 reports success; codes 589 and 690 for the
 * TLSITE_TAOBAO site open a MiscActivity bind screen, whose outcome arrives later as a local
 * BIND_RESULT broadcast; every other code reports failure. Tracking events fire only when tlsite,
 * read lazily from the inherited requestData bundle, matches TLSITE_TAOBAO. While the bind screen
 * is shown, handleResult makes no callback and bindResultReceiver makes it instead.
 */
package com.youku.usercenter.passport.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.login.LoginService;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.PassportSettings;
import com.youku.usercenter.passport.activity.MiscActivity;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.data.SNSLoginData;
import com.youku.usercenter.passport.util.ErrorLogger;
import com.youku.usercenter.passport.statistics.PageTracker;
import com.youku.usercenter.passport.result.Result;

import org.json.JSONObject;

public class BindSnsAdapter extends RequestAdapter<Result, ICallback<Result>> {
    
    /**
     * Cached site key, filled by the first getTlsite call that finds a non-empty value in
     * requestData.
     */
    private String tlsite;
    
    public BindSnsAdapter(ICallback<Result> aCallback, Result aResult) {
        super(aCallback, aResult);
    }
    
    /**
     * Missing strings in the content object become "" and the missing flag becomes false, because
     * optString and optBoolean supply defaults.
     */
    private void showBindActivity(JSONObject data, int bindErrorCode) {
        String bindedYkNickName = data.optString("bindedYkNickName");
        String needBindYkNickName = data.optString("needBindYkNickName");
        String thirdPartyNickName = data.optString("thirdpartyNickName");
        String thirdPartyPortrait = data.optString("thirdpartyPortrait");
        boolean isNoOtherLoginMethodPassport =
                data.optBoolean("isNoOtherLoginMethodPassport");

        Context context = PassportManager.getInstance().getConfig().mContext;
        
        // The receiver is registered before the activity starts, so a result broadcast sent as
        // soon as the screen closes is not missed.
        IntentFilter filter = new IntentFilter("com.youku.passport.BIND_RESULT");
        LocalBroadcastManager.getInstance(context).registerReceiver(bindResultReceiver, filter);
        Intent passportLoginIntent = new Intent();
        passportLoginIntent.setClass(context, MiscActivity.class);
        // The context comes from the passport config rather than from an Activity, and starting an
        // activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        passportLoginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        passportLoginIntent.putExtra("bindedYkNickName", bindedYkNickName);
        passportLoginIntent.putExtra("needBindYkNickName", needBindYkNickName);
        passportLoginIntent.putExtra("snsBindErrorType", bindErrorCode);
        passportLoginIntent.putExtra("thirdpartyPortrait", thirdPartyPortrait);
        passportLoginIntent.putExtra("thirdpartyNickName", thirdPartyNickName);
        passportLoginIntent.putExtra("isNoOtherLoginMethodPassport",
                isNoOtherLoginMethodPassport);
        // Request parameters are forwarded only when there are some, so the bind screen can see
        // the original request's values.
        if (requestData != null && requestData.size() > 0) {
            passportLoginIntent.putExtra("requestData", requestData);
        }
        passportLoginIntent.putExtra("type", "bind_sns");
        context.startActivity(passportLoginIntent);
    }
    
    /**
     * A bindResultCode of 0 means success, and 0 is also what a missing extra reads as. The
     * receiver unregisters itself even for a null intent, so each registration handles at most one
     * broadcast.
     */
    private BroadcastReceiver bindResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int resultcode = intent.getIntExtra("bindResultCode", 0);
                String resultmsg = intent.getStringExtra("bindResultMsg");
                result.setResultCode(resultcode);
                result.setResultMsg(resultmsg);

                if (resultcode == 0) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(result);
                }
            }
            LocalBroadcastManager.getInstance(context)
                    .unregisterReceiver(this);
        }

    };


    private void reportTaobaoBindSuccess() {
        if (SNSLoginData.TLSITE_TAOBAO.equals(getTlsite())) {
            PageTracker.track("page_gettaobaotoken",
                    "Yktaobaoneedtaobaotokenbindsuccess", "a2h21.10281627.1.10");
        }
    }

    private void reportTaobaoBindPromptA() {
        if (SNSLoginData.TLSITE_TAOBAO.equals(getTlsite())) {
            PageTracker.track("page_gettaobaotoken",
                    "YktaobaoneedtaobaotokentbAbindykB1", "a2h21.10281627.1.11");
        }
    }

    private void reportTaobaoBindPromptB() {
        if (SNSLoginData.TLSITE_TAOBAO.equals(getTlsite())) {
            PageTracker.track("page_gettaobaotoken",
                    "YktaobaoneedtaobaotokentbAbindykB2", "a2h21.10281627.1.12");
        }
    }

    private void reportTaobaoBindFailure() {
        if (SNSLoginData.TLSITE_TAOBAO.equals(getTlsite())) {
            PageTracker.track("page_gettaobaotoken",
                    "Yktaobaoneedtaobaotokenbindfailure", "a2h21.10281627.1.13");
        }
    }

    /**
     * While the cache is empty, it is refilled from requestData. If requestData is null or has no
     * tlsite key, the method returns null and tries again on the next call.
     */
    private String getTlsite() {
        if (TextUtils.isEmpty(tlsite) && requestData != null) {
            tlsite = requestData.getString("tlsite");
        }
        return tlsite;
    }

    /**
     * Transport errors are tracked as bind failures before the base class reports the code.
     */
    @Override
    public void onError(int errorCode) {
        reportTaobaoBindFailure();
        super.onError(errorCode);
    }


    @Override
    public void handleResult(int errorCode, String errorMsg, JSONObject jsonObject)
            throws Throwable {
        if (errorCode == 0) {
            reportTaobaoBindSuccess();
            result.setResultCode(0);
            callback.onSuccess(result);
        } else if ((589 == errorCode || 690 == errorCode)
                && SNSLoginData.TLSITE_TAOBAO.equals(getTlsite())) {
            if (690 == errorCode) {
                // 淘宝登录且taobao token为A类型，则提示引导用户绑定优酷账号op
                boolean isNoOtherLoginMethodPassport = jsonObject != null
                        && jsonObject.optBoolean("isNoOtherLoginMethodPassport");
                // The prompt event depends on whether the server says the account has no other
                // login method.
                if (isNoOtherLoginMethodPassport) {
                    reportTaobaoBindPromptB();
                } else {
                    reportTaobaoBindPromptA();
                }
            }
            boolean isBind = PassportSettings.getInstance((Context) null).isNativeBindEnabled();
            // A plain failure results when content is missing, or when the request came from H5
            // while native binding is off. A missing fromH5 key reads as false. In every other
            // case the callback waits for bindResultReceiver.
            if (jsonObject == null || (requestData.getBoolean("fromH5") && !isBind)) {
                result.setResultCode(errorCode);
                result.setResultMsg(errorMsg);
                callback.onFailure(result);
            } else {
                showBindActivity(jsonObject, errorCode);
            }
        } else {
            // Code 889 also logs out of the MemberSDK LoginService. Any throwable from that call
            // is only logged, so the failure callback still runs.
            if(889==errorCode){
                try {
                    LoginService loginService = MemberSDK.getService(LoginService.class);
                    loginService.logout(null);//taobao失败，也需要退出taobao
                }catch (Throwable e){
                    ErrorLogger.log(e);
                }
            }

            reportTaobaoBindFailure();
            result.setResultCode(errorCode);
            result.setResultMsg(errorMsg);
            callback.onFailure(result);
        }
    }
}
