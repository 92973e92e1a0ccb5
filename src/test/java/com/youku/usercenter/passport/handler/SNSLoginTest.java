package com.youku.usercenter.passport.handler;

import static com.youku.usercenter.passport.PassportTestSupport.config;
import static com.youku.usercenter.passport.PassportTestSupport.init;
import static com.youku.usercenter.passport.PassportTestSupport.server;
import static com.youku.usercenter.passport.PassportTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.opensdk.IOpenSDKComponent;
import com.youku.usercenter.passport.PassportConfig;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.PassportTestSupport.Recorder;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.activity.LoginActivity;
import com.youku.usercenter.passport.activity.MiscActivity;
import com.youku.usercenter.passport.activity.YKAuthActivity;
import com.youku.usercenter.passport.e.ToastUtils;
import com.youku.usercenter.passport.result.SNSAuthResult;
import com.youku.usercenter.passport.result.SNSLoginResult;
import com.youku.usercenter.passport.result.SNSSignResult;
import com.youku.usercenter.passport.standin.PassportServer;
import com.youku.usercenter.passport.view.SNSLoginGroup;

import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * Third-party login from the login screen: each site's handler, the other app's answer (played
 * by the test through the host's onActivityResult) and the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SNSLoginTest {
    /**
     * The message expected when the other app reports a cancel, and the failure message of an
     * Alipay authorize that is refused.
     */
    static final String CANCEL = "已取消登录";

    static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    static void idle() {
        // Runs only tasks already due on the main looper; the looper clock does not move forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first, pre-order search that returns the first view of the type, the given view itself
     * included, or null when none matches. The loop condition checks instanceof on each pass, so a
     * leaf ends it at once.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * True when the view or any descendant is a TextView whose text equals the given string
     * exactly; used to find a tip added under the root.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the site's icon; returns what the login started for a result, waiting for it. */
    static IntentForResult tap(Activity activity, String site) throws Exception {
        SNSLoginGroup group = find(activity.getWindow().getDecorView(), SNSLoginGroup.class);
        // Lets posted layout work run before asking which site items are shown.
        idle();
        if (group.findItemView(site) == null) {
            // past the first row: the screen's control shows the rest
            activity.findViewById(R.id.passport_sns_more).performClick();
            idle();
        }
        group.findItemView(site).performClick();
        // Every site reached through tap must start an activity for a result; WeChat, which is
        // started without asking for a result, is clicked directly instead.
        return awaitStarted(activity);
    }

    static IntentForResult awaitStarted(Activity activity) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** An account with a mobile, linked to the site's user. */
    static PassportServer.User linked(String site, String tuid) throws Exception {
        // The account name is site and user id. The mobile is "139" plus the absolute remainder of
        // the id's hash by 100000000, so one to eight more digits with no zero padding; abs cannot
        // overflow because the remainder's magnitude is below 100000000.
        PassportServer.User user = server().addUser(site + "-" + tuid, "secret1", "139" + Math.abs(tuid.hashCode() % 100000000));
        user.binds.put(site, tuid);
        return user;
    }

    static void assertSignedIn(Activity activity, PassportServer.User user) throws Exception {
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(user.ytid, PassportManager.getInstance().getAccount().ytid);
        assertTrue(PassportManager.getInstance().isLogin());
    }

    static void install(String packageName, Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // A single signature, so any signature check on the package sees only this one.
        info.signatures = new Signature[]{signature};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Used both to register the authorize screen and to check that the grant intent targets it
     * explicitly.
     */
    static final ComponentName OWN_APP = new ComponentName("com.example.ownapp", YKAuthActivity.class.getName());

    /** Installs an own app whose authorize screen answers ToastUtils.AUTHORIZE_ACTION. */
    static void installOwnApp() throws Exception {
        install(OWN_APP.getPackageName(), new Signature("cafe01"));
        IntentFilter filter = new IntentFilter(ToastUtils.AUTHORIZE_ACTION);
        // Android only resolves an implicit startActivity intent to activities whose filter lists
        // CATEGORY_DEFAULT, so the filter carries it for the authorize action to reach OWN_APP.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(OWN_APP);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(OWN_APP, filter);
    }

    static void qqAnswers(Activity activity, IntentForResult login, String openId) {
        // Delivers the QQ SDK's success payload: a JSON string with a token built from the open
        // id, the open id itself and expires_in 7776000 seconds, that is 90 days.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("key_response",
                "{\"access_token\":\"t-" + openId + "\",\"openid\":\"" + openId + "\",\"expires_in\":7776000}"));
    }

    @Test
    public void qqSignsInThroughTheSdk() throws Exception {
        init();
        PassportServer.User user = linked("qzone", "qq-open-1");
        LoginActivity activity = open();
        IntentForResult login = tap(activity, "qzone");
        // The SDK path must send Tencent's login action with the configured QQ app id as
        // client_id.
        assertEquals(Tencent.ACTION_LOGIN, login.intent.getAction());
        assertEquals("qq-app", login.intent.getStringExtra("client_id"));
        qqAnswers(activity, login, "qq-open-1");
        assertSignedIn(activity, user);
    }

    @Test
    public void qqSignsInThroughTheOAuthPage() throws Exception {
        PassportConfig config = config().build();
        // Set before init(config) so the manager starts with QQ's web OAuth page instead of the
        // SDK.
        config.mQQLoginUseOAuth = true;
        init(config);
        // The account is linked under the same value the redirect below carries as access token;
        // the sign-in asserted at the end is expected to find the account through that value.
        PassportServer.User user = linked("qzone", "qq-web-token");
        LoginActivity activity = open();
        IntentForResult page = tap(activity, "qzone");
        MiscActivity misc = Robolectric.buildActivity(MiscActivity.class, page.intent).setup().get();
        idle();
        WebView web = misc.findViewById(R.id.passport_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("client_id=qq-app"));
        // The page sends the browser to the redirect URL with the token in its fragment.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                config.mQQLoginOAuthRedirectUrl + "#access_token=qq-web-token&expires_in=7776000"));
        assertTrue(misc.isFinishing());
        // Forwards MiscActivity's result code and intent to the login screen as it would receive
        // them.
        shadowOf(activity).receiveResult(page.intent, shadowOf(misc).getResultCode(), shadowOf(misc).getResultIntent());
        assertSignedIn(activity, user);
    }

    @Test
    public void wechatSignsInWithTheCodeTheHostPassesOn() throws Exception {
        init();
        PassportServer.User user = linked("wechat", "wx-code-1");
        // Reads the WeChat SDK's private WX_APP_SIGNATURE through reflection so the fake
        // com.tencent.mm package carries the signature value the SDK holds.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        install("com.tencent.mm", new Signature((String) signature.get(null)));
        LoginActivity activity = open();
        SNSLoginGroup group = find(activity.getWindow().getDecorView(), SNSLoginGroup.class);
        // Clicked directly rather than through tap, because WeChat is started without a request
        // for a result.
        group.findItemView("wechat").performClick();
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // WeChat answers the host app's WXEntryActivity, which hands the code on.
        PassportManager.getInstance().handleMMAuth("wx-code-1");
        // The linked id equals the code passed to handleMMAuth, so the account is expected to be
        // found by that code.
        assertSignedIn(activity, user);
    }

    @Test
    public void aWechatCodeAnswersABindInFlight() throws Exception {
        init();
        PassportServer.User user = server().addUser("wx-bind", "secret1", "13900000061");
        com.youku.usercenter.passport.CoreTest.login("wx-bind", "secret1").await("onSuccess");
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        install("com.tencent.mm", new Signature((String) signature.get(null)));
        Recorder<com.youku.usercenter.passport.result.Result> bind = new Recorder<>();
        // Starts a bind for the signed-in account from a plain activity; the WeChat code delivered
        // next goes to this pending bind rather than to a login.
        PassportManager.getInstance().SNSAddBind(Robolectric.buildActivity(Activity.class).setup().get(), bind, "wechat");
        PassportManager.getInstance().handleMMAuth("wx-bind-code");
        bind.await("onSuccess");
        // The server records the code itself as the account's WeChat bind.
        assertEquals("wx-bind-code", user.binds.get("wechat"));
    }

    @Test
    public void weiboSignsInThroughSso() throws Exception {
        init();
        PassportServer.User user = linked("sina", "wb-1");
        LoginActivity activity = open();
        // Without the own app installed every site fits in the first row, so the more control is
        // hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.passport_sns_more).getVisibility());
        IntentForResult sso = tap(activity, "sina");
        assertEquals("weibo-app", sso.intent.getStringExtra("appKey"));
        shadowOf(activity).receiveResult(sso.intent, Activity.RESULT_OK, new Intent().putExtra("uid", "wb-1")
                .putExtra("access_token", "wb-token").putExtra("expires_in", "3600"));
        assertSignedIn(activity, user);
    }

    @Test
    public void withSixSitesTheMoreControlShowsWeiboAndFoldsItAgain() throws Exception {
        init();
        // The own app adds the youku site, which pushes sina out of the first row.
        installOwnApp();
        LoginActivity activity = open();
        SNSLoginGroup group = find(activity.getWindow().getDecorView(), SNSLoginGroup.class);
        TextView more = activity.findViewById(R.id.passport_sns_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals(null, group.findItemView("sina"));
        more.performClick();
        idle();
        // Expanded, the control's text switches to the collapse string; a second click restores
        // the expand string and hides sina again.
        assertEquals(activity.getString(R.string.passport_sns_collapse), more.getText().toString());
        group.findItemView("sina").performClick();
        assertEquals("weibo-app", awaitStarted(activity).intent.getStringExtra("appKey"));
        more.performClick();
        idle();
        assertEquals(activity.getString(R.string.passport_sns_expand), more.getText().toString());
        assertEquals(null, group.findItemView("sina"));
    }

    @Test
    public void alipayLinksANewAccountThenSignsIn() throws Exception {
        init();
        LoginActivity activity = open();
        // The first login links the Alipay user to a new account, which has no mobile yet.
        IntentForResult bind = tap(activity, "alipay");
        // No account is linked yet, so the first tap ends on the bind page for a new account; the
        // key in the intent maps to that account's ytid in the server's snsBindKeys.
        assertEquals("bindmobile", bind.intent.getStringExtra("type"));
        assertEquals("alipay", bind.intent.getStringExtra("login_type"));
        String ytid = server().snsBindKeys.get(bind.intent.getStringExtra("key"));
        PassportServer.User user = server().users.get(ytid);
        assertTrue(user.binds.containsKey("alipay"));
        // With a mobile on the account the second Alipay login needs no bind page and signs
        // straight in, hence the plain click with no wait for a started activity.
        user.mobile = "13900000005";
        SNSLoginGroup group = find(activity.getWindow().getDecorView(), SNSLoginGroup.class);
        group.findItemView("alipay").performClick();
        assertSignedIn(activity, user);
    }

    @Test
    public void taobaoSignsInWithTheSessionOfTheTaobaoApp() throws Exception {
        init();
        // The account is linked under the numeric user id SecurityGuard's open SDK derives from
        // tb-open-1, the open id the Taobao answer below carries.
        long uid = SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication()).getOpenSDKComp()
                .analyzeOpenId("tb-open-1", "AppIDKey", "OpenIDSaltKey", IOpenSDKComponent.OPEN_BIZ_UID, "");
        PassportServer.User user = linked("taobao", String.valueOf(uid));
        LoginActivity activity = open();
        IntentForResult login = tap(activity, "taobao");
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("openId", "tb-open-1")
                .putExtra("openSid", "tb-sid").putExtra("nick", "tb-nick"));
        assertSignedIn(activity, user);
    }

    @Test
    public void theOwnAppAuthorizesWithAnAuthCode() throws Exception {
        init();
        PassportServer.User user = server().addUser("own-app-user", "secret1", "13900000006");
        installOwnApp();
        LoginActivity activity = open();
        IntentForResult grant = tap(activity, "youku");
        assertEquals(OWN_APP, grant.intent.getComponent());
        assertFalse(grant.intent.getStringExtra("auth_sign").isEmpty());
        // The own app's grant screen answers with a code the server issued for its account.
        PassportServer.AuthCode code = new PassportServer.AuthCode();
        code.code = "own-app-code";
        code.ytid = user.ytid;
        // Valid for one minute from now, 60000 ms.
        code.expireTime = System.currentTimeMillis() + 60000;
        server().authCodes.put(code.code, code);
        shadowOf(activity).receiveResult(grant.intent, Activity.RESULT_OK, new Intent().putExtra("auth_code", code.code));
        assertSignedIn(activity, user);
    }

    @Test
    public void aCancelInTheOtherAppShowsTheCancelMessage() throws Exception {
        init();
        installOwnApp();
        LoginActivity activity = open();
        for (String site : new String[]{"qzone", "sina", "youku"}) {
            // Reset for each site so the count below covers that site's cancel only; exactly one
            // toast means the cancel message is not shown twice.
            ShadowToast.reset();
            shadowOf(activity).receiveResult(tap(activity, site).intent, Activity.RESULT_CANCELED, null);
            idle();
            assertEquals(site, CANCEL, ShadowToast.getTextOfLatestToast());
            assertEquals(site + " shows its message once", 1, ShadowToast.shownToastCount());
        }
        assertFalse(activity.isFinishing());
        assertFalse(PassportManager.getInstance().isLogin());
    }

    @Test
    public void anUninstalledOwnAppOrWeChatShowsItsMessage() throws Exception {
        init();
        installOwnApp();
        LoginActivity activity = open();
        // Removing the authorize activity leaves the own app without a screen to answer, and no
        // WeChat package is installed in this test, so each click must end in its own message.
        shadowOf(activity.getPackageManager()).removeActivity(OWN_APP);
        SNSLoginGroup group = find(activity.getWindow().getDecorView(), SNSLoginGroup.class);
        group.findItemView("youku").performClick();
        idle();
        assertEquals(activity.getString(R.string.passport_youku_uninstall), ShadowToast.getTextOfLatestToast());
        group.findItemView("wechat").performClick();
        idle();
        assertEquals(activity.getString(R.string.passport_remind_download_mm), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewDeviceOrARiskyAccountOpensItsPage() throws Exception {
        init();
        PassportServer.User user = linked("qzone", "qq-open-2");
        // An unknown device on the first account sends its login to the device check; a risk URL
        // on the second sends it to that page. Neither signs in.
        user.devices.add("another-device");
        linked("qzone", "qq-open-3").riskUrl = "https://m.passport.example/risk";
        LoginActivity activity = open();
        qqAnswers(activity, tap(activity, "qzone"), "qq-open-2");
        Intent verify = awaitStarted(activity).intent;
        assertEquals("verifydevice", verify.getStringExtra("type"));
        assertEquals(user.ytid, verify.getStringExtra("ytid"));
        qqAnswers(activity, tap(activity, "qzone"), "qq-open-3");
        assertEquals("https://m.passport.example/risk", awaitStarted(activity).intent.getStringExtra("url"));
        assertFalse(PassportManager.getInstance().isLogin());
    }

    /**
     * Builds a result carrying only a code and a message, as the handler's failure callbacks take
     * it.
     */
    static SNSLoginResult result(int code, String msg) {
        SNSLoginResult result = new SNSLoginResult();
        result.setResultCode(code);
        result.setResultMsg(msg);
        return result;
    }

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must still be showing, so an earlier dismissed one cannot satisfy the
        // check.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.passport_dialog_message)).getText().toString();
    }

    @Test
    public void errorsShowAsDialogTipOrToast() throws Exception {
        init();
        LoginActivity activity = open();
        // The handler is built directly on the login screen so each result code can be fed in
        // without the other app. Per the assertions, 313 opens a dialog, 590 adds a tip under the
        // root view and other codes fall back to a toast.
        SNSLoginHandler handler = new SNSLoginHandler(activity, "qzone");
        handler.onFailure(result(313, "dialog-313"));
        idle();
        assertEquals("dialog-313", dialogMessage());
        handler.onFailure(result(590, "tip-590"));
        idle();
        assertTrue(shows(activity.findViewById(R.id.passport_root), "tip-590"));
        handler.onFailure(result(1, "toast-1"));
        // A risk intercept without a risk page has nothing to open and shows its message as a
        // toast, which becomes the latest one after the toast for code 1.
        handler.onRiskIntercept(result(316, "risk-without-page"));
        idle();
        assertEquals("risk-without-page", ShadowToast.getTextOfLatestToast());
        // 799 offers the reset-password page.
        handler.onFailure(result(799, "reset-799"));
        idle();
        assertEquals("reset-799", dialogMessage());
        // OK on the 799 dialog starts the webview page for the config's forget-password URL.
        ShadowDialog.getLatestDialog().findViewById(R.id.passport_button_ok).performClick();
        Intent reset = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("webview", reset.getStringExtra("type"));
        assertEquals(PassportManager.getInstance().getConfig().mForgetPasswordUrl, reset.getStringExtra("url"));
    }

    @Test
    public void aPageOfTheLoginReportsItsResult() throws Exception {
        init();
        LoginActivity activity = open();
        SNSLoginHandler handler = new SNSLoginHandler(activity, "sina");
        Recorder<SNSLoginResult> done = new Recorder<SNSLoginResult>();
        // Login starts the site's page for a result; the next line takes that start off the queue,
        // and onActivityResult with request code 1000 must reach the recorder synchronously, since
        // outcome is read with no wait.
        handler.Login(null, done);
        shadowOf(activity).getNextStartedActivityForResult();
        handler.onActivityResult(1000, Activity.RESULT_OK, null);
        assertEquals("onSuccess", done.outcome);
        Recorder<SNSLoginResult> cancelled = new Recorder<SNSLoginResult>();
        handler.Login(null, cancelled);
        handler.onActivityResult(1000, Activity.RESULT_CANCELED, null);
        assertEquals("onFailure", cancelled.outcome);
        // After release the handler shows nothing for a later failure.
        handler.release();
        handler.onFailure(result(1, "after-release"));
        idle();
        assertFalse("after-release".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void eachAuthorizeHearsItsOwnAnswer() throws Exception {
        init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QqSdkLoginHandler qq = new QqSdkLoginHandler("qq-app");
        Recorder<SNSAuthResult> first = new Recorder<SNSAuthResult>();
        Recorder<SNSAuthResult> second = new Recorder<SNSAuthResult>();
        qq.authorize(activity, first);
        // A second authorize before the first is answered replaces the pending callback: only
        // second hears the answer, and first is never called.
        qq.authorize(activity, second);
        qq.onActivityResult(Tencent.REQUEST_LOGIN, Activity.RESULT_OK, new Intent().putExtra("key_response",
                "{\"access_token\":\"t\",\"openid\":\"qq-auth-2\",\"expires_in\":60}"));
        assertEquals("qq-auth-2", second.await("onSuccess").mTuid);
        assertEquals(null, first.outcome);
        // Alipay refuses an auth info without a sign, and the authorize hears the cancel
        Recorder<SNSAuthResult> alipay = new Recorder<SNSAuthResult>();
        SNSSignResult unsigned = new SNSSignResult();
        unsigned.mSignedParams = "app_id=alipay-app&target_id=t";
        // The listener takes the signed-params result as success input, yet the authorize's
        // recorder must hear onFailure.
        new AlipayAuthListener(new AlipayLoginHandler("alipay-app"), activity, alipay).onSuccess(unsigned);
        assertEquals(CANCEL, alipay.await("onFailure").getResultMsg());
    }
}
