/*
 * Robolectric tests of the QR-code confirm screen AuthActivity and the app grant screen
 * YKAuthActivity. Each test calls init() and then usually signIn, which logs in through
 * PassportManager.login with a LoginRecorder instead of a login screen. startGrant sets the
 * calling package on the activity before setup, because the grant screen reads its caller while it
 * is created. installCaller registers that package with a label and a signature so the screen can
 * show the label and send the signature. Results are read through the activity shadows: 1000 when
 * a screen closes without a grant, and RESULT_OK with an auth code on success.
 */
package com.youku.usercenter.passport.activity;

import static com.youku.usercenter.passport.PassportTestSupport.init;
import static com.youku.usercenter.passport.PassportTestSupport.server;
import static com.youku.usercenter.passport.PassportTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.PassportTestSupport.LoginRecorder;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.data.LoginData;
import com.youku.usercenter.passport.standin.PassportServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthScreensTest {
    private static final String CALLER = "com.example.caller";

    /**
     * Adds the user without a mobile and waits for onSuccess, so the session exists before any
     * screen opens. init() must have run first.
     */
    static PassportServer.User signIn(String passport) throws Exception {
        PassportServer.User user = server().addUser(passport, "secret1", null);
        LoginData data = new LoginData();
        data.mPassport = passport;
        data.mPassword = "secret1";
        LoginRecorder recorder = new LoginRecorder();
        PassportManager.getInstance().login(recorder, data);
        recorder.await("onSuccess");
        return user;
    }

    static AuthActivity startQr(Intent intent) {
        return Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
    }

    /** The grant screen as another app starts it for a result; a null caller starts it plainly. */
    static YKAuthActivity startGrant(String caller) {
        ActivityController<YKAuthActivity> controller = Robolectric.buildActivity(YKAuthActivity.class,
                new Intent().putExtra("auth_app_id", "app-1").putExtra("auth_sign", "sign-1"));
        // The calling package is set before setup() so it is already in place when the activity's
        // creation code runs. A null caller matches a plain start with no result expected.
        shadowOf(controller.get()).setCallingPackage(caller);
        return controller.setup().get();
    }

    static void installCaller() {
        PackageInfo info = new PackageInfo();
        info.packageName = CALLER;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = CALLER;
        info.applicationInfo.nonLocalizedLabel = "Caller App";
        // A signature is needed for the grant to be sent; compare
        // aGrantTheServerRefusesToastsAndCloses, where the caller is not installed and has no
        // signature.
        info.signatures = new Signature[]{new Signature("cafe01")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void confirmingAQrCodeSignsItInAndCloses() throws Exception {
        init();
        PassportServer.User user = signIn("auth-qr-ok");
        PassportServer.QrCode qr = server().issueQrCode();
        // The QR code reaches the screen at the end of a short_url of the form /qr/<code>. The
        // expired test passes it as auth_code instead.
        AuthActivity activity = startQr(new Intent().putExtra("short_url", server().getUrl() + "/qr/" + qr.code));
        activity.confirmButton.performClick();
        waitFor(activity::isFinishing);
        assertEquals(user.ytid, qr.confirmedBy);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void anExpiredQrCodeShowsTheExpiredStateAndClosesWith1000() throws Exception {
        init();
        signIn("auth-qr-expired");
        PassportServer.QrCode qr = server().issueQrCode();
        // expireTime 0 puts the code's expiry in the past, so confirming it gets the expired
        // reply.
        qr.expireTime = 0;
        AuthActivity activity = startQr(new Intent().putExtra("auth_code", qr.code));
        activity.confirmButton.performClick();
        TextView desc = activity.findViewById(R.id.passport_qrcode_confirm_des);
        String expired = activity.getString(R.string.passport_qrcode_auth_expire);
        // After the expired reply the description, button text and toast change, the cancel button
        // hides, and the screen stays open. Only a second tap closes it with 1000.
        waitFor(() -> expired.equals(desc.getText().toString()));
        assertEquals(activity.getString(R.string.passport_qrcode_auth_button_expire), activity.confirmButton.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.passport_qrcode_cancel).getVisibility());
        assertEquals("二维码已失效", ShadowToast.getTextOfLatestToast());
        assertNull(qr.confirmedBy);
        assertFalse(activity.isFinishing());
        activity.confirmButton.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1000, shadowOf(activity).getResultCode());
    }

    @Test
    public void missingExtrasOrCallerCloseAtOnceWith1000() throws Exception {
        init();
        // An empty auth_code finishes the screen during onCreate, so only create() is run.
        AuthActivity qr = Robolectric.buildActivity(AuthActivity.class, new Intent().putExtra("auth_code", "")).create().get();
        assertTrue(qr.isFinishing());
        assertEquals(1000, shadowOf(qr).getResultCode());
        YKAuthActivity grant = startGrant(null);
        assertTrue(grant.isFinishing());
        assertEquals(1000, shadowOf(grant).getResultCode());
    }

    @Test
    public void grantShowsCallerAndUserAndReturnsAnAuthCodeForTheCaller() throws Exception {
        init();
        PassportServer.User user = signIn("yk-grant");
        installCaller();
        YKAuthActivity activity = startGrant(CALLER);
        waitFor(() -> activity.portraitView.getDrawable() instanceof RoundedBitmapDrawable
                && activity.waitingView.getVisibility() == View.GONE);
        assertEquals(user.nickname, activity.nicknameView.getText().toString());
        assertTrue(activity.confirmDescView.getText().toString().contains("“Caller App”"));
        activity.confirmButton.performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        PassportServer.AuthCode code = server().authCodes.get(shadowOf(activity).getResultIntent().getStringExtra("auth_code"));
        assertEquals(CALLER, code.packageName);
        assertEquals("app-1", code.appId);
        assertEquals(user.ytid, code.ytid);
    }

    @Test
    public void signedOutTheGrantOpensTheLoginFirstThenGoesOn() throws Exception {
        PassportManager manager = init();
        installCaller();
        YKAuthActivity activity = startGrant(CALLER);
        // Two grant screens are started while signed out. The login started for a result is read
        // from the first, and its intent is reused to cancel the second.
        YKAuthActivity cancelled = startGrant(CALLER);
        IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 1002 identifies the login started by the grant screen, and the waiting view
        // stays up until its result comes back.
        assertEquals(1002, login.requestCode);
        assertEquals(manager.getConfig().mLoginActivity.getName(), login.intent.getComponent().getClassName());
        assertEquals(View.VISIBLE, activity.waitingView.getVisibility());
        // a login screen closed without a login closes the grant
        shadowOf(cancelled).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertEquals(1000, shadowOf(cancelled).getResultCode());

        PassportServer.User user = signIn("yk-late-login");
        // Signing in before delivering RESULT_OK lets the grant screen load the new user's
        // nickname and stay open for confirmation.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
        waitFor(() -> user.nickname.equals(activity.nicknameView.getText().toString()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aGrantTheServerRefusesToastsAndCloses() throws Exception {
        init();
        signIn("yk-refused");
        // not installed: no package signature to send
        YKAuthActivity activity = startGrant("com.example.missing");
        // Confirming sends the grant without a signature. The server refuses it, so the screen
        // closes with RESULT_CANCELED after a failure toast.
        activity.confirmButton.performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
    }
}
