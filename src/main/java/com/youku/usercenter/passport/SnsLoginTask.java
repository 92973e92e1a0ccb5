/*
 * Background step that logs in on the TLSITE_WECHAT site with an authorization code, adding the
 * device's UMID and WUA read from the service config's context. The outcome arrives through
 * SnsLoginTaskCallback, not through the task's return value.
 */
package com.youku.usercenter.passport;

import android.content.Context;

import com.youku.usercenter.passport.config.ConfigAsyncTask;
import com.youku.usercenter.passport.data.SNSLoginData;
import com.youku.usercenter.passport.e.DeviceInfo;

class SnsLoginTask extends ConfigAsyncTask {
    final PassportService passportService;
    final String authCode;

    SnsLoginTask(PassportService passportService, Context context, String authCode) {
        super(context);
        this.passportService = passportService;
        this.authCode = authCode;
    }

    protected String loginWithAuthCode(String... strings) {
        SNSLoginData snsLoginData = new SNSLoginData();
        // The site is fixed here; the constructor takes no site.
        snsLoginData.mTlsite = SNSLoginData.TLSITE_WECHAT;
        snsLoginData.mAuthCode = authCode;
        snsLoginData.mUMID = DeviceInfo.getUmid(passportService.config.mContext);
        snsLoginData.mWua = DeviceInfo.getWua(passportService.config.mContext);
        // Each login gets a new callback tied to this task.
        PassportManager.getInstance().SNSLogin(new SnsLoginTaskCallback(this), snsLoginData);
        return null;
    }

    @Override
    protected String doInBackground(String... strings) {
        return loginWithAuthCode(strings);
    }
}
