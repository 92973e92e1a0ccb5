package com.youku.usercenter.passport.e;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.drawable.StateColorDrawable;
import com.youku.usercenter.passport.fragment.RegionPickerFragment;

import java.util.UUID;

/**
 * Device ids sent with logins, and view helpers shared by the passport pages.
 */
public final class DeviceInfo {
    private static final String PREFS_NAME = "passport_device";
    private static final String TIP_TAG = "passport_tip";

    private DeviceInfo() {
    }

    /**
     * Id of this installation, made once and kept in the app's preferences.
     */
    public static String getUmid(Context context) {
        return getInstallId(context, "umid");
    }

    /**
     * Second per-installation id, kept apart from the umid.
     */
    public static String getWua(Context context) {
        return getInstallId(context, "wua");
    }

    private static synchronized String getInstallId(Context context, String key) {
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }

    /**
     * Adds a new fragment of the class to the container, tagged with the class's simple name, so
     * it can be found again by tag. Nothing happens while the activity is finishing.
     */
    public static void showFragment(Activity activity, Class<?> fragmentClass, int containerId, Bundle args,
            boolean addToBackStack) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Fragment fragment = Fragment.instantiate(activity, fragmentClass.getName(), args);
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.add(containerId, fragment, fragmentClass.getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    public static void showTip(Activity activity, String message, int containerId) {
        showTip(activity, message, containerId, false);
    }

    /**
     * Shows the message as a bar at the top of the container, replacing an earlier bar. A tap
     * removes it; with autoHide it also goes after three seconds. Without such a container the
     * message is toasted. May be called from any thread.
     */
    public static void showTip(Activity activity, String message, int containerId, boolean autoHide) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(message)) {
            return;
        }
        activity.runOnUiThread(new TipTask(activity, message, containerId, autoHide));
    }

    /**
     * Button background in the colour of the given shape: darker while pressed, paler while
     * disabled.
     */
    public static Drawable createButtonBackground(GradientDrawable shape) {
        StateColorDrawable drawable = new StateColorDrawable();
        drawable.addStateWithFilter(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, shape,
                new PorterDuffColorFilter(0x33000000, PorterDuff.Mode.SRC_ATOP));
        drawable.addStateWithFilter(new int[]{-android.R.attr.state_enabled}, shape,
                new PorterDuffColorFilter(0x80ffffff, PorterDuff.Mode.SRC_ATOP));
        drawable.addStateWithFilter(new int[]{}, shape, null);
        return drawable;
    }

    /**
     * Circular drawable of the image bytes, or null when they are not a decodable image.
     */
    public static RoundedBitmapDrawable createRoundedDrawable(Resources resources, byte[] data) {
        if (data == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return null;
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
        drawable.setCircular(true);
        return drawable;
    }

    /**
     * The "no SMS? try a voice code" text. The link part is coloured as active only when enabled
     * and no countdown runs.
     */
    public static SpannableString buildVoiceSmsText(Context context, boolean enabled, boolean counting) {
        String prompt = context.getString(R.string.passport_voice_sms_prompt);
        SpannableString text = new SpannableString(prompt + context.getString(R.string.passport_voice_sms_link));
        int color = context.getResources().getColor(enabled && !counting
                ? R.color.passport_get_sms_normal : R.color.passport_get_sms_counting);
        text.setSpan(new ForegroundColorSpan(color), prompt.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * The mode counts the SMS code requests made so far; a voice code is offered after the first.
     */
    public static boolean supportsVoiceSms(int mode) {
        return mode > 0;
    }

    /**
     * Whether the mobile is a number of the region: 11 digits starting with 1 in mainland China
     * (also when no region is given), 5 to 15 digits elsewhere. A bad number is toasted.
     */
    public static boolean checkMobileValid(Context context, String mobile, RegionPickerFragment.RegionInfo region) {
        boolean mainland = region == null || "CN".equals(region.region) || "+86".equals(region.code);
        boolean valid = mobile != null && (mainland ? mobile.matches("1\\d{10}") : mobile.matches("\\d{5,15}"));
        if (!valid) {
            ToastUtils.showToast(context, context.getString(R.string.passport_mobile_invalid));
        }
        return valid;
    }

    private static final class TipTask implements Runnable, View.OnClickListener {
        private final Activity activity;
        private final String message;
        private final int containerId;
        private final boolean autoHide;
        private TextView tipView;

        TipTask(Activity activity, String message, int containerId, boolean autoHide) {
            this.activity = activity;
            this.message = message;
            this.containerId = containerId;
            this.autoHide = autoHide;
        }

        @Override
        public void run() {
            if (tipView != null) {
                // Posted by autoHide: remove the bar shown earlier.
                onClick(tipView);
                return;
            }
            View root = activity.findViewById(containerId);
            if (!(root instanceof ViewGroup)) {
                ToastUtils.showToast(activity, message);
                return;
            }
            ViewGroup container = (ViewGroup) root;
            View old = container.findViewWithTag(TIP_TAG);
            if (old != null && old.getParent() instanceof ViewGroup) {
                ((ViewGroup) old.getParent()).removeView(old);
            }
            tipView = new TextView(activity);
            tipView.setTag(TIP_TAG);
            tipView.setText(message);
            tipView.setTextColor(Color.WHITE);
            tipView.setBackgroundColor(0xcc000000);
            tipView.setGravity(Gravity.CENTER);
            int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
            tipView.setPadding(padding, padding, padding, padding);
            tipView.setOnClickListener(this);
            container.addView(tipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (autoHide) {
                tipView.postDelayed(this, 3000);
            }
        }

        @Override
        public void onClick(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }
}
