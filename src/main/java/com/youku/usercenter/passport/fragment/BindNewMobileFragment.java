/*
 * Drives the screen where a user who signed in with a third-party account binds a new mobile
 * number. The user picks a region, types the number, requests an SMS or voice code, types the code
 * and submits. onAttach must find a non-empty "key" argument. sendSmsCode starts the CountingText
 * countdown and records in voiceCodeMode which kind of code went out. bindNewMobile later sends
 * that kind, with the number, region and code, through PassportManager.SNSLoginBind to
 * NewBindCallback. The countdown and smsSendCount decide whether the voice-code link is shown and
 * clickable, and cancel and close both go through the give-up dialog.
 */
package com.youku.usercenter.passport.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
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
import android.widget.TextView;

import com.youku.usercenter.passport.PassportConfig;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.analytics.TrackingHelper;
import com.youku.usercenter.passport.data.SMSData;
import com.youku.usercenter.passport.data.SNSLoginBindData;
import com.youku.usercenter.passport.popup.PopupDialog;
import com.youku.usercenter.passport.e.DeviceInfo;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.e.ToastUtils;
import com.youku.usercenter.passport.view.ClearableEditText;
import com.youku.usercenter.passport.view.CountingText;
import com.youku.usercenter.passport.view.LoadingButton;

public class BindNewMobileFragment extends BaseFragment implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener,
        RegionPickerFragment.OnFinishListener, ClearableEditText.OnClearListener, CountingText.OnFinishListener, Animator.AnimatorListener {
    private ClearableEditText mobileInput;
    private EditText smsCodeInput;
    private TextView regionDescText;
    private TextView regionCodeText;
    private View regionView;
    private LoadingButton bindButton;
    /**
     * Region used for code requests and binding. initViews starts it as CN with no code or
     * description set, and onRegionSelected replaces it with the picked one.
     */
    private RegionPickerFragment.RegionInfo regionInfo;
    private TextView cancelText;
    CountingText sendCodeButton;
    /**
     * Key taken from the "key" argument. onAttach closes the fragment when it is missing or empty,
     * and bindNewMobile sends it as mTuserInfoKey.
     */
    private String userInfoKey;
    private TextView voiceSmsText;
    /**
     * Passed to DeviceInfo.supportsVoiceSms. SendSmsCallback counts up every SMS (not voice) code
     * request here, so the voice code is offered once one was made.
     */
    int smsSendCount = 0;
    /**
     * Kind of the latest code actually requested, true for voice. It is set only after sendSmsCode
     * passes its countdown guard, and bindNewMobile maps it to "voiceCode" or "mobileCode".
     */
    private boolean voiceCodeMode = false;
    /**
     * Optional login_type argument, which may be null. It is package-private so NewBindCallback
     * can store it after a successful bind.
     */
    String loginType;

    /**
     * Keeps the RGB of the current text colour and sets only its alpha: 255 when enabled, 154
     * (about 60 percent) when disabled. For a text colour 0xFF3366CC, disabling gives 0x9A3366CC
     * and enabling restores 0xFF3366CC. Because alpha is set rather than scaled, repeated calls do
     * not fade the text further.
     */
    private void setBindEnabled(boolean enabled) {
        if (enabled) {
            bindButton.setEnabled(true);
            int color = bindButton.getCurrentTextColor();
            bindButton.setTextColor(Color.argb(255, Color.red(color), Color.green(color), Color.blue(color)));
        } else {
            bindButton.setEnabled(false);
            int color = bindButton.getCurrentTextColor();
            bindButton.setTextColor(Color.argb(154, Color.red(color), Color.green(color), Color.blue(color)));
        }
    }

    @Override
    public void onFinish() {
        updateVoiceSmsVisibility();
    }

    @Override
    public void onClearStateChanged(View v, boolean cleared) {
        // Only the mobile field is tracked; cleared picks between the clear-button event and the
        // frame event.
        if (v.equals(mobileInput)) {
            if (cleared) {
                TrackingHelper.trackControlClick("page_thirdpartloginbind", "YKBindNewPhoneInputClearClick", "a2h21.8281908.3.1");
            } else {
                TrackingHelper.trackControlClick("page_thirdpartloginbind", "YKBindNewPhoneInputFrameClick", "a2h21.8281908.2.1");
            }
        }
    }

    @Override
    public void onRegionSelected(RegionPickerFragment.RegionInfo info) {
        if (regionDescText != null) {
            regionDescText.setText(info.description);
        }

        if (regionCodeText != null) {
            regionCodeText.setText(info.code);
        }

        // Both inputs are cleared because the number was typed for the old region. Clearing fires
        // afterTextChanged, which disables the bind button again.
        regionInfo = info;
        smsCodeInput.setText("");
        mobileInput.setText("");
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateBindButtonState();
        String mobile = mobileInput.getText().toString();

        if (mobile.length() > 11) {
            mobile = mobile.substring(0, 11);
            mobileInput.setText(mobile);
            mobileInput.setSelection(mobile.length());
        }

        String sms = smsCodeInput.getText().toString();

        if (sms != null && sms.length() > 6) {
            sms = sms.substring(0, 6);
            smsCodeInput.setText(sms);
            smsCodeInput.setSelection(sms.length());
        }
    }

    @Override
    protected void initViews() {
        layout.findViewById(R.id.passport_titlebar_left_image).setVisibility(View.GONE);
        cancelText = (TextView) layout.findViewById(R.id.passport_titlebar_left);
        cancelText.setVisibility(View.VISIBLE);
        cancelText.setText(R.string.passport_cancel);
        cancelText.setOnClickListener(this);
        ((TextView) layout.findViewById(R.id.passport_titlebar_title)).setText(R.string.passport_bind_mobile);
        layout.findViewById(R.id.passport_titlebar_right).setVisibility(View.GONE);
        regionView = layout.findViewById(R.id.passport_region);
        regionView.setOnClickListener(this);
        regionDescText = (TextView) layout.findViewById(R.id.passport_region_desc);
        regionCodeText = (TextView) layout.findViewById(R.id.passport_region_code);
        mobileInput = (ClearableEditText) layout.findViewById(R.id.passport_username);
        mobileInput.setListener(this);
        mobileInput.addTextChangedListener(this);
        smsCodeInput = (EditText) layout.findViewById(R.id.passport_sms_code);
        smsCodeInput.setOnClickListener(this);
        smsCodeInput.setOnFocusChangeListener(this);
        smsCodeInput.setHint(R.string.passport_hint_sms_register);
        smsCodeInput.addTextChangedListener(this);
        sendCodeButton = (CountingText) layout.findViewById(R.id.passport_get_sms);
        sendCodeButton.setDefaultText(getResources().getString(R.string.passport_get_sms_register));
        sendCodeButton.setOnClickListener(this);
        sendCodeButton.setFinishListener(this);
        bindButton = (LoadingButton) layout.findViewById(R.id.passport_button);
        bindButton.setDefaultText(getString(R.string.passport_login_and_bind));
        bindButton.setOnClickListener(this);
        voiceSmsText = (TextView) layout.findViewById(R.id.passport_voice_sms);
        SpannableString voiceSms = DeviceInfo.buildVoiceSmsText(getActivity(), false, false);
        voiceSmsText.setText(voiceSms);
        voiceSmsText.setOnClickListener(this);
        regionInfo = new RegionPickerFragment.RegionInfo();

        // 默认国家代码 for CN
        regionInfo.region = "CN";

        PassportConfig.PassportTheme theme = PassportManager.getInstance().getConfig().mTheme;

        // Tints the button drawable with the theme's main colour. If the drawable is not a
        // GradientDrawable or any step throws, the error is logged and the button keeps its layout
        // background.
        try {
            GradientDrawable buttonDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.passport_button_bg);
            buttonDrawable.setColor(theme.getMainColor());
            bindButton.setBackgroundDrawable(DeviceInfo.createButtonBackground(buttonDrawable));
        } catch (Exception e) {
            PassportLog.printStack(e);
        }

        // The button starts disabled; updateBindButtonState enables it once both fields hold text.
        setBindEnabled(false);
    }

    @Override
    protected void handleError(int error, String reason) {
        // Stops the spinner first so the bind button, whose clicks are ignored while loading, can
        // be pressed again after a failure.
        bindButton.stopLoading();
        super.handleError(error, reason);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void close() {
        showGiveUpDialog();
    }

    /**
     * The OK button carries the keep-binding text and only dismisses, through
     * NewBindNoGiveUpListener. The cancel button carries the give-up text and closes the fragment,
     * through NewBindGiveUpListener.
     */
    public void showGiveUpDialog() {
        PopupDialog dialog = new PopupDialog(getActivity());
        dialog.setOkText(getResources().getString(R.string.passport_bind_no_giveup));
        dialog.setCancelText(getResources().getString(R.string.passport_bind_giveup));
        dialog.setMessageText(getResources().getString(R.string.passport_bind_cancel_message));
        dialog.setOkListener(new NewBindNoGiveUpListener(this, dialog));
        dialog.setCancelListener(new NewBindGiveUpListener(this, dialog));
        dialog.show();
    }

    // ------------------------------------- Animator.AnimatorListener implements -----------------------------------

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // 动画结束后移除推荐绑定页
        FragmentManager fragmentManager = getFragmentManager();

        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag(RecommendBindFragment.class.getSimpleName());

            if (fragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    // ------------------------------------------------------------------------------------------------------------------

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle data = getArguments();

        // Only a non-empty "key" is required; login_type may be absent and then stays null. When
        // the arguments fall short, the fragment logs an error and closes at once.
        if (data != null && !TextUtils.isEmpty(data.getString("key"))) {
            userInfoKey = data.getString("key");
            loginType = data.getString("login_type");
        } else {
            PassportLog.error("arguments not enough from server");
            closeFragment();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == cancelText) {
            showGiveUpDialog();
            TrackingHelper.trackControlClick("page_thirdpartloginbind", "YKBindNewCancelClick", "a2h21.8281908.7.1");
        } else if (v == bindButton) {
            // Taps are ignored while a bind request is in flight, so one submit sends one request.
            if (!bindButton.isLoading()) {
                bindNewMobile();
            }

            TrackingHelper.trackControlClick("page_thirdpartloginbind", "YKBindNewLoginBindButtonClick", "a2h21.8281908.6.1");
        } else if (v == sendCodeButton) {
            // No code is requested unless the number passes checkMobileValid for the current
            // region.
            if (DeviceInfo.checkMobileValid(getActivity(), mobileInput.getText().toString(), regionInfo)) {
                sendSmsCode(false);
            }

            TrackingHelper.trackControlClick("page_thirdpartloginbind", "YKBindNewSendCodeClick", "a2h21.8281908.4.1");
        } else if (v == regionView) {
            openRegionPicker();
            TrackingHelper.trackControlClick("page_thirdpartloginbind", "YKBindNewPhoneRegionChoose", "a2h21.8281908.1.1");
        } else if (v == smsCodeInput) {
            TrackingHelper.trackControlClick("page_thirdpartloginbind", "YKBindNewCodeInputFrameClick", "a2h21.8281908.5.1");
        } else if (v == voiceSmsText && DeviceInfo.checkMobileValid(getActivity(), mobileInput.getText().toString(), regionInfo)) {
            showVoiceCodeDialog();
            TrackingHelper.trackControlClick("page_thirdpartloginbind", "YKBindNewVoiceCodeClick", "a2h21.8281908.10.1");
        }
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        if (nextAnim != 0) {
            try {
                Animator animator = AnimatorInflater.loadAnimator(getActivity(), nextAnim);

                if (animator != null) {
                    animator.addListener(this);
                    return animator;
                }
            } catch (Exception e) {
                PassportLog.printStack(e);
            }
        }

        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateContent(inflater, container, R.layout.passport_bind_new_mobile);
    }

    @Override
    public void onDestroyView() {
        // Pauses the send-code countdown before the views are destroyed.
        sendCodeButton.pauseTick();
        super.onDestroyView();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus on the code field is logged with the same event as a click on it.
        if (v == smsCodeInput && hasFocus) {
            // 点击
            TrackingHelper.trackControlClick("page_thirdpartloginbind", "YKBindNewCodeInputFrameClick", "a2h21.8281908.5.1");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackingHelper.updatePage(getActivity(), "page_thirdpartloginbind", "a2h21.8281908", null);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Package-private for NewBindVoiceCodeListener. It does nothing while a countdown runs, so
     * neither the button nor the voice dialog can resend early. The countdown starts before the
     * request, so the voice link, refreshed right after, sees isCounting true and is made
     * unclickable. voiceCodeMode is written last, only for a code actually requested.
     */
    final void sendSmsCode(boolean voice) {
        if (!sendCodeButton.isCounting()) {
            SMSData data = new SMSData();
            data.mRequestType = "add_mobile";
            data.mMobile = mobileInput.getText().toString();
            data.mRegion = regionInfo.region;
            data.mCodeType = voice ? "voiceCode" : "mobileCode";
            sendCodeButton.start();
            PassportManager.getInstance().sendSMS(new SendSmsCallback(this, data), data);
            updateVoiceSmsVisibility();
            voiceCodeMode = voice;
        }
    }

    private void updateBindButtonState() {
        // Flips the button only when its enabled state disagrees with whether both fields are
        // filled, so most keystrokes change nothing.
        if (bindButton.isEnabled() && !isInputFilled()) {
            setBindEnabled(false);
        } else if (!bindButton.isEnabled() && isInputFilled()) {
            setBindEnabled(true);
        }
    }

    private boolean isInputFilled() {
        // Any non-empty text counts; lengths are not checked here.
        return !TextUtils.isEmpty(mobileInput.getText().toString()) && !TextUtils.isEmpty(smsCodeInput.getText().toString());
    }

    private void bindNewMobile() {
        // The spinner stays on until handleError stops it; on success, NewBindCallback finishes
        // the activity instead.
        bindButton.startLoading();

        SNSLoginBindData data = new SNSLoginBindData();
        data.mTuserInfoKey = userInfoKey;
        data.mMobile = mobileInput.getText().toString();
        // true marks the new-number path, which also sends the typed code and its type.
        // RecommendBindFragment sends false with neither.
        data.mBindNewMobile = true;
        data.mRegion = regionInfo.region;
        data.mMobileCode = smsCodeInput.getText().toString();
        data.mSendCodeType = voiceCodeMode ? "voiceCode" : "mobileCode";

        PassportManager.getInstance().SNSLoginBind(new NewBindCallback(this), data);
    }

    private void updateVoiceSmsVisibility() {
        // Once an SMS code was sent, the link is shown and is clickable only while no
        // countdown runs; otherwise it is hidden.
        if (DeviceInfo.supportsVoiceSms(smsSendCount)) {
            voiceSmsText.setVisibility(View.VISIBLE);
            SpannableString voiceSms = DeviceInfo.buildVoiceSmsText(getActivity(), true, sendCodeButton.isCounting());
            voiceSmsText.setText(voiceSms);
            voiceSmsText.setClickable(!sendCodeButton.isCounting());
        } else {
            voiceSmsText.setVisibility(View.GONE);
        }
    }

    private void showVoiceCodeDialog() {
        // No dialog opens while a countdown runs, matching the unclickable link.
        if (!sendCodeButton.isCounting()) {
            PopupDialog dialog = new PopupDialog(getActivity());
            dialog.setMessageText(getResources().getString(R.string.passport_voice_sms_common_msg));
            dialog.setOkListener(new NewBindVoiceCodeListener(this, dialog));
            dialog.setCancelListener(new NewBindVoiceCancelListener(this, dialog));
            dialog.show();
        }
    }

    private void openRegionPicker() {
        // Focus and the keyboard are dropped before the picker slides in over this page.
        mobileInput.clearFocus();
        smsCodeInput.clearFocus();
        ToastUtils.hideKeyboard(getActivity());
        FragmentManager fragmentManager = getFragmentManager();

        // The tag check stops repeated taps from stacking several pickers, and addToBackStack lets
        // Back remove the picker.
        if (fragmentManager.findFragmentByTag(RegionPickerFragment.class.getSimpleName()) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            RegionPickerFragment fragment = new RegionPickerFragment();
            // The picker hands the picked region back to its target fragment.
            fragment.setTargetFragment(this, 0);
            transaction.setCustomAnimations(R.animator.passport_slide_in_right, R.animator.passport_slide_out_right, R.animator.passport_slide_in_right,
                    R.animator.passport_slide_out_right);
            transaction.add(R.id.passport_root, fragment, RegionPickerFragment.class.getSimpleName());
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
}
