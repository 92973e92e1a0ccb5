package com.youku.usercenter.passport.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.youku.usercenter.passport.PassportManager;

/**
 * QQ web login (MiscActivity "qq_oauth"): shows the OAuth page and, once the page goes to the
 * configured redirect URL, closes the activity with RESULT_OK and the access_token and expires_in
 * of the redirect (request 11101, read by QqOAuthHandler). A redirect without a token, such as a
 * refusal, closes it with RESULT_CANCELED.
 */
public class QQAuthFragment extends WebViewFragment {

    private class OAuthClient extends PageClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleRedirect(url) || super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A server-side redirect may reach here without shouldOverrideUrlLoading.
            if (!handleRedirect(url)) {
                super.onPageStarted(view, url, favicon);
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        webView.setWebViewClient(new OAuthClient());
    }

    /**
     * Returns false for any URL but the redirect one. The implicit grant puts the values in the
     * fragment of the redirect URL (#access_token=..&expires_in=..), an error in its query.
     */
    boolean handleRedirect(String url) {
        String redirectUrl = PassportManager.getInstance().getConfig().mQQLoginOAuthRedirectUrl;
        if (url == null || TextUtils.isEmpty(redirectUrl) || !url.startsWith(redirectUrl)) {
            return false;
        }
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        Uri uri = Uri.parse(url);
        String params = uri.getEncodedFragment() != null ? uri.getEncodedFragment() : uri.getEncodedQuery();
        String accessToken = null;
        String expiresIn = null;
        for (String pair : TextUtils.isEmpty(params) ? new String[0] : params.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && "access_token".equals(pair.substring(0, eq))) {
                accessToken = Uri.decode(pair.substring(eq + 1));
            } else if (eq > 0 && "expires_in".equals(pair.substring(0, eq))) {
                expiresIn = Uri.decode(pair.substring(eq + 1));
            }
        }
        Intent data = new Intent();
        data.putExtra("access_token", accessToken);
        data.putExtra("expires_in", expiresIn);
        activity.setResult(TextUtils.isEmpty(accessToken) ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        activity.finish();
        return true;
    }
}
