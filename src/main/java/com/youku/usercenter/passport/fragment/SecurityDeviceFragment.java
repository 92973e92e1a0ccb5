/*
 * A device-verification screen that asks the user to type a code sent to their mobile by SMS or
 * voice call, then submits it. onAttach reads the numbers and ids from the fragment arguments, and
 * initViews wires the views, so maskMobile must already be set when the header text is built.
 * Tapping send starts the CountingText countdown and asks PassportManager to send the code through
 * a SmsCaptchaCallback. Typing enables the next button, which builds a VerifyDeviceData and hands
 * it to PassportManager.verifyDevice with a VerifyDeviceCallback. The countdown state,
 * smsSendCount and voiceCodeRequested together decide whether the voice-code link is shown and
 * which code type is verified.
 */
package com.youku.usercenter.passport.fragment;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.usercenter.passport.PassportConfig;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.analytics.TrackingHelper;
import com.youku.usercenter.passport.data.SMSData;
import com.youku.usercenter.passport.data.VerifyDeviceData;
import com.youku.usercenter.passport.popup.PopupDialog;
import com.youku.usercenter.passport.e.DeviceInfo;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.view.CountingText;
import com.youku.usercenter.passport.view.LoadingButton;

import java.util.ArrayList;

public class SecurityDeviceFragment extends BaseFragment implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, CountingText.OnFinishListener {
    private ImageView backIcon;
    private TextView titleView;
    /**
     * Only displayed, in the header line under the title bar; the full number in mobile is what
     * goes into requests.
     */
    private String maskMobile;
    /**
     * Required argument; sent both in the SMS request and in the verify request.
     */
    private String mobile;
    private String region;
    private String passport;
    private String ytid;
    private EditText codeInput;
    /**
     * Countdown button; while isCounting() is true, sendCode and showVoiceCodeDialog do nothing,
     * so at most one code request runs per countdown.
     */
    CountingText sendCodeButton;
    LoadingButton nextButton;
    private TextView problemView;
    private TextView voiceSmsView;
    private String modifyMobileText;
    String modifyMobileUrl;
    String loginType;
    /**
     * Handed to DeviceInfo.supportsVoiceSms to decide whether the voice-code link is shown; starts
     * at zero.
     */
    int smsSendCount = 0;
    /**
     * Set by the most recent sendCode; submitVerify maps true to "voiceCode" and false to
     * "mobileCode", so the verify request names the channel the code came from.
     */
    private boolean voiceCodeRequested = false;

    // Lets listeners in this package open a web page inside this fragment
    static void openUrl(SecurityDeviceFragment fragment, String url, String title) {
        fragment.openWebView(url, title);
    }

    /**
     * A null or empty url does nothing. The web page is added over passport_root rather than
     * replacing this fragment, and it goes on the back stack, so Back returns here with the typed
     * code and the countdown intact.
     */
    private void openWebView(String url, String title) {
        if (!TextUtils.isEmpty(url)) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            WebViewFragment fragment = new WebViewFragment();
            transaction.setCustomAnimations(R.animator.passport_slide_in_right, R.animator.passport_slide_out_right, R.animator.passport_slide_in_right, R.animator.passport_slide_out_right);
            Bundle args = new Bundle();
            args.putString("url", url);
            args.putString("title", title);
            fragment.setArguments(args);
            transaction.add(R.id.passport_root, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateContent(inflater, container, R.layout.passport_security_device);
    }

    /**
     * Pauses the countdown's ticks before the parent tears down the view hierarchy.
     */
    @Override
    public void onDestroyView() {
        sendCodeButton.pauseTick();
        super.onDestroyView();
    }

    /**
     * Dispatches by comparing the clicked view with each stored view, and every branch logs its
     * own tracking event. A tap on the code input only logs.
     */
    @Override
    public void onClick(View view) {
        if (view == backIcon) {
            closeFragment();
            TrackingHelper.trackControlClick("page_passportidentfication", "YKVerifyIdentityReturnClick", "a2h21.8281902.8.1");
        } else if (view == sendCodeButton) {
            sendCode(false);
            TrackingHelper.trackControlClick("page_passportidentfication", "YKVerifyIdentitySendCodeClick", "a2h21.8281902.2.1");
        } else if (view == nextButton) {
            // While a verify request is loading, further taps are ignored so no duplicate request
            // is sent; the click is still tracked below.
            if (!nextButton.isLoading()) {
                submitVerify();
            }
            TrackingHelper.trackControlClick("page_passportidentfication", "YKVerifyIdentityNextStepButtonClick", "a2h21.8281902.3.1");
        } else if (view == problemView) {
            showSecurityQuestionPopup();
            TrackingHelper.trackControlClick("page_passportidentfication", "YKVerifyIdentityQAClick", "a2h21.8281902.4.1");
        } else if (view == codeInput) {
            TrackingHelper.trackControlClick("page_passportidentfication", "YKVerifyIdentityCodeInputFrameClick", "a2h21.8281902.1.1");
        } else if (view == voiceSmsView) {
            showVoiceCodeDialog();
            TrackingHelper.trackControlClick("page_passportidentfication", "YKVerifyIdentityVoiceCodeClick", "a2h21.8281902.10.1");
        }
    }

    /**
     * Builds a single-button list popup with three entries in a fixed order: the server-supplied
     * modifyMobileText, or the default account-recovery string when it is empty, then online
     * service, then the service phone. The OK button, labelled with the cancel string, only
     * dismisses the popup through PopupCloseListener, and item taps go to PopupItemListener.
     */
    private void showSecurityQuestionPopup() {
        PopupDialog popup = new PopupDialog(getActivity(), 1);
        popup.setSingleButtonMode(true);
        popup.setOkText(getResources().getString(R.string.passport_cancel));
        popup.setTitleText(getResources().getString(R.string.passport_security_device_alert_title));
        ArrayList<String> items = new ArrayList<>();
        if (TextUtils.isEmpty(modifyMobileText)) {
            items.add(getResources().getString(R.string.passport_fight_for_account));
        } else {
            items.add(modifyMobileText);
        }
        items.add(getResources().getString(R.string.passport_contact_online_service));
        items.add(getResources().getString(R.string.passport_service_phone));
        popup.setItems(items);
        popup.setOkListener(new PopupCloseListener(this, popup));
        popup.setItemClickListener(new PopupItemListener(this, popup));
        popup.show();
        TrackingHelper.trackControlClick("page_passportidentfication", "YKVerifyIdentityQAAppear", "a2h21.8281902.9.1");
    }

    /**
     * Starting the loading state first makes onClick ignore further taps on the next button. The
     * code is sent as typed; afterTextChanged has already capped it at six characters.
     */
    private void submitVerify() {
        nextButton.startLoading();
        VerifyDeviceData data = new VerifyDeviceData();
        data.mPassport = passport;
        data.mMobile = mobile;
        data.mRegion = region;
        data.mMobileCode = codeInput.getText().toString();
        data.mSendCodeType = voiceCodeRequested ? "voiceCode" : "mobileCode";
        data.mYtid = ytid;
        PassportManager.getInstance().verifyDevice(new VerifyDeviceCallback(this), data);
    }

    /**
     * Refreshes the next button, then caps the input at six characters. For example, pasting
     * "1234567" becomes "123456" with the cursor at the end. The setText call re-enters this
     * method, but the second pass sees six characters and changes nothing.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        updateNextButtonState();
        String text = codeInput.getText().toString();
        if (text != null && text.length() > 6) {
            text = text.substring(0, 6);
            codeInput.setText(text);
            codeInput.setSelection(text.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void close() {
        closeFragment();
    }

    /**
     * mobile, maskMobile and ytid must be non-empty, otherwise the error is logged and the
     * fragment closes with every field left null. The other arguments are optional and may stay
     * null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle args = getArguments();
        if (!(args == null || TextUtils.isEmpty(args.getString("mobile")) || TextUtils.isEmpty(args.getString("maskMobile")) || TextUtils.isEmpty(args.getString("ytid")))) {
            mobile = args.getString("mobile");
            region = args.getString("region");
            maskMobile = args.getString("maskMobile");
            ytid = args.getString("ytid");
            passport = args.getString("passport");
            loginType = args.getString("login_type");
            modifyMobileText = args.getString("modifyMobileText");
            modifyMobileUrl = args.getString("modifyMobileUrl");
            return;
        }
        PassportLog.error("arguments not enough from server");
        closeFragment();
    }

    /**
     * Ignored while the countdown runs. The countdown starts before the request, so a second tap
     * is blocked at once. The voice link is refreshed while counting, so it comes out unclickable.
     */
    final void sendCode(boolean isVoiceCode) {
        if (!sendCodeButton.isCounting()) {
            SMSData smsData = new SMSData();
            smsData.mRequestType = "verify_device";
            smsData.mMobile = mobile;
            smsData.mRegion = region;
            smsData.mCodeType = isVoiceCode ? "voiceCode" : "mobileCode";
            sendCodeButton.start();
            PassportManager.getInstance().sendSMS(new SmsCaptchaCallback(this, smsData), smsData);
            updateVoiceSmsVisibility();
            voiceCodeRequested = isVoiceCode;
        }
    }

    /**
     * The countdown has ended, so the voice link, if shown, becomes clickable again.
     */
    @Override
    public void onFinish() {
        updateVoiceSmsVisibility();
    }

    private boolean hasCodeInput() {
        return !TextUtils.isEmpty(codeInput.getText().toString());
    }

    /**
     * Keeps the RGB of the current text colour and only swaps the alpha: 255 when enabled, 154
     * (about 60% opacity) when disabled. For example, 0xFF3366FF becomes 0x9A3366FF when disabled.
     */
    private void setNextButtonEnabled(boolean enabled) {
        int color;
        if (enabled) {
            nextButton.setEnabled(true);
            color = nextButton.getCurrentTextColor();
            nextButton.setTextColor(Color.argb(255, Color.red(color), Color.green(color), Color.blue(color)));
            return;
        }
        nextButton.setEnabled(false);
        color = nextButton.getCurrentTextColor();
        nextButton.setTextColor(Color.argb(154, Color.red(color), Color.green(color), Color.blue(color)));
    }

    /**
     * Keeps the rule that the button is enabled exactly when the input is non-empty. It only acts
     * when the state and the input disagree, so the alpha is not reapplied on every keystroke.
     */
    private void updateNextButtonState() {
        if (nextButton.isEnabled() && !hasCodeInput()) {
            setNextButtonEnabled(false);
        } else if (!nextButton.isEnabled() && hasCodeInput()) {
            setNextButtonEnabled(true);
        }
    }

    /**
     * The title bar shows only the back image and the title, with its side containers hidden. The
     * header line joins the phone label, the masked number and the title string.
     */
    @Override
    protected void initViews() {
        backIcon = (ImageView) layout.findViewById(R.id.passport_titlebar_left_image);
        backIcon.setImageResource(R.drawable.passport_back);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(this);
        layout.findViewById(R.id.passport_titlebar_left).setVisibility(View.GONE);
        layout.findViewById(R.id.passport_titlebar_right).setVisibility(View.GONE);
        titleView = (TextView) layout.findViewById(R.id.passport_titlebar_title);
        titleView.setText(R.string.passport_security_device_title);
        ((TextView) layout.findViewById(R.id.passport_sms_number)).setText(getResources().getString(R.string.passport_phone) + " " + maskMobile + " " + getResources().getString(R.string.passport_security_device_title));
        codeInput = (EditText) layout.findViewById(R.id.passport_sms_code);
        codeInput.setOnClickListener(this);
        codeInput.setOnFocusChangeListener(this);
        codeInput.setHint(R.string.passport_hint_sms_register);
        codeInput.addTextChangedListener(this);
        sendCodeButton = (CountingText) layout.findViewById(R.id.passport_get_sms);
        sendCodeButton.setDefaultText(getResources().getString(R.string.passport_get_sms_register));
        sendCodeButton.setOnClickListener(this);
        sendCodeButton.setFinishListener(this);
        nextButton = (LoadingButton) layout.findViewById(R.id.passport_button);
        nextButton.setDefaultText(getString(R.string.passport_next));
        nextButton.setOnClickListener(this);
        voiceSmsView = (TextView) layout.findViewById(R.id.passport_voice_sms);
        // The first voice-link text is built before any code was sent, with both flags false.
        voiceSmsView.setText(DeviceInfo.buildVoiceSmsText(getActivity(), false, false));
        voiceSmsView.setOnClickListener(this);
        problemView = (TextView) layout.findViewById(R.id.passport_with_problem);
        problemView.setOnClickListener(this);
        PassportConfig.PassportTheme theme = PassportManager.getInstance().getConfig().mTheme;
        // If the button drawable is not a GradientDrawable, the cast throws; the error is only
        // logged and the default background stays.
        try {
            GradientDrawable bg = (GradientDrawable) getResources().getDrawable(R.drawable.passport_button_bg);
            bg.setColor(theme.getMainColor());
            nextButton.setBackgroundDrawable(DeviceInfo.createButtonBackground(bg));
        } catch (Exception e) {
            PassportLog.printStack(e);
        }
        // The input starts empty, so the button starts disabled to match updateNextButtonState.
        setNextButtonEnabled(false);
    }

    private void updateVoiceSmsVisibility() {
        boolean clickable = true;
        // The voice link appears only once an SMS code was sent. While counting it is visible
        // but not clickable.
        if (DeviceInfo.supportsVoiceSms(smsSendCount)) {
            voiceSmsView.setVisibility(View.VISIBLE);
            // The text is rebuilt with the current countdown state, so its look matches whether it
            // can be tapped.
            SpannableString voiceSmsText = DeviceInfo.buildVoiceSmsText(getActivity(), true, sendCodeButton.isCounting());
            voiceSmsView.setText(voiceSmsText);
            if (sendCodeButton.isCounting()) {
                clickable = false;
            }
            voiceSmsView.setClickable(clickable);
            return;
        }
        voiceSmsView.setVisibility(View.GONE);
    }

    /**
     * Does nothing during the countdown, matching the voice link being unclickable then. Confirm
     * and cancel are left to IdentityConfirmListener and IdentityCancelListener.
     */
    private void showVoiceCodeDialog() {
        if (!sendCodeButton.isCounting()) {
            PopupDialog popup = new PopupDialog(getActivity());
            popup.setMessageText(getResources().getString(R.string.passport_voice_sms_common_msg));
            popup.setOkListener(new IdentityConfirmListener(this, popup));
            popup.setCancelListener(new IdentityCancelListener(this, popup));
            popup.show();
        }
    }

    /**
     * Logs the same event as a click on the input whenever it gains focus.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view == codeInput && hasFocus) {
            TrackingHelper.trackControlClick("page_passportidentfication", "YKVerifyIdentityCodeInputFrameClick", "a2h21.8281902.1.1");
        }
    }

    /**
     * The tracking page is reset each time the screen becomes visible again, for example after
     * returning from the web page.
     */
    @Override
    public void onResume() {
        super.onResume();
        TrackingHelper.updatePage(getActivity(), "page_passportidentfication", "a2h21.8281902", null);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
