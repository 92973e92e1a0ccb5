package com.youku.usercenter.passport;

/**
 * What a passport web page may call on the bridge the library adds to its WebView
 * ("HYPassportJSBridge").
 */
public interface IPassportJSBridge {
    /**
     * Sends action with the JSON data to the passport server. With bSelf a success signs the user
     * in and closes the page (opening redirectUrl when given); otherwise the reply goes to the
     * page's JS function named callback. Returns at once.
     */
    String nativeBypass(String action, String json, boolean bSelf, String redirectUrl,
            String callback);

    /**
     * The page asks to be closed.
     */
    void onCloseWindow();
}
