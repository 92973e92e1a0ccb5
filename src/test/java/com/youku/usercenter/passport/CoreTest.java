/*
 * Robolectric tests that drive PassportManager against the PassportServer from
 * PassportTestSupport: init and the global config, password login and a second init, login
 * failures, device verification, logout, and the response handlers' error paths. Every test starts
 * with init(), which also points the passport.domain property at the server. The server object is
 * shared within a sandbox, so each test adds users under its own name and mobile. Outcomes come
 * through recorders whose await pumps the main looper until a callback is heard.
 */
package com.youku.usercenter.passport;

import static com.youku.usercenter.passport.PassportTestSupport.init;
import static com.youku.usercenter.passport.PassportTestSupport.server;
import static com.youku.usercenter.passport.PassportTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.youku.usercenter.passport.PassportTestSupport.LoginRecorder;
import com.youku.usercenter.passport.PassportTestSupport.Recorder;
import com.youku.usercenter.passport.PassportTestSupport.SnsRecorder;
import com.youku.usercenter.passport.data.LoginData;
import com.youku.usercenter.passport.result.AuthCodeResult;
import com.youku.usercenter.passport.result.AuthSignResult;
import com.youku.usercenter.passport.result.LoginResult;
import com.youku.usercenter.passport.result.SNSLoginResult;
import com.youku.usercenter.passport.standin.PassportServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    /**
     * Starts a login and returns its recorder at once without waiting; the caller picks the
     * outcome it expects with await, for example "onSuccess" or "onVerifyRequired".
     */
    public static LoginRecorder login(String passport, String password) {
        LoginData data = new LoginData();
        data.mPassport = passport;
        data.mPassword = password;
        LoginRecorder recorder = new LoginRecorder();
        PassportManager.getInstance().login(recorder, data);
        return recorder;
    }

    /**
     * Gathers the action of every intent the Robolectric application has broadcast so far, so a
     * test can check that USER_LOGIN or USER_LOGOUT was sent.
     */
    private static List<String> broadcasts() {
        List<String> actions = new ArrayList<String>();
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void initAnswersAndAppliesTheGlobalConfig() throws Exception {
        PassportManager manager = init();
        assertTrue(manager.isInitialized());
        // the config is fetched 60 to 119 s after init
        shadowOf(Looper.getMainLooper()).idleFor(120, TimeUnit.SECONDS);
        // The test takes a saved config MD5 as the sign that the fetched config has been applied;
        // only then does it check the first login URL and trust domain.
        waitFor(() -> LoginStateManager.getInstance(RuntimeEnvironment.getApplication()).getConfigMd5() != null);
        assertEquals("https://m.passport.example/login", manager.getConfig().mLoginUrls.get(0));
        assertEquals("m.passport.example", LoginStateManager.getInstance(RuntimeEnvironment.getApplication()).getTrustDomains().get(0));
    }

    @Test
    public void loginSignsInAndOutlivesANewInit() throws Exception {
        // The returned User holds the server-side nickname, sToken, yktk and cookie that the
        // manager's values are compared against.
        PassportServer.User user = server().addUser("core-login", "secret1", "13900000001");
        PassportManager manager = init();
        login("core-login", "secret1").await("onSuccess");
        assertTrue(manager.isLogin());
        assertEquals(user.nickname, manager.getUserInfo().mNickName);
        assertEquals(user.sToken, manager.getSToken());
        assertEquals(user.yktk, manager.getYktk());
        assertTrue(manager.getCookie().contains("P_sck=" + user.cookie));
        assertTrue(broadcasts().contains(PassportManager.PassportAction.USER_LOGIN.action));

        // Changing the nickname on the server before the second init shows two things: the session
        // and user name come back at once from saved state, while the new nickname only arrives
        // later, hence the waitFor.
        user.nickname = "changed on the server";
        manager = init();
        assertTrue(manager.isLogin());
        assertEquals(user.sToken, manager.getSToken());
        assertEquals(user.yktk, manager.getYktk());
        assertTrue(manager.getCookie().contains("P_sck=" + user.cookie));
        assertEquals("core-login", manager.getUserInfo().mUserName);
        // init brings the saved profile up to date
        waitFor(() -> "changed on the server".equals(PassportManager.getInstance().getUserInfo().mNickName));
    }

    @Test
    public void wrongPasswordAndUnknownUserFailWithTheServersAnswer() throws Exception {
        // One user exists, so "nope" tests a wrong password for a known name and "core-nobody" an
        // unknown name; each must fail with its own server code and leave the manager signed out.
        server().addUser("core-wrong", "secret1", "13900000002");
        init();
        LoginResult wrong = login("core-wrong", "nope").await("onFailure");
        assertEquals(PassportServer.PASSWORD_ERROR, wrong.getResultCode());
        assertEquals("密码错误", wrong.getResultMsg());
        LoginResult unknown = login("core-nobody", "nope").await("onFailure");
        assertEquals(PassportServer.USER_NOT_EXIST, unknown.getResultCode());
        assertFalse(PassportManager.getInstance().isLogin());
    }

    @Test
    public void aNewDeviceIsAskedToVerifyTheMobile() throws Exception {
        // The user's device list holds only "another-device", so this device is not among them and
        // login is expected to stop at onVerifyRequired with NOT_TRUST_DEVICE and the user's
        // mobile.
        server().addUser("core-device", "secret1", "13900000004").devices.add("another-device");
        init();
        LoginResult verify = login("core-device", "secret1").await("onVerifyRequired");
        assertEquals(PassportServer.NOT_TRUST_DEVICE, verify.getResultCode());
        assertEquals("13900000004", verify.mMobile);
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        PassportServer.User user = server().addUser("core-logout", "secret1", "13900000003");
        PassportManager manager = init();
        login("core-logout", "secret1").await("onSuccess");
        // Local state is cleared before logout returns, while the server's token is only cleared
        // later, so the test waits for user.sToken to become null before checking that a new init
        // does not restore the session.
        manager.logout();
        assertFalse(manager.isLogin());
        assertNull(manager.getUserInfo());
        assertTrue(broadcasts().contains(PassportManager.PassportAction.USER_LOGOUT.action));
        waitFor(() -> user.sToken == null);
        assertFalse(init().isLogin());
    }

    @Test
    public void handlerErrorPaths() throws Exception {
        PassportManager manager = init();
        // Handlers are built directly with the manager's client and fed replies by hand, so no
        // request is sent; the tests expect -101 for an unusable reply and -102 for onTimeout.
        PassportClient client = manager.getService().requests;
        LoginRecorder bad = new LoginRecorder();
        new LoginResponseHandler(client, true, new LoginData(), "t", new LoginResult(), bad)
                .onResponse(null, "not json".getBytes());
        assertEquals(-101, bad.await("onFailure").getResultCode());
        LoginRecorder timeout = new LoginRecorder();
        new LoginResponseHandler(client, true, new LoginData(), "t", new LoginResult(), timeout).onTimeout();
        assertEquals(-102, timeout.await("onFailure").getResultCode());
        // a captcha code without captcha data in the content is not a captcha
        LoginRecorder captcha = new LoginRecorder();
        // The reply has code 549 and a captchaKey but no captchaData, and it is expected to end in
        // onFailure with -101 instead of onCaptchaRequired.
        new LoginResponseHandler(client, true, new LoginData(), "t", new LoginResult(), captcha)
                .onResponse(null, "{\"resultCode\":549,\"content\":{\"captchaKey\":\"k\"}}".getBytes());
        assertEquals(-101, captcha.await("onFailure").getResultCode());
        // a success without content fails, and a verify request carries its code
        Recorder<AuthCodeResult> code = new Recorder<AuthCodeResult>();
        // A resultCode of 0 with no content is expected to fail with -101 for both the auth code
        // and the auth sign handlers.
        new AuthCodeResponseHandler(client, true, new AuthCodeResult(), code).onResponse(null, "{\"resultCode\":0}".getBytes());
        assertEquals(-101, code.await("onFailure").getResultCode());
        Recorder<AuthSignResult> sign = new Recorder<AuthSignResult>();
        new AuthSignResponseHandler(client, true, new AuthSignResult(), sign).onResponse(null, "{\"resultCode\":0}".getBytes());
        assertEquals(-101, sign.await("onFailure").getResultCode());
        // The same 740 reply is fed to SnsLoginResponseHandler and LoginResponseHandler2, so the
        // two handlers are checked to agree.
        byte[] verify = "{\"resultCode\":740,\"content\":{\"profile\":{}}}".getBytes();
        SnsRecorder sns = new SnsRecorder();
        new SnsLoginResponseHandler(client, true, new SNSLoginResult(), "n", sns, null).onResponse(null, verify);
        assertEquals(740, sns.await("onVerifyRequired").getResultCode());
        SnsRecorder byCode = new SnsRecorder();
        new LoginResponseHandler2(client, true, new SNSLoginResult(), "n", byCode).onResponse(null, verify);
        assertEquals(740, byCode.await("onVerifyRequired").getResultCode());
    }
}
