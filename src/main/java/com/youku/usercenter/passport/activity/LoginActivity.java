/*
 * Runs the login screen from user input to a finished sign-in. Clicks go through onClick to login,
 * sendSmsCode or a third-party handler, and the helper tasks and callbacks report back only as
 * messages on a main-thread handler, which handleMessage turns into UI changes. Mode, captcha,
 * region and SMS-count state stay in fields between these steps. Screens started with request code
 * 1000 or REQUEST_REGISTER end this one with RESULT_OK when they succeed. The static helpers give
 * other classes a way into members such as the private sendSmsCode.
 */
package com.youku.usercenter.passport.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.verificationsdk.ui.VerifyActivity;
import com.youku.usercenter.passport.LoginStateManager;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.analytics.TrackingHelper;
import com.youku.usercenter.passport.data.LoginData;
import com.youku.usercenter.passport.data.SMSData;
import com.youku.usercenter.passport.e.DeviceInfo;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.e.ToastUtils;
import com.youku.usercenter.passport.fragment.RegionPickerFragment;
import com.youku.usercenter.passport.handler.SNSLoginHandler;
import com.youku.usercenter.passport.net.ImageLoader;
import com.youku.usercenter.passport.popup.PopupDialog;
import com.youku.usercenter.passport.result.CaptchaResult;
import com.youku.usercenter.passport.result.LoginResult;
import com.youku.usercenter.passport.result.SMSResult;
import com.youku.usercenter.passport.result.SNSLoginResult;
import com.youku.usercenter.passport.view.ClearableEditText;
import com.youku.usercenter.passport.view.CountingText;
import com.youku.usercenter.passport.view.LoadingButton;
import com.youku.usercenter.passport.view.SNSLoginGroup;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The login screen: password login (loginType 0) or SMS/voice-code login of a mobile (loginType 1),
 * with the captcha and slider checks the server asks for, the forgot-password popup, the top-notice
 * picture and the third-party icons. Success closes it with RESULT_OK. Extras: "from" (sent with
 * the login) and "mobile" (opens the SMS login with that mobile filled in).
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, Handler.Callback,
        RegionPickerFragment.OnFinishListener, CountingText.OnFinishListener {
    /** Request code of the register screen started from here; 1000 is MiscActivity's. */
    static final int REQUEST_REGISTER = 1003;

    /**
     * Messages of the companion callbacks: 0 error (arg1 code, arg2 source: 1 SMS send, 2 login,
     * 3 third-party login, 4 captcha; obj message), 1 mobile binding needed (obj SNSLoginResult),
     * 2 device check needed (obj LoginResult), 3 captcha to show (obj ms until it expires),
     * 4 captcha expired, 5 slider check failed, 6 top-notice picture (obj Bitmap), 7 risk page
     * (obj URL).
     */
    Handler handler;
    /**
     * 0 for password login, 1 for SMS or voice code; only switchLoginType sets it, and it also
     * swaps the visible rows.
     */
    int loginType;
    /**
     * Passed on as the login_type extra to the bind-mobile and device-check screens.
     */
    String loginTypeName = LoginData.LOGIN_PASSWORD;
    /**
     * While true the captcha row shows in password mode, and any failed login (source 2) clears
     * the input and fetches a new captcha.
     */
    boolean captchaRequired;
    String captchaKey;
    /**
     * Raw image bytes of the current captcha, decoded in showCaptcha; while null the captcha image
     * is left unchanged.
     */
    byte[] captchaData;
    /**
     * Region of the mobile for SMS login, mobile checks and SMS requests; it starts as the default
     * and changes through onRegionSelected.
     */
    RegionPickerFragment.RegionInfo regionInfo;
    /**
     * Whether the last code request asked for a voice call rather than an SMS.
     */
    boolean useVoiceCode;
    String from;
    /**
     * Passed to DeviceInfo.supportsVoiceSms to decide whether the voice-code link shows.
     */
    int smsSendCount;
    /** Rebuilds the third-party icons after a failed third-party login. */
    Runnable snsResetRunnable;
    TextView tipView;
    View contentView;
    ClearableEditText accountInput;
    LoadingButton loadingView;
    SNSLoginGroup snsLoginGroup;
    /** Shows the icons past the first row of snsLoginGroup, or folds them again. */
    private TextView snsMoreText;
    /** The third-party login of the last tapped icon. */
    private SNSLoginHandler snsLoginHandler;
    private ImageView closeIcon;
    private ImageView topNoticeView;
    private View regionView;
    private TextView regionDescText;
    private TextView regionCodeText;
    private EditText passwordInput;
    private View smsRow;
    private EditText smsCodeInput;
    private CountingText smsButton;
    private View captchaRow;
    private EditText captchaInput;
    private ImageView captchaImage;
    private TextView switchText;
    private TextView forgetText;
    private TextView registerText;
    private TextView voiceSmsText;

    /**
     * Puts the cursor after the last digit and moves focus to the SMS code field; mobile must not
     * be null, because its length is read.
     */
    static void fillInMobile(LoginActivity activity, String mobile) {
        activity.accountInput.setText(mobile);
        activity.accountInput.setSelection(mobile.length());
        activity.smsCodeInput.requestFocus();
    }

    static void openWebView(LoginActivity activity, String url, String title) {
        activity.openWebView(url, title);
    }

    static void sendSmsCode(LoginActivity activity, boolean voice) {
        activity.sendSmsCode(voice);
    }

    /**
     * URL of the picture of a stored top notice (a JSON array whose first item has "imgUrl"), or
     * null.
     */
    static String topNoticeUrl(String notice) {
        // Example: the text [{"imgUrl":"u"}] gives "u"; an empty string, malformed JSON (logged),
        // an empty array or a first item without imgUrl all give null.
        if (!TextUtils.isEmpty(notice)) {
            try {
                JSONObject item = new JSONArray(notice).optJSONObject(0);
                if (item != null && !TextUtils.isEmpty(item.optString("imgUrl"))) {
                    return item.optString("imgUrl");
                }
            } catch (Exception e) {
                PassportLog.printStack(e);
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without init there is no config or service, so the screen closes at once; onDestroy
        // copes with that, because handler is then still null.
        if (!PassportManager.getInstance().isInitialized()) {
            ToastUtils.showNotInitialized(this);
            finish();
            return;
        }
        setContentView(R.layout.passport_login);
        // Bound to the main looper with this activity as callback, so messages posted from
        // background callbacks run in handleMessage on the UI thread.
        handler = new Handler(Looper.getMainLooper(), this);
        snsResetRunnable = new ReloadRunnable(this);
        from = getIntent().getStringExtra("from");
        regionInfo = new RegionPickerFragment.RegionInfo();
        regionInfo.region = "CN";
        regionInfo.code = getString(R.string.passport_region_code_default);
        regionInfo.description = getString(R.string.passport_region_default);

        contentView = findViewById(R.id.passport_content);
        // shown once the first layout pass is done
        contentView.setVisibility(View.INVISIBLE);
        handler.post(new ShowViewRunnable(this));
        contentView.setOnTouchListener(new HideKeyboardTouchListener(this));
        tipView = (TextView) findViewById(R.id.passport_tip);
        tipView.setOnTouchListener(new ConsumeTouchListener(this));
        closeIcon = (ImageView) findViewById(R.id.passport_close);
        closeIcon.setOnClickListener(this);
        registerText = (TextView) findViewById(R.id.passport_register);
        registerText.setOnClickListener(this);
        topNoticeView = (ImageView) findViewById(R.id.passport_top_notice);
        regionView = findViewById(R.id.passport_region);
        regionView.setOnClickListener(this);
        regionDescText = (TextView) findViewById(R.id.passport_region_desc);
        regionCodeText = (TextView) findViewById(R.id.passport_region_code);
        accountInput = (ClearableEditText) findViewById(R.id.passport_username);
        passwordInput = (EditText) findViewById(R.id.passport_password);
        smsRow = findViewById(R.id.passport_sms_row);
        smsCodeInput = (EditText) findViewById(R.id.passport_sms_code);
        smsButton = (CountingText) findViewById(R.id.passport_get_sms);
        smsButton.setDefaultText(getString(R.string.passport_get_sms_register));
        smsButton.setOnClickListener(this);
        smsButton.setFinishListener(this);
        captchaRow = findViewById(R.id.passport_captcha_row);
        captchaInput = (EditText) findViewById(R.id.passport_captcha);
        captchaImage = (ImageView) findViewById(R.id.passport_captcha_image);
        captchaImage.setOnClickListener(this);
        loadingView = (LoadingButton) findViewById(R.id.passport_button);
        loadingView.setDefaultText(getString(R.string.passport_login));
        loadingView.setOnClickListener(this);
        switchText = (TextView) findViewById(R.id.passport_switch_login);
        switchText.setOnClickListener(this);
        forgetText = (TextView) findViewById(R.id.passport_forget_password);
        forgetText.setOnClickListener(this);
        voiceSmsText = (TextView) findViewById(R.id.passport_voice_sms);
        voiceSmsText.setOnClickListener(this);
        snsLoginGroup = (SNSLoginGroup) findViewById(R.id.passport_sns_group);
        snsLoginGroup.setItemClickListener(this);
        snsMoreText = (TextView) findViewById(R.id.passport_sns_more);
        snsMoreText.setOnClickListener(this);
        // The button takes the theme's main colour; a background that is not a GradientDrawable
        // throws, is logged, and the button keeps its default look.
        try {
            GradientDrawable buttonDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.passport_button_bg);
            buttonDrawable.setColor(PassportManager.getInstance().getConfig().mTheme.getMainColor());
            loadingView.setBackgroundDrawable(DeviceInfo.createButtonBackground(buttonDrawable));
        } catch (Exception e) {
            PassportLog.printStack(e);
        }

        // Password mode is applied first so every row gets a visibility; a "mobile" extra then
        // switches to SMS mode.
        switchLoginType(0);
        reload();
        String mobile = getIntent().getStringExtra("mobile");
        if (!TextUtils.isEmpty(mobile)) {
            switchLoginType(1);
            // The mobile is filled in through a posted task, after onCreate has returned.
            handler.post(new DelayedMobileRunnable(this, mobile));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingHelper.updatePage(this, "page_loginpassport", "a2h21.8280571", null);
    }

    @Override
    protected void onDestroy() {
        // handler is set only after the init check, so a non-null handler also means smsButton was
        // found; pending messages are dropped so none reach a destroyed screen.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            smsButton.pauseTick();
        }
        // Releases the third-party login started from this screen.
        if (snsLoginHandler != null) {
            snsLoginHandler.release();
            snsLoginHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Type 0 shows the password, type 1 the region and the SMS code.
     */
    void switchLoginType(int type) {
        loginType = type;
        boolean sms = type == 1;
        passwordInput.setVisibility(sms ? View.GONE : View.VISIBLE);
        regionView.setVisibility(sms ? View.VISIBLE : View.GONE);
        smsRow.setVisibility(sms ? View.VISIBLE : View.GONE);
        // The captcha belongs only to password login, and only once the server has asked for one.
        captchaRow.setVisibility(!sms && captchaRequired ? View.VISIBLE : View.GONE);
        accountInput.setHint(sms ? R.string.passport_hint_mobile : R.string.passport_hint_account);
        switchText.setText(sms ? R.string.passport_login_by_password : R.string.passport_sms_login);
        updateVoiceSms();
    }

    /**
     * Loads what comes from the config: the third-party icons and the top-notice picture.
     */
    void reload() {
        snsLoginGroup.setPassportConfig(PassportManager.getInstance().getConfig());
        updateSnsMore();
        // A picture load starts only when the stored notice yields a URL.
        String url = topNoticeUrl(LoginStateManager.getInstance(this).getLoginTopNotice());
        if (url != null) {
            new ImageLoader(this).load(url, new TopNoticeImageCallback(this));
        }
    }

    private void updateSnsMore() {
        // The link shows only when the icons overflow the first row, and its text names the next
        // action: collapse while expanded, expand otherwise.
        snsMoreText.setVisibility(snsLoginGroup.hasOverflow() ? View.VISIBLE : View.GONE);
        snsMoreText.setText(snsLoginGroup.isExpanded() ? R.string.passport_sns_collapse : R.string.passport_sns_expand);
    }

    void openWebView(String url, String title) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, MiscActivity.class);
            intent.putExtra("type", "webview");
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            startActivity(intent);
        }
    }

    /**
     * The server asked for the slider check: the login is sent again once it is passed.
     */
    void showSliderVerify(String account, String password, String mobileCode, String captcha) {
        // NoCaptchaCallback is given the account, password, current region code and SMS code so
        // that the login can be sent again.
        VerifyActivity.startVerifyUI(this, new NoCaptchaCallback(this, account, password, regionInfo.code, mobileCode));
    }

    /**
     * Sends the login again with the slider session id; extraParam is the SMS code. The region
     * (countryCode) is read again from regionInfo by the task, and the captcha from its input.
     */
    void doLogin(String user, String password, String countryCode, String extraParam, String slideSessionId) {
        new LoginTask(this, this, user, password, captchaInput.getText().toString(), extraParam, slideSessionId).executeTask();
    }

    private void login() {
        // The account is trimmed, the password is not.
        String account = accountInput.getText().toString().trim();
        // An empty account shows the field's hint as the toast, which names the mobile or the
        // account depending on the mode.
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToast(this, accountInput.getHint().toString());
            return;
        }
        // Only SMS login checks the number against the region before sending.
        if (loginType == 1 && !DeviceInfo.checkMobileValid(this, account, regionInfo)) {
            return;
        }
        // The loading state makes onClick ignore further taps on the button until a message stops
        // it.
        loadingView.startLoading();
        ToastUtils.hideKeyboard(this);
        // The password and the SMS code are both sent whatever the mode; the slider session id is
        // null on a first try.
        new LoginTask(this, this, account, passwordInput.getText().toString(), captchaInput.getText().toString(),
                smsCodeInput.getText().toString(), null).executeTask();
    }

    private void sendSmsCode(boolean voice) {
        String mobile = accountInput.getText().toString().trim();
        // A running countdown or an invalid mobile sends nothing; the countdown starts before the
        // request, so a second tap during the request is ignored.
        if (smsButton.isCounting() || !DeviceInfo.checkMobileValid(this, mobile, regionInfo)) {
            return;
        }
        SMSData data = new SMSData();
        data.mRequestType = SMSData.TYPE_LOGIN;
        data.mMobile = mobile;
        data.mRegion = regionInfo.code;
        data.mCodeType = voice ? SMSData.CODE_TYPE_VOICE : SMSData.CODE_TYPE_MOBILE;
        useVoiceCode = voice;
        smsButton.start();
        PassportManager.getInstance().sendSMS(new SmsSendCallback(this, data), data);
        // Refreshed after start so the voice link sees the countdown running.
        updateVoiceSms();
    }

    /**
     * The voice code is offered after the first SMS, and can be asked for while no countdown runs.
     */
    private void updateVoiceSms() {
        // The counting flag goes into buildVoiceSmsText, so the link text can differ while a
        // countdown runs.
        if (loginType == 1 && DeviceInfo.supportsVoiceSms(smsSendCount)) {
            voiceSmsText.setVisibility(View.VISIBLE);
            voiceSmsText.setText(DeviceInfo.buildVoiceSmsText(this, true, smsButton.isCounting()));
        } else {
            voiceSmsText.setVisibility(View.GONE);
        }
    }

    private void refreshCaptcha() {
        PassportManager.getInstance().getService().requests.refreshCaptcha(new CaptchaResultCallback(this));
    }

    /**
     * expireTime is in milliseconds; for 60000 a message 4 arrives a minute later and fetches a
     * new captcha.
     */
    private void showCaptcha(long expireTime) {
        // In SMS mode the captcha is kept but its row stays hidden.
        captchaRow.setVisibility(loginType == 0 ? View.VISIBLE : View.GONE);
        if (captchaData != null) {
            captchaImage.setImageBitmap(BitmapFactory.decodeByteArray(captchaData, 0, captchaData.length));
        }
        // Dropping any earlier message 4 keeps a single expiry timer, so the newest captcha's
        // deadline replaces the old one.
        handler.removeMessages(4);
        handler.sendEmptyMessageDelayed(4, expireTime);
    }

    private void showDialog(PopupDialog dialog, String message) {
        dialog.setMessageText(message);
        // A finishing activity cannot show a window any more, so the dialog is skipped then.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    private void showError(int code, int source, String message) {
        // A failed SMS send ends the countdown so the user can ask again at once.
        if (source == 1) {
            smsButton.stop();
            updateVoiceSms();
        }
        // the server uses up a captcha with the login that carries it
        if (source == 2 && captchaRequired || code == CaptchaResult.CAPTCHA_KEY_ILLEGAL
                || code == CaptchaResult.CAPTCHA_KEY_NULL || code == CaptchaResult.CAPTCHA_TIMEOUT) {
            // && binds tighter than ||: any login failure while a captcha is required, and any
            // captcha-key or timeout error from any source, clears the input and fetches a new
            // captcha.
            captchaInput.setText("");
            refreshCaptcha();
        }
        switch (code) {
            // Too many attempts: the popup offers a password reset.
            case LoginResult.USER_LOGIN_EXCEED: {
                PopupDialog dialog = new PopupDialog(this);
                dialog.setOkText(getString(R.string.passport_reset_password));
                dialog.setCancelText(getString(R.string.passport_cancel));
                dialog.setOkListener(new ForgetPasswordClickListener(this, dialog));
                dialog.setCancelListener(new CancelPopupClickListener(this, dialog));
                showDialog(dialog, message);
                break;
            }
            // Risk and limit errors only need to be acknowledged, so they get a one-button popup.
            case SMSResult.RISK_FORBID:
            case SMSResult.RISK_MOBILE_CODE_SEND_FREQUENT:
            case SMSResult.BIND_MOBILE_EXCEED_LIMIT:
            case LoginResult.USER_CANCELLED: {
                PopupDialog dialog = new PopupDialog(this);
                dialog.setSingleButtonMode(true);
                dialog.setOkText(getString(R.string.passport_dialog_known));
                dialog.setOkListener(new CloseDialogClickListener(this, dialog));
                showDialog(dialog, message);
                break;
            }
            case LoginResult.USER_FORBIDDEN:
                // Shown as a tip inside the root layout instead of a toast.
                DeviceInfo.showTip(this, message, R.id.passport_root);
                break;
            // Captcha errors were already answered by the refresh above, so no message is shown.
            case CaptchaResult.CAPTCHA_KEY_ILLEGAL:
            case CaptchaResult.CAPTCHA_KEY_NULL:
            case CaptchaResult.CAPTCHA_TIMEOUT:
                break;
            default:
                ToastUtils.showToast(this, message);
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Each case that ends a request stops the loading button first, so the login
                // button takes taps again.
                loadingView.stopLoading();
                showError(msg.arg1, msg.arg2, (String) msg.obj);
                break;
            case 1: {
                loadingView.stopLoading();
                SNSLoginResult result = (SNSLoginResult) msg.obj;
                Intent intent = new Intent(this, MiscActivity.class);
                // The bind screen gets the third-party account's key and mobile details; its
                // success comes back with request code 1000 and closes this screen.
                intent.putExtra("type", "bindmobile");
                intent.putExtra("key", result.mTuserInfoKey);
                intent.putExtra("mobile", result.mMobile);
                intent.putExtra("maskMobile", result.mMaskMobile);
                intent.putExtra("region", result.mRegion);
                intent.putExtra("login_type", loginTypeName);
                startActivityForResult(intent, 1000);
                break;
            }
            case 2: {
                loadingView.stopLoading();
                startActivityForResult(MiscActivity.verifyDeviceIntent(this, (LoginResult) msg.obj,
                        accountInput.getText().toString().trim(), loginTypeName), 1000);
                break;
            }
            case 3:
                loadingView.stopLoading();
                showCaptcha((Long) msg.obj);
                break;
            case 4:
                // The captcha has expired: a new one is fetched, and the typed text is left as it
                // is.
                refreshCaptcha();
                break;
            case 5:
                loadingView.stopLoading();
                tipView.setText(R.string.passport_slider_failed);
                tipView.setVisibility(View.VISIBLE);
                // The slider-failure tip hides again after 3000 ms.
                handler.postDelayed(new HideView(this), 3000);
                break;
            case 6:
                topNoticeView.setImageBitmap((Bitmap) msg.obj);
                topNoticeView.setVisibility(View.VISIBLE);
                break;
            case 7:
                loadingView.stopLoading();
                openWebView((String) msg.obj, null);
                break;
        }
        // Every message counts as handled, including unknown what values.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == loadingView) {
            // Taps are ignored while a login is in flight.
            if (!loadingView.isLoading()) {
                login();
            }
        } else if (v == smsButton) {
            sendSmsCode(false);
        } else if (v == voiceSmsText) {
            // The voice-code confirmation opens only while no SMS countdown runs.
            if (!smsButton.isCounting()) {
                PopupDialog dialog = new PopupDialog(this);
                dialog.setMessageText(getString(R.string.passport_voice_sms_common_msg));
                dialog.setOkListener(new VoiceCodeSureListener2(this, dialog));
                dialog.setCancelListener(new VoiceCodeCancelListener2(this, dialog));
                dialog.show();
            }
        } else if (v == switchText) {
            switchLoginType(loginType == 0 ? 1 : 0);
        } else if (v == forgetText) {
            PopupDialog popup = new PopupDialog(this, 1);
            popup.setSingleButtonMode(true);
            popup.setOkText(getString(R.string.passport_cancel));
            ArrayList<String> items = new ArrayList<String>();
            items.add(getString(R.string.passport_sms_login));
            items.add(getString(R.string.passport_reset_password));
            popup.setItems(items);
            popup.setOkListener(new CancelForgetClickListener(this, popup));
            popup.setItemClickListener(new ForgetItemClickListener(this, popup));
            popup.show();
        } else if (v == captchaImage) {
            refreshCaptcha();
        } else if (v == regionView) {
            ToastUtils.hideKeyboard(this);
            DeviceInfo.showFragment(this, RegionPickerFragment.class, R.id.passport_root, null, true);
        } else if (v == registerText) {
            // REQUEST_REGISTER lets onActivityResult close this screen once a registration
            // succeeds.
            startActivityForResult(new Intent(this, PassportManager.getInstance().getConfig().mRegisterActivity),
                    REQUEST_REGISTER);
        } else if (v == closeIcon) {
            finish();
        } else if (v == snsMoreText) {
            if (snsLoginGroup.isExpanded()) {
                snsLoginGroup.collapse();
            } else {
                snsLoginGroup.expand();
            }
            updateSnsMore();
        } else if (v.getTag() instanceof SNSLoginGroup.LoginItem) {
            // Only one third-party login runs at a time: the previous handler is released before a
            // new one starts.
            if (snsLoginHandler != null) {
                snsLoginHandler.release();
            }
            snsLoginHandler = new SNSLoginHandler(this, ((SNSLoginGroup.LoginItem) v.getTag()).getSite());
            snsLoginHandler.Login(from, new SnsLoginCallback(this));
        }
    }

    @Override
    public void onRegionSelected(RegionPickerFragment.RegionInfo info) {
        // The picked region applies to later mobile checks, SMS requests and slider retries.
        regionInfo = info;
        regionDescText.setText(info.description);
        regionCodeText.setText(info.code);
    }

    @Override
    public void onFinish() {
        // The SMS countdown has ended, so the voice link text is refreshed.
        updateVoiceSms();
    }

    /**
     * A device check, mobile binding or registration that signed the user in closes this screen
     * too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (snsLoginHandler != null) {
            // The third-party handler sees every result, whatever the request code, before the
            // code is checked here.
            snsLoginHandler.onActivityResult(requestCode, resultCode, data);
        }
        // Only success from the bind or device-check screens (1000) or the register screen closes
        // this one; cancels and other codes leave it open.
        if (resultCode == RESULT_OK && (requestCode == 1000 || requestCode == REQUEST_REGISTER)) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
