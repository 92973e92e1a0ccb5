/*
 * Background task that asks the passport service to bind the current account to the calling app,
 * passing the app id, calling package, that package's signature and the auth signature. The
 * outcome arrives through the activity's authCodeCallback, not through the task's return value,
 * which is always null.
 */
package com.youku.usercenter.passport.activity;

import android.content.Context;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.config.ConfigAsyncTask;
import com.youku.usercenter.passport.e.ToastUtils;

class BindAccountTask extends ConfigAsyncTask {

    private final YKAuthActivity activity;
    
    BindAccountTask(YKAuthActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }
    
    protected String bindAccount(String... params) {
        String packageSign = ToastUtils.getPackageSign(activity.getApplicationContext(), activity.callingPackage);
        PassportManager.getInstance().getService().bindAccount(activity.authCodeCallback, activity.appId, activity.callingPackage, packageSign, activity.authSign);
        return null;
    }

    @Override
    protected String doInBackground(String... params) {
        return bindAccount(params);
    }
}
