/*
 * Handles the register flow's account-existence check and steers the register activity by its
 * result. onSuccess branches on whether the account exists and on its status. An unknown account
 * starts the SMS code flow, and a forbidden or cancelled one raises an error. Any other existing
 * account shows the SMS login fragment on the UI thread. Failures forward the code and message to
 * handleError, and captcha or slider requests are ignored.
 */
package com.youku.usercenter.passport.activity;

import android.text.TextUtils;

import com.youku.usercenter.passport.callback.CaptchaCallback;
import com.youku.usercenter.passport.result.CaptchaResult;
import com.youku.usercenter.passport.result.LoginResult;
import com.youku.usercenter.passport.result.PassportExistResult;
import com.youku.usercenter.passport.result.Result;

class PassportExistCallback implements CaptchaCallback {

    final RegisterActivity registerActivity;

    PassportExistCallback(RegisterActivity activity) {
        this.registerActivity = activity;
    }

    public void handlePassportExist(PassportExistResult result) {
        // Account not found: hide the loading view and call sendSmsCodeOnUiThread with false.
        if (!result.mPassportExist) {
            this.registerActivity.stepPage.stopLoading();
            RegisterActivity.sendSmsCodeOnUiThread(this.registerActivity, false);
        } else if (TextUtils.equals(result.mPassportStatus, PassportExistResult.PASSPORT_FORBIDDEN)) {
            // A forbidden status reports USER_FORBIDDEN with a fixed lock notice; TextUtils.equals
            // is null-safe, so a null status falls through both status checks.
            RegisterActivity.handleError(this.registerActivity, LoginResult.USER_FORBIDDEN,
                    "该示例账号存在风险，暂被锁定，请稍后再尝试登录。如有疑问，请联系客服4000000000。");
        } else if (TextUtils.equals(result.mPassportStatus, PassportExistResult.PASSPORT_CANCEL)) {
            RegisterActivity.handleError(this.registerActivity, LoginResult.USER_CANCELLED,
                    "该示例账号已被注销。如有疑问，请联系客服4000000000。");
        } else {
            // Existing accounts with any other status, null included, end here; runOnUiThread runs
            // the switch at once when already on the UI thread and queues it otherwise.
            this.registerActivity.runOnUiThread(new ShowSmsFragmentRunnable(this));
        }
    }

    public void handlePassportFailure(PassportExistResult result) {
        RegisterActivity.handleError(this.registerActivity, result.getResultCode(), result.getResultMsg());
    }

    public void ignoreCaptchaRequired(PassportExistResult result) {
        // no-op
    }

    public void ignoreSliderRequired(PassportExistResult result) {
        // no-op
    }

    @Override
    public void onSuccess(Result result) {
        handlePassportExist((PassportExistResult) result);
    }

    @Override
    public void onFailure(Result result) {
        handlePassportFailure((PassportExistResult) result);
    }

    @Override
    public void onCaptchaRequired(CaptchaResult result) {
        ignoreCaptchaRequired((PassportExistResult) result);
    }

    @Override
    public void onSliderRequired(CaptchaResult result) {
        ignoreSliderRequired((PassportExistResult) result);
    }
}
