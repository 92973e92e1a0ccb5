/*
 * Receives the result of a bypass request started from page JavaScript through the WebViewFragment
 * bridge. With navigate false, both success and failure return the raw JSON result to the page's
 * callback. With navigate true, success records the login type, sets RESULT_OK and finishes the
 * activity, first opening targetUrl in a MiscActivity web view when one is given. Failure always
 * goes back to the page callback.
 */
package com.youku.usercenter.passport.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.youku.usercenter.passport.LoginStateManager;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.activity.MiscActivity;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.e.ToastUtils;
import com.youku.usercenter.passport.result.BypassResult;
import com.youku.usercenter.passport.result.Result;

class BypassCallback implements ICallback {
    /**
     * Gives access to the hosting WebViewFragment and to doCallback.
     */
    final WebViewFragment.JsBridge bridge;

    /**
     * Carries the bSelf flag that nativeBypass received.
     */
    final boolean navigate;
    final String targetUrl;

    final String callbackId;

    BypassCallback(WebViewFragment.JsBridge bridge, boolean navigate, String targetUrl, String callbackId) {
        this.bridge = bridge;

        this.navigate = navigate;
        this.targetUrl = targetUrl;

        this.callbackId = callbackId;
    }
    
    @Override
    public void onFailure(Result result) {
        // The cast requires the service to pass a BypassResult; any other Result type throws
        // ClassCastException.
        onBypassFailure((BypassResult)result);
    }

    @Override
    public void onSuccess(Result result) {
        onBypassSuccess((BypassResult)result);
    }

    void onBypassSuccess(BypassResult result) {
        if (navigate) {
            if(PassportManager.getInstance().getConfig().mSuccessToast) {
                ToastUtils.showToast(bridge.fragment.getActivity(), result.getResultMsg());
            }
            String loginType = null;
            // The login type is the second extra string, and only when at least two are present.
            // With fewer entries, null is stored.
            if(bridge.fragment.extraStrings != null && bridge.fragment.extraStrings.size() > 1) {
                loginType = bridge.fragment.extraStrings.get(1);
            }
            LoginStateManager.getInstance(bridge.fragment.getActivity()).setLoginType(loginType);
            // RESULT_OK is set before finish so the launching activity receives it.
            bridge.fragment.getActivity().setResult(Activity.RESULT_OK);
            if (!TextUtils.isEmpty(targetUrl)) {
                Intent intent = new Intent();
                intent.setClass(bridge.fragment.getActivity(), MiscActivity.class);
                intent.putExtra("type", "webview");
                intent.putExtra("url", targetUrl);
                bridge.fragment.startActivity(intent);
                bridge.fragment.getActivity().finish();
                // Animation ids are looked up by name in the host package first, so an app
                // resource with the same name takes precedence. A zero id, meaning not found,
                // falls back to the library's R.anim ids.
                int enterAnimR = bridge.fragment.getResources().getIdentifier("passport_slide_in_right", "anim",
                        bridge.fragment.getActivity().getPackageName());
                int exitAnimR = bridge.fragment.getResources().getIdentifier("passport_stay_out", "anim", bridge.fragment.getActivity().getPackageName());
                // Called right after finish, which is when Android applies the overriding
                // transition.
                bridge.fragment.getActivity().overridePendingTransition(enterAnimR==0?R.anim.passport_slide_in_right:enterAnimR, exitAnimR==0?R.anim.passport_stay_out:exitAnimR);
            }
            else {
                bridge.fragment.getActivity().finish();
            }
        }
        else {
            bridge.doCallback(callbackId, result.mBypassResult);
        }
    }

    void onBypassFailure(BypassResult result) {
        bridge.doCallback(callbackId, result.mBypassResult);
    }
}
