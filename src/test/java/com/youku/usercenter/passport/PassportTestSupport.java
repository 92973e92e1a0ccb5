/*
 * Helpers the tests build on. server() starts one PassportServer on first use and sets the
 * passport.domain property on every call; config() calls it first so the property is set before
 * the Builder is made. init() registers a Recorder with PassportManager and blocks in await, which
 * runs the main looper through waitFor until a callback arrives. Recorder and its subclasses keep
 * only the first outcome, so a test sees exactly one callback name per request.
 */
package com.youku.usercenter.passport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.callback.LoginCallback;
import com.youku.usercenter.passport.callback.SNSLoginCallback;
import com.youku.usercenter.passport.result.LoginResult;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.result.SNSLoginResult;
import com.youku.usercenter.passport.standin.PassportServer;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Shared by the tests: one stand-in server per sandbox, the library's init with a config pointed
 * at it, and a callback that records which outcome it heard.
 */
public class PassportTestSupport {
    private static PassportServer sServer;

    /**
     * synchronized so that concurrent first callers start only one server.
     */
    public static synchronized PassportServer server() throws Exception {
        if (sServer == null) {
            sServer = new PassportServer().start(0);
        }
        // other sandboxes run servers of their own
        System.setProperty("passport.domain", sServer.getUrl());
        return sServer;
    }

    /**
     * Enables all five SNS flags and gives fixed app ids and a callback URL, which the tests never
     * contact.
     */
    public static PassportConfig.Builder config() throws Exception {
        server();
        return new PassportConfig.Builder(RuntimeEnvironment.getApplication())
                .setDomain(Domain.DOMAIN_ONLINE)
                .setSNSLoginSupport(true, true, true, true, true)
                .setAppIdsAndUrl("qq-app", "wx-app", "weibo-app", "https://weibo.example/cb", "alipay-app");
    }

    /** Inits the library with the config and waits for its callback. */
    public static PassportManager init(PassportConfig config) throws Exception {
        // Fails the test if init reports any outcome other than onSuccess first.
        Recorder<Result> init = new Recorder<Result>();
        PassportManager.getInstance().init(config, init);
        init.await("onSuccess");
        return PassportManager.getInstance();
    }

    public static PassportManager init() throws Exception {
        return init(config().build());
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each pass runs the tasks queued on the main looper, such as runOnUiThread callbacks,
        // then sleeps 10 ms so background request threads can progress; the assertion fails once
        // 10 s have passed.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Runs tasks that were queued while the last check was made, so their effects are visible
        // to the caller.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records the first outcome a callback hears. */
    public static class Recorder<T extends Result> implements ICallback<T> {
        /**
         * volatile because callbacks can arrive on background threads while the test thread polls
         * these fields.
         */
        public volatile String outcome;
        public volatile T result;

        void hear(String name, T r) {
            // Only the first outcome counts; later callbacks cannot overwrite it or its result.
            if (outcome == null) {
                result = r;
                outcome = name;
            }
        }

        @Override
        public void onSuccess(T r) {
            hear("onSuccess", r);
        }

        @Override
        public void onFailure(T r) {
            hear("onFailure", r);
        }

        /** Waits for the outcome and checks that it is the expected one. */
        public T await(String expected) throws Exception {
            // Returns the result of the first outcome; if a different callback came first, the
            // assertEquals fails with both names.
            waitFor(() -> outcome != null);
            org.junit.Assert.assertEquals(expected, outcome);
            return result;
        }
    }

    /**
     * Adds the four login-only outcomes, each recorded under its method name so await can expect
     * it.
     */
    public static class LoginRecorder extends Recorder<LoginResult> implements LoginCallback<LoginResult> {
        @Override
        public void onCaptchaRequired(LoginResult r) {
            hear("onCaptchaRequired", r);
        }

        @Override
        public void onSliderRequired(LoginResult r) {
            hear("onSliderRequired", r);
        }

        @Override
        public void onRiskIntercept(LoginResult r) {
            hear("onRiskIntercept", r);
        }

        @Override
        public void onVerifyRequired(LoginResult r) {
            hear("onVerifyRequired", r);
        }
    }

    /**
     * Adds the SNS-only outcomes: risk intercept, verify and bind.
     */
    public static class SnsRecorder extends Recorder<SNSLoginResult> implements SNSLoginCallback<SNSLoginResult> {
        @Override
        public void onRiskIntercept(SNSLoginResult r) {
            hear("onRiskIntercept", r);
        }

        @Override
        public void onVerifyRequired(SNSLoginResult r) {
            hear("onVerifyRequired", r);
        }

        @Override
        public void onBindRequired(SNSLoginResult r) {
            hear("onBindRequired", r);
        }
    }
}
