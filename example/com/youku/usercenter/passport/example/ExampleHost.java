/*
 * Acts as an app that embeds the library, with Robolectric supplying Android. It starts a local
 * PassportServer, points the passport.domain property at it, builds a config and waits for
 * PassportManager.init to report back. A plain host activity then asks the manager to open its
 * login screen. The intent that request recorded is used to build that activity, and once the
 * third-party icon group has children the whole window is printed by print. idleUntil runs queued
 * main-looper work between steps, and each wait ends after at most 10 s.
 */
package com.youku.usercenter.passport.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.youku.usercenter.passport.Domain;
import com.youku.usercenter.passport.PassportConfig;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.standin.PassportServer;
import com.youku.usercenter.passport.view.SNSLoginGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Example host (an example, not a test): does what an app that embeds the library does, with
 * Robolectric as Android, and prints what the login screen shows. Run with
 * `mvn -q test -Dtest=ExampleHost`.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void showLoginScreen() throws Exception {
        PassportServer server = new PassportServer().start(0);
        // Domain.getUrl reads this property on every call, so DOMAIN_ONLINE below resolves to the
        // local server; it must be set before init sends its first request.
        System.setProperty("passport.domain", server.getUrl());

        PassportConfig config = new PassportConfig.Builder(RuntimeEnvironment.getApplication())
                .setDomain(Domain.DOMAIN_ONLINE)
                .setSNSLoginSupport(true, true, true, true, true)
                .setAppIdsAndUrl("qq-app", "wx-app", "weibo-app", "https://weibo.example/cb", "alipay-app")
                .build();
        // A one-element array because the anonymous callback may only capture effectively final
        // locals; null means no reply yet, which the wait below polls.
        final String[] outcome = new String[1];
        PassportManager.getInstance().init(config, new ICallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                outcome[0] = "ready";
            }

            @Override
            public void onFailure(Result result) {
                outcome[0] = "failed: " + result.getResultMsg();
            }
        });
        // If neither callback runs within 10 s the wait just ends, and the line below prints init:
        // null.
        idleUntil(() -> outcome[0] != null);
        System.out.println("init: " + outcome[0]);

        // The host's own screen asks the library to open its login screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PassportManager.getInstance().startLoginActivityForResult(host, 1);
        // Robolectric records the start instead of launching it, so the intent is read back from
        // the host's shadow.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        // The class comes from the intent, so the activity built is whichever one the library
        // chose, not a fixed class.
        Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity login = Robolectric.buildActivity(screen, started).setup().get();
        SNSLoginGroup group = login.findViewById(R.id.passport_sns_group);
        // The icons are added after setup, so the looper is run until at least one child exists.
        idleUntil(() -> group.getChildCount() > 0);

        System.out.println("screen " + screen.getSimpleName() + " opened by PassportManager.startLoginActivityForResult:");
        print(login.getWindow().getDecorView());
        server.stop();
    }

    /** Prints the visible texts, fields, buttons and third-party icons in screen order. */
    static void print(View view) {
        // Returning here skips a hidden view together with all of its descendants.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Checked first, so a tagged icon prints as its site and its children are not visited;
        // EditText is tested before TextView because an EditText is also a TextView.
        if (view.getTag() instanceof SNSLoginGroup.LoginItem) {
            System.out.println("  icon    " + ((SNSLoginGroup.LoginItem) view.getTag()).getSite());
        } else if (view instanceof EditText) {
            System.out.println("  field   hint \"" + ((EditText) view).getHint() + "\"");
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            // A text view counts as a button if it is a Button or has a click listener; an empty
            // one prints nothing and is not descended into.
            boolean button = view instanceof Button || view.hasOnClickListeners();
            System.out.println((button ? "  button  " : "  text    ") + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        do {
            // Runs the due main-looper tasks and then sleeps so other threads can progress; the
            // condition is checked only afterwards, so the body runs at least once.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (!condition.call() && System.currentTimeMillis() < end);
    }
}
