/*
 * Screen where the signed-in user confirms a login made by scanning a QR code. onCreate reads
 * auth_code, auth_url and short_url from the intent, and the confirm button sends all three to
 * PassportManager.authQrLogin with an AuthQrCallback. The state field switches the screen between
 * a normal look and an expired look. In the expired state, leaving by back, cancel, close or the
 * confirm button reports result code 1000 to the caller.
 */
package com.youku.usercenter.passport.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.usercenter.passport.PassportConfig;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.analytics.TrackingHelper;
import com.youku.usercenter.passport.e.DeviceInfo;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.e.ToastUtils;
import com.youku.usercenter.passport.view.LoadingButton;

public class AuthActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Only STATE_NORMAL and STATE_EXPIRE are used; updateState ignores any other value and leaves
     * the views as they were.
     */
    private int state = STATE_NORMAL;
    private static final int STATE_NORMAL = 0;
    private static final int STATE_EXPIRE = 1;

    private TextView cancelButton;
    private ImageView closeButton;
    private ImageView qrImage;
    private TextView descText;
    LoadingButton confirmButton;

    private String authCode;
    private String authUrl;
    private String shortUrl;

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.passport_close);
        qrImage = (ImageView) findViewById(R.id.passport_qrcode_auth_image);
        descText = (TextView) findViewById(R.id.passport_qrcode_confirm_des);
        confirmButton = (LoadingButton) findViewById(R.id.passport_auth_confirm);
        confirmButton.setDefaultText(getString(R.string.passport_qrcode_auth_button_normal));
        cancelButton = (TextView) findViewById(R.id.passport_qrcode_cancel);

        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // The theme's main color tints the shared button background. Any failure here is only
        // logged, for example a ClassCastException when the drawable is not a GradientDrawable,
        // and the button keeps its layout background.
        PassportConfig.PassportTheme theme = PassportManager.getInstance().getConfig().mTheme;
        try {
            GradientDrawable gd = (GradientDrawable) getResources().getDrawable(R.drawable.passport_button_bg);
            gd.setColor(theme.getMainColor());
            confirmButton.setBackgroundDrawable(DeviceInfo.createButtonBackground(gd));
        } catch (Exception e) {
            PassportLog.printStack(e);
        }
    }

    private void updateState(int state) {
        if (state == STATE_NORMAL) {
            this.state = STATE_NORMAL;
            qrImage.setImageResource(R.drawable.passport_qrcode_login);
            confirmButton.setText(R.string.passport_qrcode_auth_button_normal);
            descText.setText(R.string.passport_qrcode_auth_desc);
            descText.setTextColor(getResources().getColor(R.color.passport_qrcode_auth_desc));
            cancelButton.setVisibility(View.VISIBLE);
        } else if (state == STATE_EXPIRE) {
            this.state = STATE_EXPIRE;
            qrImage.setImageResource(R.drawable.passport_qrcode_expire);
            confirmButton.setText(R.string.passport_qrcode_auth_button_expire);
            descText.setText(R.string.passport_qrcode_auth_expire);
            descText.setTextColor(getResources().getColor(R.color.passport_qrcode_auth_expire));
            cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * Static entry point so other classes in this package can switch the screen state without
     * access to the private method.
     */
    static void updateState(AuthActivity activity, int state) {
        activity.updateState(state);
    }

    private void confirmQrLogin() {
        // The button enters its loading state first; onClick checks isLoading, so taps made while
        // it is still loading do not send another request.
        confirmButton.startLoading();
        PassportManager.getInstance().authQrLogin(new AuthQrCallback(this), shortUrl, authCode, authUrl);
    }

    @Override
    public void onBackPressed() {
        // Only an expired screen sets result 1000; otherwise the result is left as the activity
        // default.
        if (state == STATE_EXPIRE) {
            setResult(1000);
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingHelper.updatePage(this, "page_loginbyqrcodeconfirm", "a2h21.8281911", null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PassportManager.getInstance().isInitialized()) {
            ToastUtils.showNotInitialized(this);
            finish();
            return;
        }
        Intent intent = getIntent();
        if (intent == null) {
            setResult(1000);
            finish();
            return;
        }
        Bundle bundle = intent.getExtras();
        // The screen goes on if any one of the three values is non-empty; for example, only
        // short_url set is enough. All three are still passed on, even the ones that are null.
        if (bundle == null || (TextUtils.isEmpty(bundle.getString("auth_code")) &&
                TextUtils.isEmpty(bundle.getString("auth_url")) &&
                TextUtils.isEmpty(bundle.getString("short_url")))) {
            setResult(1000);
            finish();
            return;
        }
        authCode = bundle.getString("auth_code");
        authUrl = bundle.getString("auth_url");
        shortUrl = bundle.getString("short_url");
        setContentView(R.layout.passport_auth_qrlogin);
        initViews();
        // initViews must run first because updateState writes to the views it looks up.
        updateState(STATE_NORMAL);
    }

    @Override
    public void onClick(View view) {
        // In the expired state both cancel and close also return 1000. Tracking runs after finish
        // because finish only schedules the teardown.
        if (view == cancelButton || view == closeButton) {
            if (state == STATE_EXPIRE) {
                setResult(1000);
            }
            finish();
            if (view == cancelButton) {
                TrackingHelper.trackControlClick("page_loginbyqrcodeconfirm", "YKLoginByQrcodeCancelClick", "a2h21.8281911.2.1");
            } else {
                TrackingHelper.trackControlClick("page_loginbyqrcodeconfirm", "YKLoginByQrcodeCloseClick", "a2h21.8281911.3.1");
            }
        } else if (view == confirmButton) {
            // In the normal state, taps made while loading are dropped. In the expired state the
            // button closes the screen with result 1000. The confirm click is tracked either way.
            if (state == STATE_NORMAL) {
                if (!confirmButton.isLoading()) {
                    confirmQrLogin();
                }
            } else {
                setResult(1000);
                finish();
            }
            TrackingHelper.trackControlClick("page_loginbyqrcodeconfirm", "YKLoginByQrcodeConfirmButtonClick", "a2h21.8281911.1.1");
        }
    }

}
