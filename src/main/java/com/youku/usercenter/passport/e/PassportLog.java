/*
 * Routes all passport logging through one gate: each method asks isEnabled at the moment it is
 * called, so the debug flag is read again for every message and a change to it applies to the next
 * one. Most methods fall back to the Passport tag; debug and warn also accept a caller's tag.
 */
package com.youku.usercenter.passport.e;

import android.util.Log;

import com.youku.usercenter.passport.PassportConfig;
import com.youku.usercenter.passport.PassportManager;

/**
 * Passport logging over android.util.Log. Nothing is written unless the passport config has its
 * debug flag on; before the config exists every call is silent.
 */
public final class PassportLog {
    private static final String TAG = "Passport";

    private PassportLog() {
    }

    /**
     * The config is fetched through PassportManager on each call rather than kept, so calls made
     * before it is set stay silent and later calls see it without any setup here.
     */
    private static boolean isEnabled() {
        PassportConfig config = PassportManager.getInstance().getConfig();
        return config != null && config.mDebug;
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (isEnabled()) {
            // String.valueOf turns a null message into the text null before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String msg, Throwable t) {
        if (isEnabled()) {
            Log.d(TAG, msg, t);
        }
    }

    public static void info(String msg) {
        if (isEnabled()) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void warn(String tag, String msg) {
        if (isEnabled()) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        if (isEnabled()) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void printStack(Throwable t) {
        if (isEnabled()) {
            // The whole stack trace goes out as a single error-level message under the shared tag.
            Log.e(TAG, Log.getStackTraceString(t));
        }
    }
}
