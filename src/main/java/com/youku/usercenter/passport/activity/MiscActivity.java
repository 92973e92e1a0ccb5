/*
 * Host activity for single-purpose passport pages, chosen by the type extra: webview, bindmobile,
 * verifydevice or qq_oauth. Each page is a fragment placed into a FrameLayout built in code with
 * id passport_root. resumePageTracking is overridden to finish, so the activity closes once
 * BaseActivity sees its fragment list become empty again.
 */
package com.youku.usercenter.passport.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.fragment.BindNewMobileFragment;
import com.youku.usercenter.passport.fragment.QQAuthFragment;
import com.youku.usercenter.passport.fragment.RecommendBindFragment;
import com.youku.usercenter.passport.fragment.SecurityDeviceFragment;
import com.youku.usercenter.passport.fragment.WebViewFragment;
import com.youku.usercenter.passport.e.DeviceInfo;
import com.youku.usercenter.passport.e.ToastUtils;
import com.youku.usercenter.passport.result.LoginResult;

import java.util.ArrayList;

public class MiscActivity extends BaseActivity {
    private String type;

    /**
     * The device check page for a login the server did not trust, as the login and SMS login
     * screens open it.
     */
    public static Intent verifyDeviceIntent(Context context, LoginResult result, String passport, String loginType) {
        Intent intent = new Intent(context, MiscActivity.class);
        intent.putExtra("type", "verifydevice");
        intent.putExtra("mobile", result.mMobile);
        intent.putExtra("region", result.mRegion);
        intent.putExtra("maskMobile", result.mMaskMobile);
        intent.putExtra("ytid", result.mYtid);
        intent.putExtra("passport", passport);
        intent.putExtra("login_type", loginType);
        intent.putExtra("modifyMobileText", result.mModifyMobileText);
        intent.putExtra("modifyMobileUrl", result.mModifyMobileUrl);
        return intent;
    }

    /**
     * Without an initialized manager, or with no extras, the activity finishes at once.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PassportManager.getInstance().isInitialized()) {
            ToastUtils.showNotInitialized(this);
            finish();
        } else if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                handleIntentType(bundle);
            } else {
                finish();
            }
        }
    }

    private void handleIntentType(Bundle bundle) {
        // Every branch below adds its fragment to this id, so the container must be in place
        // before the type is read.
        FrameLayout rootView = new FrameLayout(this);
        rootView.setId(R.id.passport_root);
        setContentView(rootView);
        this.type = bundle.getString("type");
        if (TextUtils.equals(this.type, "webview")) {
            String url = bundle.getString("url");
            if (TextUtils.isEmpty(url)) {
                finish();
            } else {
                showWebView(url, bundle.getString("title"), bundle.getStringArrayList("extraStrings"));
            }
        } else if (TextUtils.equals(this.type, "bindmobile")) {
            // When both mobile and maskMobile are present, RecommendBindFragment is shown; if
            // either is empty, BindNewMobileFragment is shown instead.
            String mobile = bundle.getString("mobile");
            String maskMobile = bundle.getString("maskMobile");
            Class<?> clazz;
            if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(maskMobile)) {
                clazz = BindNewMobileFragment.class;
            } else {
                clazz = RecommendBindFragment.class;
            }
            DeviceInfo.showFragment(this, clazz, R.id.passport_root, bundle, false);
        } else if (TextUtils.equals(this.type, "verifydevice")) {
            // Reads the extras that verifyDeviceIntent puts in.
            DeviceInfo.showFragment(this, SecurityDeviceFragment.class, R.id.passport_root, bundle, false);
        } else if (TextUtils.equals(this.type, "qq_oauth")) {
            String url = bundle.getString("url");
            if (TextUtils.isEmpty(url)) {
                finish();
            } else {
                showQqOauth(url, getResources().getString(R.string.passport_qq_auth));
            }
        } else {
            // An unknown or missing type closes the activity.
            finish();
        }
    }

    /**
     * Called by BaseActivity when the last fragment detaches, so closing the page also closes this
     * host.
     */
    public void resumePageTracking() {
        super.resumePageTracking();
        finish();
    }

    private void showWebView(String url, String title, ArrayList<String> extraStrings) {
        // Skips adding a fragment once finish was requested or when there is no URL.
        if (!isFinishing() && !TextUtils.isEmpty(url)) {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            WebViewFragment fragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", title);
            bundle.putStringArrayList("extraStrings", extraStrings);
            fragment.setArguments(bundle);
            transaction.add(R.id.passport_root, fragment);
            // Putting the transaction on the back stack lets onNewIntent pop it.
            // commitAllowingStateLoss commits even after state was saved, at the cost of the
            // transaction being lost if the activity is restored.
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    private void showQqOauth(String url, String title) {
        if (!isFinishing() && !TextUtils.isEmpty(url)) {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            QQAuthFragment fragment = new QQAuthFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", title);
            fragment.setArguments(bundle);
            transaction.add(R.id.passport_root, fragment);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }
}
