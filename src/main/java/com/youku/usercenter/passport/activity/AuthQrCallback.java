/*
 * Receives the outcome of the QR login confirmation started by AuthActivity and shows the server's
 * message as a toast in both cases. Success returns RESULT_OK and closes the screen; failure hands
 * off to an AuthFinisher run on the UI thread.
 */
package com.youku.usercenter.passport.activity;

import android.app.Activity;

import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.result.QRAuthResult;
import com.youku.usercenter.passport.e.ToastUtils;

class AuthQrCallback implements ICallback<QRAuthResult> {
    final AuthActivity activity;

    AuthQrCallback(AuthActivity authActivity) {
        this.activity = authActivity;
    }

    @Override
    public void onFailure(QRAuthResult result) {
        ToastUtils.showToast(this.activity, result.getResultMsg());
        activity.runOnUiThread(new AuthFinisher(this));
    }

    @Override
    public void onSuccess(QRAuthResult result) {
        ToastUtils.showToast(this.activity, result.getResultMsg());
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }
}
