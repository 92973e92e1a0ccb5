/*
 * Runnable that reloads a WebView when executed.
 */
package com.youku.usercenter.passport;

import android.webkit.WebView;

import com.youku.usercenter.passport.e.PassportLog;

/**
 * WebView.reload
 */
class WebViewReloader implements Runnable {

    final WebView webView;
    final PassportService passportService;

    WebViewReloader(PassportService passportService, WebView webView) {
        this.passportService = passportService;
        this.webView = webView;
    }


    @Override
    public void run() {
        // Exceptions from reload are logged and swallowed, so the executing thread never sees
        // them.
        try {
            webView.reload();
        } catch (Exception e) {
            PassportLog.printStack(e);
        }
    }
}
