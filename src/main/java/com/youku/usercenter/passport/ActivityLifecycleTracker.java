/*
 * Counts activity starts and stops to detect when the app returns to the foreground, where it asks
 * the passport manager to check login state. It also counts live login and register activities so
 * the login helper is released once the last one is destroyed, and keeps the last resumed activity
 * for getForegroundActivity.
 */
package com.youku.usercenter.passport;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.youku.usercenter.passport.e.PassportLog;

import java.lang.ref.WeakReference;

final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private PassportConfig config;
    /**
     * Weak so a finished activity is not kept alive; it is set on each resume and never cleared,
     * so it may outlive its screen until collected.
     */
    private WeakReference<Activity> foregroundActivity;
    private int startedCount = 0;
    private int loginActivityCount = 0;

    public ActivityLifecycleTracker(PassportConfig config) {
        this.config = config;
    }

    public Activity getForegroundActivity() {
        return foregroundActivity != null ? foregroundActivity.get() : null;
    }

    public int getLoginActivityCount() {
        return loginActivityCount;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity.getClass().equals(config.mLoginActivity)
                || activity.getClass().equals(config.mRegisterActivity)) {
            loginActivityCount++;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Only the 0 to 1 step counts as foregrounding; a second started activity raises the count
        // to 2 and does nothing.
        if (startedCount == 1) {
            // App to foreground
            PassportManager.getInstance().checkLoginState(true);
            PassportLog.info("app to foreground!");
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.foregroundActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // Keeps a stop without a matching start from driving the count negative and blocking the
        // next foreground check.
        if (startedCount < 0) {
            startedCount = 0;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity.getClass().equals(config.mLoginActivity)
                || activity.getClass().equals(config.mRegisterActivity)) {
            loginActivityCount--;
            if (loginActivityCount == 0) {
                PassportManager.getInstance().getLoginHelper().release();
            }
        }
    }
}
