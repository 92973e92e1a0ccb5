/*
 * Robolectric tests of the signed-in session: sToken refresh on request, on screen-on, on activity
 * start and on the main-looper timer; cookie checks and expiry; user tags; and QQ bind listing and
 * deletion. Most tests start with signIn, which adds a user to the PassportServer from server(),
 * calls init() and logs in. Expiry is detected by scanning the application's sent broadcasts for
 * the EXPIRE_LOGOUT action. Token changes are detected by polling with waitFor until the server's
 * user record and PassportManager agree on a new value. bindQq and binds act on the
 * PassportManager singleton's session, so they run after signIn.
 */
package com.youku.usercenter.passport;

import static com.youku.usercenter.passport.PassportTestSupport.init;
import static com.youku.usercenter.passport.PassportTestSupport.server;
import static com.youku.usercenter.passport.PassportTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.youku.usercenter.passport.PassportTestSupport.Recorder;
import com.youku.usercenter.passport.data.UserTagData;
import com.youku.usercenter.passport.result.BypassResult;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.result.SNSBindInfos;
import com.youku.usercenter.passport.result.SNSLoginResult;
import com.youku.usercenter.passport.result.VerifyCookieResult;
import com.youku.usercenter.passport.standin.PassportServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * Adds the user with password secret1 and a mobile of "139" plus eight digits taken from the
     * passport's hash mod 100000000, so a hash of 123456789 gives 13923456789. init() runs after
     * the user exists and before CoreTest.login, and the method returns only once the login
     * reports onSuccess.
     */
    static PassportServer.User signIn(String passport) throws Exception {
        PassportServer.User user = server().addUser(passport, "secret1",
                String.format("139%08d", Math.abs(passport.hashCode()) % 100000000));
        init();
        CoreTest.login(passport, "secret1").await("onSuccess");
        return user;
    }

    /**
     * True once any broadcast sent through the application during the test carries the
     * EXPIRE_LOGOUT action. Robolectric keeps the sent broadcasts in a list, so after one expiry
     * this stays true.
     */
    static boolean expired() {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (PassportManager.PassportAction.EXPIRE_LOGOUT.action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** Waits until the account holds the server's sToken and it is not the old one. */
    static void awaitNewSToken(PassportServer.User user, String old) throws Exception {
        // Both halves are needed: the first shows the server issued a token other than old, and
        // the second shows the manager stored that same value. Polling stops only when both hold.
        waitFor(() -> !old.equals(user.sToken) && user.sToken.equals(PassportManager.getInstance().getSToken()));
    }

    /**
     * Three refresh triggers run in turn, each checked against the token read just before it: an
     * explicit refreshSToken call, a SCREEN_ON broadcast, and starting an activity. Because each
     * comparison uses the previous token, every trigger must cause its own refresh.
     */
    @Test
    public void refreshSTokenOnRequestScreenOnAndForeground() throws Exception {
        PassportServer.User user = signIn("session-refresh");
        PassportManager manager = PassportManager.getInstance();
        String first = manager.getSToken();
        manager.refreshSToken();
        awaitNewSToken(user, first);
        String second = manager.getSToken();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        awaitNewSToken(user, second);
        String third = manager.getSToken();
        Robolectric.buildActivity(Activity.class).setup();
        awaitNewSToken(user, third);
    }

    @Test
    public void schedulerRefreshesOnItsTimerUntilLogout() throws Exception {
        PassportServer.User user = signIn("session-timer");
        PassportManager manager = PassportManager.getInstance();
        String first = manager.getSToken();
        // Advancing the main looper's clock by 20 minutes runs any refresh task due within that
        // time. The second advance shows that the task is scheduled again after it runs.
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MINUTES);
        awaitNewSToken(user, first);
        String second = manager.getSToken();
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MINUTES);
        awaitNewSToken(user, second);
        manager.logout();
        // Duration.ZERO as the next scheduled time means nothing is left queued on the main
        // looper, so logout also removed the refresh timer.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void validatePassportKeepsAKnownCookieAndEndsAnUnknownOne() throws Exception {
        PassportServer.User user = signIn("session-validate");
        PassportManager manager = PassportManager.getInstance();
        PassportService service = manager.getService();
        Recorder<VerifyCookieResult> known = new Recorder<VerifyCookieResult>();
        // Checking the current cookie against the server succeeds and carries a positive server
        // time.
        service.requests.verifyCookie(new VerifyCookieCallback(service, known), null, manager.getCookie());
        assertTrue(known.await("onSuccess").mServerTime > 0);
        // network failures and unreadable replies keep the user
        Recorder<VerifyCookieResult> offline = new Recorder<VerifyCookieResult>();
        // onTimeout is a network timeout; the callback reports it as onSuccess with result code
        // -102 instead of a failure, so the session is kept.
        new TokenResponseHandler(service.requests, new VerifyCookieResult(), new VerifyCookieCallback(service, offline)).onTimeout();
        assertEquals(-102, offline.await("onSuccess").getResultCode());
        // A reply body that cannot be parsed is handled with a null recorder. The following
        // asserts only check that the session survives both cases and that no expiry was
        // broadcast.
        new TokenResponseHandler(service.requests, new VerifyCookieResult(), new VerifyCookieCallback(service, null))
                .onResponse(null, "oops".getBytes());
        assertTrue(manager.isLogin());
        assertFalse(expired());

        // Changing the server's cookie makes the one the client holds unknown. validatePassport
        // must then log out, send EXPIRE_LOGOUT and clear the account's cookie.
        user.cookie = "signed-in-elsewhere";
        manager.validatePassport(null, manager.getCookie());
        waitFor(SessionTest::expired);
        assertFalse(manager.isLogin());
        assertEquals(null, manager.getAccount().cookie);
    }

    @Test
    public void checkLoginStateExtendsAnOldCookieAndEndsARejectedOne() throws Exception {
        PassportServer.User user = signIn("session-check");
        PassportManager manager = PassportManager.getInstance();
        // a network error, or an error older than the login, keeps the session
        new VerifyCookieCallback2(manager.getService()).onFailure(new VerifyCookieResult());
        // handleCookieError returns false for SESSION_INVALID stamped with time 1000, which is
        // before the login, so the error is ignored.
        assertFalse(manager.handleCookieError(PassportServer.SESSION_INVALID, 1000));
        assertTrue(manager.isLogin());
        String pToken = manager.getAccount().pToken;
        // Setting the login time to 1 makes the session look old, so checkLoginState(false) renews
        // it. The wait checks that a new pToken reached both the server record and the account.
        LoginStateManager.getInstance(RuntimeEnvironment.getApplication()).setLoginTime(1);
        manager.checkLoginState(false);
        waitFor(() -> !pToken.equals(user.pToken) && user.pToken.equals(manager.getAccount().pToken));

        // With no cookie and a changed sToken on the server, the next check is rejected and the
        // session ends with an expiry broadcast.
        user.cookie = null;
        user.sToken = "changed";
        manager.checkLoginState(false);
        waitFor(SessionTest::expired);
        assertFalse(manager.isLogin());
    }

    @Test
    public void userTagsComeFromTheServer() throws Exception {
        PassportServer.User user = signIn("session-tags");
        UserTagData data = new UserTagData();
        data.mUserIdType = UserTagData.ID_TYPE_YTID;
        data.mUserId = user.ytid;
        data.mRequestId = "r1";
        Recorder<BypassResult> tags = new Recorder<BypassResult>();
        // Tags are requested by ytid with a request id. The known user's first tag is
        // mobile_bound, and an id the server does not know fails with USER_NOT_EXIST.
        PassportManager.getInstance().getUserTags(tags, data);
        assertEquals("mobile_bound", tags.await("onSuccess").mBypassResult.getJSONArray("tags").getString(0));
        data.mUserId = "nobody";
        Recorder<BypassResult> unknown = new Recorder<BypassResult>();
        PassportManager.getInstance().getUserTags(unknown, data);
        assertEquals(PassportServer.USER_NOT_EXIST, unknown.await("onFailure").getResultCode());
    }

    /**
     * Lists the binds of the signed-in account and returns the result that was passed to
     * onSuccess.
     */
    static SNSBindInfos binds() throws Exception {
        Recorder<SNSBindInfos> list = new Recorder<SNSBindInfos>();
        PassportManager.getInstance().getSNSBindInfos(list);
        return list.await("onSuccess");
    }

    /** Starts a QQ bind and answers QQ's login screen with the extras. */
    static Recorder<Result> bindQq(Intent answer) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder<Result> bind = new Recorder<Result>();
        PassportManager.getInstance().SNSAddBind(activity, bind, "qzone");
        // SNSAddBind starts QQ's login screen for a result. Its request code is read back so that
        // answer can be fed into PassportManager.onActivityResult as QQ's reply.
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        PassportManager.getInstance().onActivityResult(requestCode, Activity.RESULT_OK, answer);
        return bind;
    }

    @Test
    public void bindingQqListsItAndDeletingRemovesIt() throws Exception {
        PassportServer.User user = signIn("session-bind");
        // key_response holds the JSON of a successful QQ login, and its openid becomes the bind's
        // mTuid.
        bindQq(new Intent().putExtra("key_response", "{\"access_token\":\"t1\",\"openid\":\"qq-session-1\"}"))
                .await("onSuccess");
        SNSBindInfos.SNSBindItem item = binds().mBindInfos.get(0);
        assertEquals("qzone", item.mTlsite);
        assertEquals("qq-session-1", item.mTuid);
        assertEquals(user.ytid, item.mYtid);

        Recorder<Result> delete = new Recorder<Result>();
        PassportManager.getInstance().SNSDeleteBind(delete, "qzone");
        delete.await("onSuccess");
        assertTrue(binds().mBindInfos.isEmpty());
    }

    @Test
    public void aFailedAuthorizeOrAnUnknownSiteBindsNothing() throws Exception {
        PassportServer.User user = signIn("session-bind-fail");
        // An error code and message in the answer fail the authorization. The message reaches
        // onFailure unchanged, and the service's snsHandler is left null.
        Result failed = bindQq(new Intent().putExtra("key_error_code", -6).putExtra("key_error_msg", "denied"))
                .await("onFailure");
        assertEquals("denied", failed.getResultMsg());
        assertNull(PassportManager.getInstance().getService().snsHandler);
        Recorder<Result> unknown = new Recorder<Result>();
        // An unknown site name is refused with THIRD_LOGIN_SITE_ILLEGAL. Neither failure adds
        // anything to the server's binds.
        PassportManager.getInstance().SNSAddBind(null, unknown, "nowhere");
        assertEquals(SNSLoginResult.THIRD_LOGIN_SITE_ILLEGAL, unknown.await("onFailure").getResultCode());
        assertTrue(user.binds.isEmpty());
    }

    @Test
    public void bindListAndDeleteFailWithoutASession() throws Exception {
        // init() without a login leaves no session, so listing fails with SESSION_INVALID and
        // deleting fails with some non-zero code.
        init();
        Recorder<SNSBindInfos> list = new Recorder<SNSBindInfos>();
        PassportManager.getInstance().getSNSBindInfos(list);
        assertEquals(PassportServer.SESSION_INVALID, list.await("onFailure").getResultCode());
        Recorder<Result> delete = new Recorder<Result>();
        PassportManager.getInstance().SNSDeleteBind(delete, "qzone");
        assertNotEquals(0, delete.await("onFailure").getResultCode());
    }
}
