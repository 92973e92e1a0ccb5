/*
 * Receives the result of the new-number bind request. On success it shows the server message as a
 * toast when the config asks for one, stores the fragment's login type, sets RESULT_OK and
 * finishes the host activity. On failure it hands the result code and message to the fragment's
 * showMessage.
 */
package com.youku.usercenter.passport.fragment;

import android.app.Activity;

import com.youku.usercenter.passport.LoginStateManager;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.result.BindMobileResult;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.e.ToastUtils;

class NewBindCallback implements ICallback {
    final BindNewMobileFragment fragment;

    NewBindCallback(BindNewMobileFragment fragment) {
        this.fragment = fragment;
    }

    public void onBindSuccess(BindMobileResult result) {
        Activity activity = fragment.getActivity();

        if (PassportManager.getInstance().getConfig().mSuccessToast) {
            ToastUtils.showToast(activity, result.getResultMsg());
        }

        LoginStateManager.getInstance(activity).setLoginType(fragment.loginType);

        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    public void onBindFailure(BindMobileResult result) {
        fragment.showMessage(result.getResultCode(), result.getResultMsg());
    }

    @Override
    public void onFailure(Result result) {
        // Both generic entry points cast the Result, so the bind request must deliver a
        // BindMobileResult.
        onBindFailure((BindMobileResult) result);
    }

    @Override
    public void onSuccess(Result result) {
        onBindSuccess((BindMobileResult) result);
    }
}
