/*
 * Relays the result of an auth-code request back to the YKAuthActivity. Either way, it stops the
 * confirm button's loading state on the UI thread and finishes the activity. On success it first
 * hands the code to the caller as the auth_code extra with RESULT_OK; on failure it toasts the
 * server message instead.
 */
package com.youku.usercenter.passport.activity;

import android.app.Activity;
import android.content.Intent;

import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.result.AuthCodeResult;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.e.ToastUtils;

class AuthCodeCallback implements ICallback {
    
    final YKAuthActivity activity;

    AuthCodeCallback(YKAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Result result) {
        // The casts assume the service reports an AuthCodeResult; any other Result subtype would
        // throw ClassCastException.
        this.onAuthCodeSuccess((AuthCodeResult) result);
    }

    @Override
    public void onFailure(Result result) {
        this.onAuthCodeFailure((AuthCodeResult) result);
    }

    public void onAuthCodeSuccess(AuthCodeResult result) {
        activity.runOnUiThread(new HideProgressOnSuccess(this));

        Intent intent = new Intent();
        intent.putExtra("auth_code", result.mAuthCode);
        // The result is set before finish() so the starting activity receives the code in
        // onActivityResult.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
    
    public void onAuthCodeFailure(AuthCodeResult result) {
        activity.runOnUiThread(new HideProgressOnFailure(this));
        ToastUtils.showToast(activity, result.getResultMsg());
        activity.finish();
    }
}
