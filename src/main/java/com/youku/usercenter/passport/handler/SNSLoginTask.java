/*
 * Carries the fields of a completed SDK session into a passport login request. Its background step
 * fills an SNSLoginData with them, the fixed TLSITE_TAOBAO site and device identifiers read from
 * activityContext. It then calls PassportManager.SNSLogin with the caller's callback, so the
 * outcome reaches the caller from there and not from this task's return value.
 */
package com.youku.usercenter.passport.handler;

import android.content.Context;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.callback.SNSLoginCallback;
import com.youku.usercenter.passport.config.ConfigAsyncTask;
import com.youku.usercenter.passport.data.SNSLoginData;
import com.youku.usercenter.passport.e.DeviceInfo;

class SNSLoginTask extends ConfigAsyncTask {
    final AlibcSNSLoginHandler handler;

    final String from;

    final String openSid;

    final String userId;
    final String nickname;

    final String portrait;

    /**
     * Kept apart from the context given to the superclass. AlibcSNSLoginHandler passes null for
     * that one, so device info must be read from this field.
     */
    final Context activityContext;

    final SNSLoginCallback callback;

    SNSLoginTask(AlibcSNSLoginHandler handler,
                 Context context,
                 String nickname,
                 String portrait,
                 String userId,
                 String openSid,
                 String from,
                 Context activityContext,
                 SNSLoginCallback callback) {
        super(context);

        this.handler = handler;
        this.nickname = nickname;
        this.portrait = portrait;
        this.userId = userId;
        this.openSid = openSid;
        this.from = from;
        this.activityContext = activityContext;
        this.callback = callback;
    }

    protected String loginInBackground(String... params) {
        SNSLoginData data = new SNSLoginData();
        data.mTlsite = SNSLoginData.TLSITE_TAOBAO;
        data.mNickName = nickname;
        data.mPortrait = portrait;
        data.mUserId = userId;
        data.mOpenSid = openSid;
        // Holds the loginParam given to loginWithSite, which is null when login() was used.
        data.mFrom = from;
        data.mUMID = DeviceInfo.getUmid(activityContext);
        data.mWua = DeviceInfo.getWua(activityContext);

        PassportManager.getInstance().SNSLogin(callback, data);
        // Always null; the result is delivered only through callback.
        return null;
    }

    @Override
    protected String doInBackground(String... params) {
        return loginInBackground(params);
    }
}
