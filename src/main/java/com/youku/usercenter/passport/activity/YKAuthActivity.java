/*
 * Authorization screen for a calling app identified by auth_app_id, auth_sign and its calling
 * package. Without them, or with no intent, it returns result 1000. Otherwise it runs authPoller.
 * startAuth, also run when a started activity returns RESULT_OK, shows the layout and loads
 * account info through LoadAuthInfoTask, while the confirm button starts BindAccountTask. The
 * activity is also the listener for the avatar download and hands the rounded image to SetAvatar
 * on the UI thread.
 */
package com.youku.usercenter.passport.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.analytics.TrackingHelper;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.net.ImageLoader;
import com.youku.usercenter.passport.result.AuthCodeResult;
import com.youku.usercenter.passport.e.DeviceInfo;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.view.LoadingButton;

import java.util.List;
import java.util.Map;

public class YKAuthActivity extends BaseActivity implements View.OnClickListener, ImageLoader.HttpResponseListener {
    private static final String TAG = YKAuthActivity.class.getSimpleName();
    String appId;
    String authSign;
    String callingPackage;
    Runnable authPoller = new AuthPoller(this);
    ICallback<AuthCodeResult> authCodeCallback = new AuthCodeCallback(this);
    int initRetryCount;
    ImageLoader request;

    private View layoutView;
    View waitingView;
    TextView nicknameView;
    TextView confirmDescView;
    ImageView portraitView;
    LoadingButton confirmButton;
    private ImageView closeButton;

    static void setLayoutVisible(YKAuthActivity activity, boolean vis) {
        activity.setLayoutVisible(vis);
    }

    /**
     * Tracking is updated only when the layout first becomes visible, so repeated calls don't log
     * the page twice. Hiding swaps in the waiting view, but showing does not hide it.
     */
    private void setLayoutVisible(boolean vis) {
        if (vis) {
            if (layoutView.getVisibility() != View.VISIBLE) {
                TrackingHelper.updatePage(this, "page_loginbyyoukugrant", "a2h21.9032339", null);
                layoutView.setVisibility(View.VISIBLE);
            }
            return;
        }
        layoutView.setVisibility(View.GONE);
        waitingView.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        waitingView = findViewById(R.id.yk_auth_waiting);
        layoutView = findViewById(R.id.yk_auth_layout);
        closeButton = (ImageView) findViewById(R.id.passport_close);
        portraitView = (ImageView) findViewById(R.id.passport_auth_portrait);
        nicknameView = (TextView) findViewById(R.id.passport_auth_nickname);
        confirmDescView = (TextView) findViewById(R.id.passport_auth_confirm_desc);
        confirmButton = (LoadingButton) findViewById(R.id.passport_auth_confirm);
        confirmButton.setDefaultText(getString(R.string.passport_auth_confirm));
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            setResult(1000);
            finish();
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            appId = bundle.getString("auth_app_id");
            authSign = bundle.getString("auth_sign");
            // getCallingPackage returns null unless the activity was started for a result, so a
            // plain startActivity launch fails the check below.
            callingPackage = getCallingPackage();
        }

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(authSign) || TextUtils.isEmpty(callingPackage)) {
            setResult(1000);
            finish();
            return;
        }

        setContentView(R.layout.passport_yk_auth_login);
        initViews();
        // onCreate runs on the UI thread, so runOnUiThread runs the poller right away instead of
        // posting it.
        runOnUiThread(authPoller);
    }

    final void startAuth() {
        setLayoutVisible(true);
        new LoadAuthInfoTask(this, null).executeTask();
    }

    @Override
    public void onTimeout() {
        PassportLog.debug(TAG, "Request portrait fail");
    }

    @Override
    public void onResponse(Map<String, List<String>> headers, byte[] responseData) {
        // The bytes are turned into a rounded drawable inside this callback; only applying it is
        // moved onto the UI thread.
        Resources resources = getResources();
        RoundedBitmapDrawable drawable = DeviceInfo.createRoundedDrawable(resources, responseData);
        runOnUiThread(new SetAvatar(this, drawable));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK from the started activity, including a cancel, ends this
        // screen with result 1000.
        if (Activity.RESULT_OK == resultCode) {
            startAuth();
        } else {
            setResult(1000);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.request != null) {
            this.request.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        if (closeButton == view) {
            setResult(1000);
            finish();
            TrackingHelper.trackControlClick("page_loginbyyoukugrant", "YKLoginByGrantCloseClick", "a2h21.9032339.1.1");
        } else if (confirmButton == view) {
            // The loading state blocks repeat taps, so each tap that gets through starts one
            // BindAccountTask.
            if (!confirmButton.isLoading()) {
                confirmButton.startLoading();
                new BindAccountTask(this, null).executeTask();
                TrackingHelper.trackControlClick("page_loginbyyoukugrant", "YKLoginByGrantConfirmButtonClick", "a2h21.9032339.2.1");
            }
        }
    }

    protected void onPause() {
        super.onPause();
        // Once the user is logged in, the screen closes whenever it leaves the foreground.
        if (PassportManager.getInstance().isLogin()) {
            finish();
        }
    }
}
