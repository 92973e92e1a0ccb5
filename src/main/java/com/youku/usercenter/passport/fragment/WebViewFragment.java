/*
 * Shows a web page inside the passport flow and lets trusted pages drive native login through a
 * JavaScript bridge. onAttach reads url, title and extraStrings from the arguments and closes at
 * once if url is missing. initViews configures the WebView, installs the bridge and the page and
 * chrome clients, then loads url. PageClient keeps currentUrl up to date; the bridge checks that
 * URL's host against trusted domains before nativeBypass sends a request to the passport service
 * with a BypassCallback. Answers reach the page through a posted JsEvaluateTask that calls the
 * page's named callback with JSON.
 */
package com.youku.usercenter.passport.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.usercenter.passport.IPassportJSBridge;
import com.youku.usercenter.passport.LoginStateManager;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.e.ActivityUtils;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.view.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WebViewFragment extends BaseFragment implements View.OnClickListener {
    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Page titles fill the header only when no title argument was supplied.
            if (TextUtils.isEmpty(WebViewFragment.this.title)) {
                titleView.setText(title);
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onCloseWindow(WebView window) {
            // When the page asks to close its window, the whole fragment closes.
            closeFragment();
        }
    }

    protected class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links open the dialer instead of loading. Returning true stops WebView
            // navigation even when the dialer cannot be started.
            if (url.startsWith("tel:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    PassportLog.printStack(e);
                }
                return true;
            }
            // When PassportManager reports that it handles the URL, the WebView does not load it
            // and the fragment closes.
            if (PassportManager.getInstance().shouldOverrideUrlLoading(view, url)) {
                closeFragment();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // currentUrl is updated when a load starts, so checkHost judges the page now loading
            // rather than the last one that finished.
            currentUrl = url;
            progressBar.setStart();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setFinish();
            super.onPageFinished(view, url);
        }
    }

    class JsBridge implements IPassportJSBridge {
        final WebViewFragment fragment = WebViewFragment.this;

        /**
         * Fetched on the first checkHost call. If the manager returns null, the field stays null
         * and the fetch is retried on the next call.
         */
        private List<String> mTrustDomains;

        /**
         * Comparison is case-sensitive. A leading dot does not change the result: both .a.com and
         * a.com match a.com and x.a.com, but not xa.com. A null host or empty domain never
         * matches.
         */
        private boolean matchesDomain(String host, String domain) {
            if (host == null || TextUtils.isEmpty(domain)) {
                return false;
            }
            if (domain.startsWith(".")) {
                return host.endsWith(domain) || host.equals(domain.substring(1));
            }
            return host.equals(domain) || host.endsWith("." + domain);
        }

        /**
         * Trusts the current page's host when it matches any stored trust domain. With no stored
         * list, or an empty one, only the two built-in domains below are accepted.
         */
        private boolean checkHost() {
            if (mTrustDomains == null) {
                mTrustDomains = LoginStateManager.getInstance(WebViewFragment.this.getActivity())
                    .getTrustDomains();
            }
            if (mTrustDomains != null && mTrustDomains.size() > 0) {
                Uri uri = Uri.parse(currentUrl);
                String host = uri.getHost();
                int size = mTrustDomains.size();
                for (int i = 0; i < size; i++) {
                    if (matchesDomain(host, mTrustDomains.get(i))) {
                        return true;
                    }
                }
                return false;
            }
            else {
                Uri uri = Uri.parse(currentUrl);
                String host = uri.getHost();
                return matchesDomain(host, "account.passport.example") || matchesDomain(host, "id.passport.example");
            }
        }

        /**
         * A null result is replaced by an object holding only a fixed resultMsg, so the page
         * callback always gets a JSON object. If building it throws, the error is logged and the
         * page gets no call.
         */
        public void doCallback(String strCallback, JSONObject result) {
            try {
                if (result == null) {
                    result = new JSONObject();
                    result.put("resultMsg", "\u7cfb\u7edf\u5f00\u5c0f\u5dee\uff0c\u8bf7\u91cd\u8bd5");
                }
                evaluateJs(strCallback, result.toString());
            } catch (Exception e) {
                PassportLog.printStack(e);
            }
        }

        /**
         * Page script calls this on a WebView background thread, not the UI thread. It always
         * returns an empty string; the real answer arrives through the named callback. An
         * untrusted host, invalid JSON or any exception produces the default error callback, and
         * an untrusted host sends no request.
         */
        @JavascriptInterface
        public String nativeBypass(final String action, final String json, final boolean bSelf,
                                   final String redirectUrl, final String callback) {
            try {
                if (!checkHost()) {
                    doCallback(callback, null);
                    return "";
                }
                // fromSite is the first extra string, and only when at least two are present;
                // BypassCallback reads the login type from index 1 under the same condition.
                String fromSite = null;
                if (WebViewFragment.this.extraStrings != null
                    && WebViewFragment.this.extraStrings.size() > 1) {
                    fromSite = WebViewFragment.this.extraStrings.get(0);
                }

                JSONObject data = new JSONObject(json);
                // bSelf goes to the service and also becomes the BypassCallback navigate flag.
                // True means success is handled natively, and false means the result goes back to
                // the page.
                PassportManager.getInstance().getService().bypass(new BypassCallback(this, bSelf, redirectUrl, callback), action, data, bSelf, fromSite);
            } catch (Exception e) {
                PassportLog.printStack(e);
                doCallback(callback, null);
            }

            return "";
        }

        @JavascriptInterface
        public void onCloseWindow() {
            closeFragment();
        }
    }

    protected WebView webView;

    /**
     * Initial page from the arguments, loaded once in initViews.
     */
    private String url;
    /**
     * URL of the last page whose load started; JsBridge.checkHost reads it.
     */
    private String currentUrl;
    private ImageView backButton;
    private TextView titleView;

    /**
     * Fixed header title from the arguments. When it is empty, page titles are shown instead.
     */
    private String title;
    private ProgressBar progressBar;

    /**
     * Optional argument list. Index 0 is sent as fromSite and index 1 is stored as the login type,
     * each only when the list has at least two entries.
     */
    ArrayList<String> extraStrings;

    /**
     * Posting to the WebView moves the JavaScript call onto the UI thread, since bridge calls
     * arrive on another thread. Calls made before initViews assigns webView are dropped.
     */
    private void evaluateJs(String strCallback, String strData) {
        if (webView != null) {
            webView.post(new JsEvaluateTask(this, strCallback, strData));
        }
    }

    /**
     * Replaces the base initViews without calling it, so the base bottom-background rule does not
     * apply here.
     */
    @Override
    protected void initViews() {
        backButton = (ImageView) layout.findViewById(R.id.passport_back);
        backButton.setOnClickListener(this);

        titleView = ((TextView) layout.findViewById(R.id.passport_webview_title));
        titleView.setText(title);

        ActivityUtils.applyStatusBar(getActivity());

        webView = (WebView) layout.findViewById(R.id.passport_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Stops the WebView from offering to save passwords entered in forms.
        webView.getSettings().setSavePassword(false);
        // Removes JavaScript objects that some older Android WebView versions add on their own, so
        // page script cannot reach them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // Page script reaches the bridge as HYPassportJSBridge.
        webView.addJavascriptInterface(new JsBridge(), "HYPassportJSBridge");
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new ChromeClient());
        progressBar = (ProgressBar) layout.findViewById(R.id.passport_webview_progressbar);
        progressBar.setColor(PassportManager.getInstance().getConfig().mTheme.getMainColor());

        // An empty url leaves the WebView blank; onAttach has already asked to close in that case.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Bundle bundle = getArguments();
        // Missing arguments or an empty url close the fragment right away, and url, title and
        // extraStrings stay null.
        if (bundle == null || TextUtils.isEmpty(bundle.getString("url"))) {
            PassportLog.error("arguments not enough from server");
            closeFragment();
        }
        else {
            url = bundle.getString("url");
            title = bundle.getString("title");
            extraStrings = bundle.getStringArrayList("extraStrings");
        }

    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            closeFragment();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        inflateContent(inflater, container, R.layout.passport_webview);
        // Renders the whole fragment, WebView included, with a software layer instead of hardware.
        layout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        return layout;
    }

    @Override
    public void onDestroy() {
        // Releases the WebView. webView stays null when the views were never created.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
