/*
 * Receives the login result of device verification for SecurityDeviceFragment. Failure is posted
 * to the UI thread as a LoginFailureTask. Success toasts the message when success toasts are
 * enabled in the config, records the fragment's loginType, sets RESULT_OK and finishes the
 * activity.
 */
package com.youku.usercenter.passport.fragment;

import android.app.Activity;

import com.youku.usercenter.passport.LoginStateManager;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.e.ToastUtils;
import com.youku.usercenter.passport.result.LoginResult;
import com.youku.usercenter.passport.result.Result;

class VerifyDeviceCallback implements ICallback {
    final SecurityDeviceFragment fragment;

    VerifyDeviceCallback(SecurityDeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Result result) {
        handleFailure((LoginResult)result);
    }

    @Override
    public void onSuccess(Result result) {
        handleSuccess((LoginResult)result);
    }

    public void handleFailure(LoginResult result) {
        fragment.getActivity().runOnUiThread(new LoginFailureTask(this, result));
    }

    /**
     * Unlike handleFailure, this does not post to the UI thread; it runs on whatever thread
     * delivers the callback.
     */
    public void handleSuccess(LoginResult result) {
        Activity activity = fragment.getActivity();
        if (PassportManager.getInstance().getConfig().mSuccessToast) {
            ToastUtils.showToast(activity, result.getResultMsg());
        }

        LoginStateManager.getInstance(activity).setLoginType(fragment.loginType);
        // The result is set before finish so the launching activity sees RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
