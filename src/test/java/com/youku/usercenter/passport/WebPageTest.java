/*
 * Robolectric tests of the web pages the library shows in MiscActivity and of the
 * HYPassportJSBridge object it adds to them. setUp inits with the global config, then waits until
 * the config's md5 is stored, so every test runs with that config loaded. open builds the
 * activity, reports the page start to the WebViewClient and returns the WebView's shadow. Bridge
 * calls are made directly on the interface object, and their answers are read from the javascript:
 * url the page last loaded. The native login is a plain Activity, so passNativeLogin can open and
 * close it to drive the reload and callback paths.
 */
package com.youku.usercenter.passport;

import static com.youku.usercenter.passport.PassportTestSupport.config;
import static com.youku.usercenter.passport.PassportTestSupport.init;
import static com.youku.usercenter.passport.PassportTestSupport.server;
import static com.youku.usercenter.passport.PassportTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.youku.usercenter.passport.activity.LoginActivity;
import com.youku.usercenter.passport.activity.MiscActivity;
import com.youku.usercenter.passport.remote.RemoteCallback;
import com.youku.usercenter.passport.standin.PassportServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    /**
     * Page url whose host matches the login and welcome urls used below. A page on another host
     * gets no result from the bridge.
     */
    private static final String TRUSTED = "https://m.passport.example/risk";

    private PassportManager manager;
    private MiscActivity page;

    /** Inits with the global config applied; a plain Activity stands for the native login. */
    @Before
    public void setUp() throws Exception {
        PassportConfig config = config().build();
        config.mLoginActivity = Activity.class;
        manager = init(config);
        // Idling the main looper for 120 seconds lets work scheduled at startup run. The wait
        // below then blocks until the config's md5 has been stored.
        shadowOf(Looper.getMainLooper()).idleFor(120, TimeUnit.SECONDS);
        waitFor(() -> LoginStateManager.getInstance(config.mContext).getConfigMd5() != null);
    }

    /** Opens url in MiscActivity as the library's starters do; returns the page's WebView. */
    private ShadowWebView open(Intent intent) {
        page = Robolectric.buildActivity(MiscActivity.class, intent).setup().get();
        // The main looper is idled after setup so that work posted during creation has run before
        // the WebView is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = page.findViewById(R.id.passport_webview);
        // the page starts loading, as the WebView reports it
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        return shadowOf(web);
    }

    private ShadowWebView open(String url) {
        return open(new Intent(RuntimeEnvironment.getApplication(), MiscActivity.class)
                .putExtra("type", "webview").putExtra("url", url));
    }

    private static IPassportJSBridge bridge(ShadowWebView web) {
        // The bridge is looked up under the name page scripts use. The cast fails if some other
        // object was added under that name.
        return (IPassportJSBridge) web.getJavascriptInterface("HYPassportJSBridge");
    }

    /** The script the page's callback was called with, once it comes. */
    private static String called(ShadowWebView web, String callback) throws Exception {
        // Each bridge answer arrives as a loaded javascript: url that starts with the callback
        // name, so polling the last loaded url finds it. String.valueOf turns a null url into
        // "null", so the check cannot throw before the first load.
        waitFor(() -> String.valueOf(web.getLastLoadedUrl()).startsWith("javascript:" + callback));
        return web.getLastLoadedUrl();
    }

    /** The native login screen opens, then closes. */
    private static void passNativeLogin() {
        Application app = RuntimeEnvironment.getApplication();
        // The next started activity is taken rather than peeked, so later checks see only later
        // starts. Destroying the login screen is the step the reload and callback tests wait on.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity.class.getName(), login.getComponent().getClassName());
        Robolectric.buildActivity(Activity.class, login).setup().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void riskAnswerFromALoginOpensThePage() throws Exception {
        // riskUrl on the user makes the server answer this login with a risk page. The login
        // screen must then start MiscActivity on that url and stay signed out.
        server().addUser("web-risk", "pw-0", null).riskUrl = TRUSTED;
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.passport_username)).setText("web-risk");
        ((EditText) login.findViewById(R.id.passport_password)).setText("pw-0");
        login.findViewById(R.id.passport_button).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MiscActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(TRUSTED, open(intent).getLastLoadedUrl());
        assertFalse(manager.isLogin());
    }

    @Test
    public void pageOpensWithItsTitleAndBridge() throws Exception {
        ShadowWebView web = open(new Intent(RuntimeEnvironment.getApplication(), MiscActivity.class)
                .putExtra("type", "webview").putExtra("url", TRUSTED).putExtra("title", "Help"));
        assertEquals(TRUSTED, web.getLastLoadedUrl());
        assertEquals("Help", ((TextView) page.findViewById(R.id.passport_webview_title)).getText().toString());
        assertTrue(bridge(web) != null);
    }

    @Test
    public void trustedPageSignsInThroughTheBridge() throws Exception {
        PassportServer.User user = server().addUser("web-login", "pw-1", "13900000071");
        Application app = RuntimeEnvironment.getApplication();
        // extraStrings carries the login type that a bridge login records; here h5_risk ends up as
        // login_type in the passport_state preferences.
        ArrayList<String> extra = new ArrayList<String>(Arrays.asList("youku", "h5_risk"));
        ShadowWebView web = open(new Intent(app, MiscActivity.class).putExtra("type", "webview")
                .putExtra("url", TRUSTED).putStringArrayListExtra("extraStrings", extra));
        // With the third argument true, a successful result ends the page: it finishes with
        // RESULT_OK, the session holds the server's sToken, and the welcome url opens in a new
        // page.
        bridge(web).nativeBypass("h5Login.json", "{\"passport\":\"web-login\",\"password\":\"pw-1\"}",
                true, "https://m.passport.example/welcome", "done");
        waitFor(() -> page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(manager.isLogin());
        assertEquals(user.sToken, manager.getSToken());
        assertEquals("h5_risk", app.getSharedPreferences("passport_state", 0).getString("login_type", null));
        assertEquals("https://m.passport.example/welcome", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void trustedPageGetsPlainDataInItsCallback() throws Exception {
        server().addUser("web-data", "pw-2", "13900000072");
        ShadowWebView web = open(TRUSTED);
        // With false, the page stays open and the server's answer goes to the onMask callback. The
        // masked mobile keeps the first three and last four digits, so 13900000072 becomes
        // 139****0072.
        bridge(web).nativeBypass("maskMobile.json", "{\"passport\":\"web-data\"}", false, null, "onMask");
        assertTrue(called(web, "onMask").contains("139****0072"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void failedBypassAnswersThePageAndKeepsItOpen() throws Exception {
        server().addUser("web-fail", "pw-3", "13900000073");
        ShadowWebView web = open(TRUSTED);
        // A wrong password sends the server's error resultCode to the callback instead of closing
        // the page or signing in.
        bridge(web).nativeBypass("h5Login.json", "{\"passport\":\"web-fail\",\"password\":\"bad\"}",
                true, null, "done");
        assertTrue(called(web, "done").contains("\"resultCode\":" + PassportServer.PASSWORD_ERROR));
        assertFalse(manager.isLogin());
        assertFalse(page.isFinishing());
    }

    @Test
    public void untrustedPageGetsNothingFromTheBridge() throws Exception {
        PassportServer.User user = server().addUser("web-evil", "pw-4", "13900000074");
        // A page on another host still gets its callback, but with no resultCode in it, and the
        // server never issues an sToken.
        ShadowWebView web = open("https://evil.example/risk");
        bridge(web).nativeBypass("h5Login.json", "{\"passport\":\"web-evil\",\"password\":\"pw-4\"}",
                true, null, "done");
        assertFalse(called(web, "done").contains("resultCode"));
        assertNull(user.sToken);
        assertFalse(manager.isLogin());
    }

    @Test
    public void loginUrlOpensTheNativeLoginAndReloadsAfterIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WebView web = new WebView(app);
        // A help url is left to the WebView, and no activity starts. A login url is taken over and
        // opens the native login, and the WebView reloads only once that login closes.
        assertFalse(manager.shouldOverrideUrlLoading(web, "https://m.passport.example/help"));
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertTrue(manager.shouldOverrideUrlLoading(web, "https://m.passport.example/login?from=h5"));
        assertEquals(0, shadowOf(web).getReloadInvocations());
        passNativeLogin();
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void h5ToNativeLoginAnswersWhenTheLoginCloses() throws Exception {
        // A one-element array lets the anonymous callback store the code it hears; -1 means it has
        // not been called.
        final int[] heard = {-1};
        manager.h5ToNativeLogin(new RemoteCallback() {
            @Override
            public void onResult(int code, String msg) {
                heard[0] = code;
            }

            @Override
            public android.os.IBinder asBinder() {
                return null;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // No answer arrives while the login screen is still open; closing it answers with code 0.
        assertEquals(-1, heard[0]);
        passNativeLogin();
        assertEquals(0, heard[0]);
    }
}
