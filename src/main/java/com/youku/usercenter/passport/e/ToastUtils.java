package com.youku.usercenter.passport.e;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.youku.usercenter.passport.R;

/**
 * Toasts, the soft keyboard and package checks. Toasts may be asked for from any thread; they are
 * shown on the main thread.
 */
public final class ToastUtils {
    /**
     * The action of the own app's authorize screen (activity.YKAuthActivity in its manifest).
     */
    public static final String AUTHORIZE_ACTION = "com.youku.usercenter.passport.action.AUTHORIZE";

    private ToastUtils() {
    }

    /**
     * An empty message or a null context shows nothing.
     */
    public static void showToast(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new ToastTask(context, message));
    }

    public static void showNotInitialized(Context context) {
        if (context != null) {
            showToast(context, context.getString(R.string.passport_not_initialized));
        }
    }

    /**
     * Hides the soft keyboard of the activity's focused view, or of its window when nothing has
     * focus.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * True when the own app is installed and is not the app running this code, so a login can be
     * authorised by it.
     */
    public static boolean isYoukuInstalled(Context context) {
        return context != null && findAuthorizer(context) != null;
    }

    /**
     * The authorize screen of the own app installed beside this one, or null.
     */
    public static ComponentName findAuthorizer(Context context) {
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(
                new Intent(AUTHORIZE_ACTION), 0)) {
            if (!context.getPackageName().equals(info.activityInfo.packageName)) {
                return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        return null;
    }

    /**
     * Lower-case hex MD5 of the package's first signing certificate, or null when the package or
     * its signature cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static String getPackageSign(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            return EncryptUtils.md5Hex(info.signatures[0].toByteArray(), false);
        } catch (Exception e) {
            PassportLog.printStack(e);
            return null;
        }
    }

    private static final class ToastTask implements Runnable {
        private final Context context;
        private final String message;

        ToastTask(Context context, String message) {
            // The application context keeps a finishing activity from being held by the queue.
            Context app = context.getApplicationContext();
            this.context = app != null ? app : context;
            this.message = message;
        }

        @Override
        public void run() {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
