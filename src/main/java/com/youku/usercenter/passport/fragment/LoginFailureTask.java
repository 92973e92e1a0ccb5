/*
 * Runs on the UI thread after device verification fails, posted by VerifyDeviceCallback. It stops
 * the next button's loading state and toasts the failure message.
 */
package com.youku.usercenter.passport.fragment;

import com.youku.usercenter.passport.e.ToastUtils;
import com.youku.usercenter.passport.result.LoginResult;

final class LoginFailureTask implements Runnable {
    final VerifyDeviceCallback parent;
    final LoginResult result;

    LoginFailureTask(VerifyDeviceCallback parent, LoginResult result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public void run() {
        parent.fragment.nextButton.stopLoading();
        ToastUtils.showToast(parent.fragment.getActivity(), result.getResultMsg());
    }
}
