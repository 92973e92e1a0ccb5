/*
 * Calls a page function by loading javascript:name(argument) in the fragment's WebView, so cb with
 * {"a":1} becomes javascript:cb({"a":1}). The argument must already be JavaScript text such as
 * JSON.
 */
package com.youku.usercenter.passport.fragment;

final class JsEvaluateTask implements Runnable {
    final WebViewFragment fragment;
    final String functionName;
    final String argument;

    JsEvaluateTask(WebViewFragment fragment, String functionName, String argument) {
        this.fragment = fragment;
        this.functionName = functionName;
        this.argument = argument;
    }

    @Override
    public void run() {
        String url = "javascript:" + functionName
                + "(" + argument + ")";
        fragment.webView.loadUrl(url);
    }
}
