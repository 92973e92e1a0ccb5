/*
 * Receives the outcome of an SMS login and acts on the fragment, mobile and region held by a
 * LoginContext. Most interface methods cast the result to LoginResult and delegate to a public
 * handle method. On success it optionally toasts, saves the account's ytid, sets RESULT_OK and
 * finishes the activity, first opening a risk web page when one is supplied. Failures show a
 * message, while a risk URL and a verify-required result are posted to the fragment's handler as
 * messages 3 and 1.
 */
package com.youku.usercenter.passport.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.taobao.tlog.adapter.AdapterForTLog;
import com.youku.usercenter.passport.LoginStateManager;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.activity.MiscActivity;
import com.youku.usercenter.passport.callback.LoginCallback;
import com.youku.usercenter.passport.result.CaptchaResult;
import com.youku.usercenter.passport.result.LoginResult;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.e.ToastUtils;

class SmsLoginCallback implements LoginCallback {
    /**
     * Supplies the fragment that every reaction targets, plus the mobile and region needed to
     * start slider verification.
     */
    final LoginContext owner;

    SmsLoginCallback(LoginContext context) {
        owner = context;
    }

    public void handleSliderRequired(LoginResult result) {
        AdapterForTLog.logi("YKLogin.SMSLoginFragment", "Login onSliderRequired");
        SmsLoginFragment.startSliderVerify(owner.fragment, owner.mobile, owner.region);
    }

    public void handleCaptchaRequired(LoginResult result) {
        AdapterForTLog.logi("YKLogin.SMSLoginFragment", "Login onCaptchaRequired");
    }

    @Override
    public void onCaptchaRequired(CaptchaResult result) {
        // The cast requires the runtime object to be a LoginResult, otherwise it throws
        // ClassCastException.
        handleCaptchaRequired((LoginResult) result);
    }

    public void handleLoginSuccess(LoginResult result) {
        AdapterForTLog.logi("YKLogin.SMSLoginFragment", "Login Success!");
        if (PassportManager.getInstance().getConfig().mSuccessToast) {
            ToastUtils.showToast(owner.fragment.getActivity(), result.getResultMsg());
        }
        // The ytid of the account just signed in is kept before the activity is finished.
        LoginStateManager.getInstance(owner.fragment.getActivity()).save(PassportManager.getInstance().getAccount().ytid);
        // Set before any finish() so the caller receives it.
        owner.fragment.getActivity().setResult(Activity.RESULT_OK);
        // For these two risk warnings the login still succeeds: with no interceptor URL the
        // activity just finishes, otherwise MiscActivity opens that URL as a web view before the
        // finish.
        if (result.mRiskErrorCode == LoginResult.RISK_USER_WARN_RESET_PWD || result.mRiskErrorCode == LoginResult.RISK_USER_WARN_FOR_BIND_MOBILE) {
            if (TextUtils.isEmpty(result.mRiskUserInterceptorUrl)) {
                owner.fragment.getActivity().finish();
            } else {
                Intent intent = new Intent();
                intent.setClass(owner.fragment.getActivity(), MiscActivity.class);
                intent.putExtra("type", "webview");
                intent.putExtra("url", result.mRiskUserInterceptorUrl);
                owner.fragment.startActivity(intent);
                owner.fragment.getActivity().finish();
                // getIdentifier looks the animation up by name in the host app's package and
                // returns 0 when it is absent, so the library's own R.anim resource is used as the
                // fallback.
                int enterAnim = owner.fragment.getResources().getIdentifier("passport_slide_in_right", "anim", owner.fragment.getActivity().getPackageName());
                int exitAnim = owner.fragment.getResources().getIdentifier("passport_stay_out", "anim", owner.fragment.getActivity().getPackageName());
                owner.fragment.getActivity().overridePendingTransition(enterAnim == 0 ? R.anim.passport_slide_in_right : enterAnim, exitAnim == 0 ? R.anim.passport_stay_out : exitAnim);
            }
        } else {
            // Any other risk code, including none, ends the login screen directly.
            owner.fragment.getActivity().finish();
        }
    }

    @Override
    public void onSuccess(Result result) {
        handleLoginSuccess((LoginResult) result);
    }

    public void handleLoginFailure(LoginResult result) {
        AdapterForTLog.logi("YKLogin.SMSLoginFragment", "Login Fail! Code = " + result.getResultCode() + " Message = " + result.getResultMsg());
        owner.fragment.showMessage(result.getResultCode(), result.getResultMsg());
    }

    @Override
    public void onFailure(Result result) {
        handleLoginFailure((LoginResult) result);
    }

    @Override
    public void onRiskIntercept(LoginResult result) {
        AdapterForTLog.logi("YKLogin.SMSLoginFragment", "Login onRiskIntercept! Url = " + result.mRiskUserInterceptorUrl);
        // Without a URL the user only sees the error message. With one, the URL is posted to the
        // fragment's handler as message 3 and handled on that handler's thread.
        if (TextUtils.isEmpty(result.mRiskUserInterceptorUrl)) {
            owner.fragment.showMessage(result.getResultCode(), result.getResultMsg());
        } else {
            owner.fragment.handler.obtainMessage(3, result.mRiskUserInterceptorUrl).sendToTarget();
        }
    }

    @Override
    public void onSliderRequired(CaptchaResult result) {
        handleSliderRequired((LoginResult) result);
    }

    @Override
    public void onVerifyRequired(LoginResult result) {
        AdapterForTLog.logi("YKLogin.SMSLoginFragment", "Login onVerifyRequired");
        // The whole result travels as message 1 so the fragment's handler can start device
        // verification.
        owner.fragment.handler.obtainMessage(1, result).sendToTarget();
    }
}
