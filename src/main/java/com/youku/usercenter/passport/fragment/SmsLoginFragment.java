/*
 * Drives the SMS-code sign-in screen. The count-down button asks PassportManager for a login code
 * with this fragment as the callback, and the login button wraps the typed code in a LoginContext,
 * which sends the login. Later steps arrive as messages on the main-thread handler, which always
 * stops the login spinner first and then opens the device check, shows a toast or opens a risk
 * page. A passed slider check comes back through handleVerifySession with a fresh LoginContext,
 * and a passed device check returns as request 1000.
 */
package com.youku.usercenter.passport.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.verificationsdk.ui.VerifyActivity;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.activity.MiscActivity;
import com.youku.usercenter.passport.callback.CaptchaCallback;
import com.youku.usercenter.passport.data.LoginData;
import com.youku.usercenter.passport.data.SMSData;
import com.youku.usercenter.passport.e.ToastUtils;
import com.youku.usercenter.passport.result.LoginResult;
import com.youku.usercenter.passport.result.SMSResult;
import com.youku.usercenter.passport.view.CountingText;
import com.youku.usercenter.passport.view.LoadingButton;

/**
 * Signs in a mobile that already has an account with an SMS code. Arguments: mobile and region
 * (the dialling code). Success closes the host activity with RESULT_OK.
 */
public class SmsLoginFragment extends BaseFragment implements View.OnClickListener, Handler.Callback,
        CaptchaCallback<SMSResult> {
    /**
     * Messages: 1 device check needed (obj LoginResult), 2 slider check failed, 3 risk page (obj
     * URL).
     */
    final Handler handler = new Handler(Looper.getMainLooper(), this);
    /** The login in flight, which a Back from the slider check abandons. */
    LoginContext verifyController;
    /**
     * Package-visible so LoginContext can stop its spinner when the slider check is left with
     * Back.
     */
    LoadingButton loginButton;
    private String mobile;
    private String region;
    private ImageView backIcon;
    private EditText codeInput;
    private CountingText sendCodeButton;

    static void startSliderVerify(SmsLoginFragment fragment, String mobile, String region) {
        VerifyActivity.startVerifyUI(fragment.getActivity(), new VerifyActivityCallback(fragment, mobile, region));
    }

    /**
     * The slider check was passed: the login is sent again with its session id.
     */
    static void handleVerifySession(SmsLoginFragment fragment, String mobile, String region, String sessionId) {
        // The code is read from the input at this moment, so whatever the field holds after the
        // slider check is what gets sent; login makes the new LoginContext the verifyController.
        new LoginContext(fragment, mobile, region).login(fragment.codeInput.getText().toString(), sessionId);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Arguments are read at attach so they are set before initViews builds the description;
        // without arguments, mobile and region stay null.
        Bundle args = getArguments();
        if (args != null) {
            mobile = args.getString("mobile");
            region = args.getString("region");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateContent(inflater, container, R.layout.passport_sms_login);
    }

    @Override
    protected void initViews() {
        super.initViews();
        backIcon = (ImageView) layout.findViewById(R.id.passport_titlebar_left_image);
        backIcon.setImageResource(R.drawable.passport_back);
        backIcon.setOnClickListener(this);
        layout.findViewById(R.id.passport_titlebar_left).setVisibility(View.GONE);
        // The description below puts the region and a space before the mobile: region +86 and
        // mobile 13800000000 give +86 13800000000, and a null region leaves only the mobile.
        layout.findViewById(R.id.passport_titlebar_right).setVisibility(View.GONE);
        ((TextView) layout.findViewById(R.id.passport_titlebar_title)).setText(R.string.passport_sms_login);
        ((TextView) layout.findViewById(R.id.passport_sms_number)).setText(
                getString(R.string.passport_sms_login_desc, (region == null ? "" : region + " ") + mobile));
        codeInput = (EditText) layout.findViewById(R.id.passport_sms_code);
        sendCodeButton = (CountingText) layout.findViewById(R.id.passport_get_sms);
        sendCodeButton.setDefaultText(getString(R.string.passport_get_sms_register));
        sendCodeButton.setOnClickListener(this);
        loginButton = (LoadingButton) layout.findViewById(R.id.passport_button);
        loginButton.setDefaultText(getString(R.string.passport_login));
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        sendCodeButton.pauseTick();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (v == backIcon) {
            closeFragment();
        } else if (v == sendCodeButton) {
            // A running count-down blocks a new request. start() runs before sendSMS, so a second
            // tap during the request is ignored, and onFailure's stop() lets the user ask again.
            if (!sendCodeButton.isCounting()) {
                SMSData data = new SMSData();
                data.mRequestType = SMSData.TYPE_LOGIN;
                data.mMobile = mobile;
                data.mRegion = region;
                sendCodeButton.start();
                PassportManager.getInstance().sendSMS(this, data);
            }
        } else if (v == loginButton) {
            String code = codeInput.getText().toString();
            // isLoading keeps a second login from being sent while one is in flight, and an empty
            // code sends nothing. The slider session id is null on this first attempt.
            if (!loginButton.isLoading() && !TextUtils.isEmpty(code)) {
                loginButton.startLoading();
                new LoginContext(this, mobile, region).login(code, null);
            }
        }
    }

    @Override
    protected void handleError(int code, String message) {
        // The spinner stops before the base class reports the error, so the login button can be
        // pressed again.
        loginButton.stopLoading();
        super.handleError(code, message);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages can arrive after the fragment has left its activity; they are then consumed and
        // dropped.
        if (getActivity() == null) {
            return true;
        }
        // Any message, including an unknown what, ends the wait on the login button.
        loginButton.stopLoading();
        switch (msg.what) {
            case 1:
                // Request code 1000 lets onActivityResult recognise the device check's answer.
                startActivityForResult(MiscActivity.verifyDeviceIntent(getActivity(), (LoginResult) msg.obj,
                        mobile, LoginData.LOGIN_SMS), 1000);
                break;
            case 2:
                ToastUtils.showToast(getActivity(), getString(R.string.passport_slider_failed));
                break;
            case 3:
                // The risk page is a web view inside MiscActivity; no result is awaited from it.
                Intent page = new Intent(getActivity(), MiscActivity.class);
                page.putExtra("type", "webview");
                page.putExtra("url", (String) msg.obj);
                startActivity(page);
                break;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // the device check signed the user in
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // Any other request or result, such as a cancelled device check, leaves the user on
            // this page to try again.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onSuccess(SMSResult result) {
        // Only the code request is answered here; the login itself reports through
        // SmsLoginCallback.
        ToastUtils.showToast(getActivity(), getString(R.string.passport_msg_sendsms_succeed2));
    }

    @Override
    public void onFailure(SMSResult result) {
        // Stopping the count-down lets the code be asked for again at once.
        sendCodeButton.stop();
        showMessage(result.getResultCode(), result.getResultMsg());
    }

    /**
     * Captcha and slider requests for the code send are not acted on by this screen.
     */
    @Override
    public void onCaptchaRequired(SMSResult result) {
    }

    @Override
    public void onSliderRequired(SMSResult result) {
    }
}
