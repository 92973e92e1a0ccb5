package com.youku.usercenter.passport.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.verificationsdk.ui.VerifyActivity;
import com.youku.usercenter.passport.LoginStateManager;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.analytics.TrackingHelper;
import com.youku.usercenter.passport.data.PassportExitData;
import com.youku.usercenter.passport.data.SMSData;
import com.youku.usercenter.passport.e.DeviceInfo;
import com.youku.usercenter.passport.e.ToastUtils;
import com.youku.usercenter.passport.fragment.FragmentCloser;
import com.youku.usercenter.passport.fragment.RegionPickerFragment;
import com.youku.usercenter.passport.net.ImageLoader;
import com.youku.usercenter.passport.popup.PopupDialog;
import com.youku.usercenter.passport.view.CountingText;
import com.youku.usercenter.passport.view.LoadingButton;

/**
 * The register screen, in two steps: the mobile (one that already has an account moves on to
 * SmsLoginFragment), then the SMS code and a password, with the captcha or slider check the server
 * asks for. Success signs the new account in and closes the screen with RESULT_OK. Extra: "from".
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,
        RegionPickerFragment.OnFinishListener {

    /**
     * One step of the form: 0 the region and mobile, 1 the SMS code and password. The methods the
     * request callbacks call may be called from any thread.
     */
    static class RegisterPage extends LinearLayout implements View.OnClickListener, CountingText.OnFinishListener {
        final RegisterActivity activity;
        final int step;
        final LoadingButton button;
        private final EditText input;
        private TextView regionDescText;
        private TextView regionCodeText;
        private View regionView;
        private EditText passwordInput;
        private CountingText smsButton;
        private TextView voiceSmsText;

        RegisterPage(RegisterActivity activity, int step) {
            super(activity);
            this.activity = activity;
            this.step = step;
            setOrientation(VERTICAL);
            inflate(activity, step == 0 ? R.layout.passport_register_mobile : R.layout.passport_register_code, this);
            button = (LoadingButton) findViewById(R.id.passport_button);
            button.setDefaultText(activity.getString(step == 0 ? R.string.passport_next : R.string.passport_register));
            button.setOnClickListener(this);
            if (step == 0) {
                input = (EditText) findViewById(R.id.passport_username);
                regionView = findViewById(R.id.passport_region);
                regionView.setOnClickListener(this);
                regionDescText = (TextView) findViewById(R.id.passport_region_desc);
                regionCodeText = (TextView) findViewById(R.id.passport_region_code);
            } else {
                input = (EditText) findViewById(R.id.passport_sms_code);
                ((TextView) findViewById(R.id.passport_sms_number)).setText(activity.getString(
                        R.string.passport_sms_sent_to, activity.regionInfo.code + " " + activity.mobilePage.getMobile()));
                passwordInput = (EditText) findViewById(R.id.passport_password);
                smsButton = (CountingText) findViewById(R.id.passport_get_sms);
                smsButton.setDefaultText(activity.getString(R.string.passport_get_sms_register));
                smsButton.setOnClickListener(this);
                smsButton.setFinishListener(this);
                voiceSmsText = (TextView) findViewById(R.id.passport_voice_sms);
                voiceSmsText.setOnClickListener(this);
            }
        }

        String getMobile() {
            return input.getText().toString().trim();
        }

        void showRegion(RegionPickerFragment.RegionInfo info) {
            regionDescText.setText(info.description);
            regionCodeText.setText(info.code);
        }

        void onEnterAnimationEnd() {
            input.requestFocus();
        }

        /**
         * The page has left the screen: its countdown stops and the page that slid in takes its
         * place.
         */
        void onRemoved() {
            if (smsButton != null) {
                smsButton.pauseTick();
            }
            if (activity.currentPage == this) {
                activity.currentPage = activity.nextPage;
            }
        }

        /**
         * A text code request is over: the voice code is offered, usable once the countdown ends.
         */
        void resetSmsButton() {
            post(this::onFinish);
        }

        void stopLoading() {
            post(button::stopLoading);
        }

        void resetViews() {
            button.stopLoading();
            input.clearFocus();
        }

        void hideSoftInput() {
            ToastUtils.hideKeyboard(activity);
        }

        /**
         * A code went out to the mobile: the page's resend countdown starts.
         */
        void onSmsSent() {
            if (smsButton != null) {
                smsButton.start();
                onFinish();
            }
        }

        @Override
        public void onFinish() {
            if (voiceSmsText != null) {
                voiceSmsText.setVisibility(View.VISIBLE);
                voiceSmsText.setText(DeviceInfo.buildVoiceSmsText(activity, true, smsButton.isCounting()));
            }
        }

        @Override
        public void onClick(View v) {
            if (v == button && !button.isLoading()) {
                if (step == 0) {
                    activity.queryMobile();
                    return;
                }
                String code = input.getText().toString().trim();
                String password = passwordInput.getText().toString();
                if (TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
                    ToastUtils.showToast(activity, activity.getString(R.string.passport_register_incomplete));
                } else {
                    activity.submitRegister(activity.mobilePage.getMobile(), code, password,
                            activity.captchaView.getCode(), activity.captchaView.captchaKey, null);
                }
            } else if (v == regionView) {
                ToastUtils.hideKeyboard(activity);
                DeviceInfo.showFragment(activity, RegionPickerFragment.class, R.id.passport_root, null, true);
            } else if (v == smsButton) {
                if (!smsButton.isCounting()) {
                    activity.sendSmsCode(false);
                }
            } else if (v == voiceSmsText && !smsButton.isCounting()) {
                PopupDialog dialog = new PopupDialog(activity);
                dialog.setMessageText(activity.getString(R.string.passport_voice_sms_common_msg));
                dialog.setOkListener(new VoiceCodeSureListener(activity, dialog));
                dialog.setCancelListener(new VoiceCodeCancelListener(activity, dialog));
                dialog.show();
            }
        }
    }

    /**
     * The picture captcha the server asks for, with its code input; a shown captcha is refreshed
     * when it expires.
     */
    static class CaptchaView extends LinearLayout implements View.OnClickListener {
        final RegisterActivity activity;
        final ProgressBar progress;
        final View container;
        /** "Loading" text shown with the progress. */
        final View hintView;
        final ImageView imageView;
        private final EditText input;
        byte[] imageBytes;
        /** Key of the captcha shown, null while there is none. */
        String captchaKey;
        final Runnable refreshTask = new CaptchaRefresher(this);

        CaptchaView(RegisterActivity activity) {
            super(activity);
            this.activity = activity;
            inflate(activity, R.layout.passport_register_captcha, this);
            progress = (ProgressBar) findViewById(R.id.passport_captcha_progress);
            container = findViewById(R.id.passport_captcha_row);
            hintView = findViewById(R.id.passport_captcha_hint);
            imageView = (ImageView) findViewById(R.id.passport_captcha_image);
            imageView.setOnClickListener(this);
            input = (EditText) findViewById(R.id.passport_captcha);
        }

        /**
         * May be called from any thread; expireTime is the ms until the captcha expires.
         */
        void showCaptcha(String key, byte[] data, long expireTime) {
            captchaKey = key;
            imageBytes = data;
            post(new ShowCaptchaImage(this, expireTime));
        }

        void refreshCaptcha() {
            progress.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.VISIBLE);
            PassportManager.getInstance().getService().requests.refreshCaptcha(new CaptchaHandler(this));
        }

        void hideLoading() {
            progress.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);
        }

        /**
         * The captcha shown was used up by a failed request: a new one is loaded.
         */
        void showError() {
            if (container.getVisibility() == View.VISIBLE) {
                input.setText("");
                refreshCaptcha();
            }
        }

        /**
         * The code typed, or null while no captcha is shown.
         */
        String getCode() {
            return container.getVisibility() == View.VISIBLE ? input.getText().toString() : null;
        }

        @Override
        public void onClick(View v) {
            refreshCaptcha();
        }

        @Override
        protected void onDetachedFromWindow() {
            removeCallbacks(refreshTask);
            super.onDetachedFromWindow();
        }
    }

    /**
     * Shows the picture of the register top notice of the config.
     */
    static class TopNoticeHolder {
        final RegisterActivity activity;

        TopNoticeHolder(RegisterActivity activity) {
            this.activity = activity;
        }

        void load() {
            String url = LoginActivity.topNoticeUrl(LoginStateManager.getInstance(activity).getRegisterTopNotice());
            if (url != null) {
                activity.topNoticeView.setVisibility(View.VISIBLE);
                new ImageLoader(activity).load(url, new TopNoticePicCallback(this, (ImageView) activity.topNoticeView));
            }
        }
    }

    Handler handler;
    /** 0 while the mobile is asked for, 1 once the code went out. */
    int step;
    /** The page on screen, and the page sliding in over it (the same page once it has). */
    RegisterPage currentPage;
    RegisterPage nextPage;
    ViewGroup container;
    /** The page of the step on screen, whose button shows the request running. */
    RegisterPage stepPage;
    CaptchaView captchaView;
    /** The first page, which holds the mobile. */
    RegisterPage mobilePage;
    RegionPickerFragment.RegionInfo regionInfo;
    boolean useVoiceCode;
    String from;
    View topNoticeView;
    private ImageView closeIcon;

    static void handleError(RegisterActivity activity, int code, String message) {
        activity.handleError(code, message);
    }

    /**
     * Sends a text or voice code to the mobile; may be called from any thread.
     */
    static void sendSmsCodeOnUiThread(final RegisterActivity activity, final boolean voice) {
        activity.runOnUiThread(() -> activity.sendSmsCode(voice));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PassportManager.getInstance().isInitialized()) {
            ToastUtils.showNotInitialized(this);
            finish();
            return;
        }
        setContentView(R.layout.passport_register);
        handler = new Handler(Looper.getMainLooper());
        from = getIntent().getStringExtra("from");
        regionInfo = new RegionPickerFragment.RegionInfo();
        regionInfo.region = "CN";
        regionInfo.code = getString(R.string.passport_region_code_default);
        regionInfo.description = getString(R.string.passport_region_default);
        closeIcon = (ImageView) findViewById(R.id.passport_close);
        closeIcon.setOnClickListener(this);
        topNoticeView = findViewById(R.id.passport_top_notice);
        container = (ViewGroup) findViewById(R.id.passport_register_container);
        captchaView = new CaptchaView(this);
        ((ViewGroup) findViewById(R.id.passport_captcha_holder)).addView(captchaView);
        currentPage = new RegisterPage(this, 0);
        mobilePage = currentPage;
        stepPage = currentPage;
        container.addView(currentPage);
        new TopNoticeHolder(this).load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingHelper.updatePage(this, "page_regpassport2", "a2h21.8281891", null);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * A page shown over the form (SMS login, region list) ends the request that led to it.
     */
    @Override
    public void onFragmentAttached(FragmentCloser fragment) {
        super.onFragmentAttached(fragment);
        stepPage.button.stopLoading();
    }

    /**
     * Asks whether the mobile has an account: the answer goes on in PassportExistCallback.
     */
    void queryMobile() {
        String mobile = mobilePage.getMobile();
        if (DeviceInfo.checkMobileValid(this, mobile, regionInfo)) {
            stepPage.button.startLoading();
            PassportExitData data = new PassportExitData();
            data.mPassport = mobile;
            data.mRegion = regionInfo.code;
            PassportManager.getInstance().getService().requests.queryPassportExist(new PassportExistCallback(this), data);
        }
    }

    void sendSmsCode(boolean voice) {
        SMSData data = new SMSData();
        data.mRequestType = SMSData.TYPE_REGISTER;
        data.mMobile = mobilePage.getMobile();
        data.mRegion = regionInfo.code;
        data.mCodeType = voice ? SMSData.CODE_TYPE_VOICE : SMSData.CODE_TYPE_MOBILE;
        useVoiceCode = voice;
        if (step == 0) {
            stepPage.button.startLoading();
        } else {
            nextPage.onSmsSent();
        }
        PassportManager.getInstance().sendSMS(new SmsCallback(this, data), data);
    }

    /**
     * Slides the code page in over the mobile page; the countdown of the code just sent starts.
     */
    void showNextStep() {
        step = 1;
        nextPage = new RegisterPage(this, 1);
        stepPage = nextPage;
        container.addView(nextPage);
        nextPage.onSmsSent();
        Animation enter = AnimationUtils.loadAnimation(this, R.anim.passport_slide_in_right);
        enter.setAnimationListener(new RegisterAnimEndListener(this));
        nextPage.startAnimation(enter);
        Animation exit = AnimationUtils.loadAnimation(this, R.anim.passport_stay_out);
        exit.setAnimationListener(new RegisterAnimRemoveListener(this));
        currentPage.startAnimation(exit);
    }

    void submitRegister(String passport, String mobileCode, String password, String captchaCode, String captchaKey,
            String slideSessionId) {
        stepPage.button.startLoading();
        new RegisterTask(this, this, passport, mobileCode, password, captchaCode, captchaKey, slideSessionId).executeTask();
    }

    /**
     * The server asked for the slider check: the same form is sent again once it is passed.
     */
    void showSliderVerify(String passport, String mobileCode, String password, String captchaCode, String captchaKey) {
        stepPage.stopLoading();
        VerifyActivity.startVerifyUI(this, new VerifyCallback(this, passport, mobileCode, password, captchaCode, captchaKey));
    }

    /**
     * May be called from any thread.
     */
    void handleError(int code, String message) {
        runOnUiThread(new ErrorHandler(this, code, message));
    }

    void handleServerError(String message) {
        if (!isFinishing()) {
            PopupDialog dialog = new PopupDialog(this);
            dialog.setSingleButtonMode(true);
            dialog.setOkText(getString(R.string.passport_dialog_known));
            dialog.setMessageText(message);
            dialog.setOkListener(new CloseRegisterPopupListener(this, dialog));
            dialog.show();
        }
    }

    @Override
    public void onRegionSelected(RegionPickerFragment.RegionInfo info) {
        regionInfo = info;
        mobilePage.showRegion(info);
    }

    @Override
    public void onClick(View v) {
        if (v == closeIcon) {
            finish();
        }
    }
}
