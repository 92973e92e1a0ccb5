/*
 * Exercises small helpers on their own: MD5 and URL encoding, per-install device ids, toasts
 * posted from a worker thread, tips shown inside a layout with a toast fallback, and logging that
 * stays silent unless the config's debug flag is set.
 */
package com.youku.usercenter.passport.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youku.usercenter.passport.PassportConfig;
import com.youku.usercenter.passport.PassportTestSupport;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.util.UrlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @Test
    public void md5AndUrlEncoding() {
        // The MD5 digest of "abc"; the boolean picks upper-case hex here and lower-case on the
        // next line.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", EncryptUtils.encryptMD5("abc", true));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptUtils.encryptMD5("abc", false));
        // Form encoding: a space becomes '+', '&' and '=' are percent-escaped, and the non-ASCII
        // character becomes its three UTF-8 bytes.
        assertEquals("a+b%26c%3D%E4%BD%A0", UrlUtils.encode("a b&c=你"));
    }

    @Test
    public void installIdsAreStableAndDistinct() {
        Context context = RuntimeEnvironment.getApplication();
        String umid = DeviceInfo.getUmid(context);
        assertEquals(32, umid.length());
        assertEquals(umid, DeviceInfo.getUmid(context));
        assertFalse(umid.equals(DeviceInfo.getWua(context)));
    }

    @Test
    public void toastFromAnyThreadShowsOnMainThread() throws Exception {
        Thread worker = new Thread(() -> ToastUtils.showToast(RuntimeEnvironment.getApplication(), "hi"));
        worker.start();
        worker.join();
        // The worker has finished, yet no toast exists: showToast is expected to post to the main
        // looper, which only runs when the test idles it.
        assertNull(ShadowToast.getLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tipReplacesEarlierTipAndFallsBackToToast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(R.id.passport_root);
        activity.setContentView(root);
        DeviceInfo.showTip(activity, "first", R.id.passport_root);
        // The extra true argument still replaces the first tip rather than adding a second, so the
        // root keeps one child.
        DeviceInfo.showTip(activity, "banned", R.id.passport_root, true);
        assertEquals(1, root.getChildCount());
        assertEquals("banned", ((TextView) root.getChildAt(0)).getText().toString());
        // Three seconds of looper time are enough for the tip to remove itself.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(0, root.getChildCount());

        // No view has this id, so the tip falls back to a toast, which also needs the looper to
        // run.
        DeviceInfo.showTip(activity, "no root", 12345);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no root", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logIsQuietUnlessDebug() throws Exception {
        PassportConfig config = PassportTestSupport.init().getConfig();
        PassportLog.error("quiet");
        // With mDebug off, even error-level messages write nothing under the Passport tag.
        assertTrue(ShadowLog.getLogsForTag("Passport").isEmpty());
        config.mDebug = true;
        try {
            PassportLog.error("loud");
            assertTrue(ShadowLog.getLogsForTag("Passport").stream().anyMatch(l -> "loud".equals(l.msg)));
        } finally {
            // Reset in finally so a failed assertion does not leave debug logging on for the rest
            // of the run.
            config.mDebug = false;
        }
    }
}
