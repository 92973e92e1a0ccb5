package com.youku.usercenter.passport.fragment;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.data.LoginData;
import com.youku.usercenter.passport.e.DeviceInfo;

/**
 * One SMS-code login of a mobile from SmsLoginFragment. While it runs it is the fragment's
 * verifyController, so leaving the slider check it asked for abandons it.
 */
class LoginContext {
    final SmsLoginFragment fragment;
    final String mobile;
    final String region;

    LoginContext(SmsLoginFragment fragment, String mobile, String region) {
        this.fragment = fragment;
        this.mobile = mobile;
        this.region = region;
    }

    /**
     * Sends the login; the slider session id is null until a slider check has been passed.
     */
    void login(String mobileCode, String slideSessionId) {
        fragment.verifyController = this;
        LoginData data = new LoginData();
        data.mLoginType = LoginData.LOGIN_SMS;
        data.mPassport = mobile;
        data.mMobileCode = mobileCode;
        data.mRegion = region;
        data.mSlideCaptchaSessionId = slideSessionId;
        data.mUMID = DeviceInfo.getUmid(fragment.getActivity());
        data.mWua = DeviceInfo.getWua(fragment.getActivity());
        PassportManager.getInstance().login(new SmsLoginCallback(this), data);
    }

    /**
     * The slider check was left with Back: the login stops waiting.
     */
    void onBackPressed() {
        fragment.loginButton.stopLoading();
    }
}
