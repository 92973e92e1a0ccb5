/*
 * Checks that ClearableEditText clears its text only for a tap inside the clear icon's zone at its
 * right edge, with the field placed away from the screen's left edge.
 */
package com.youku.usercenter.passport.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClearableEditTextTest {

    /** Taps at x in the view's own coordinates; the raw x is where that lies on the screen. */
    static void tap(ClearableEditText text, float x) {
        int[] onScreen = new int[2];
        text.getLocationOnScreen(onScreen);
        long now = SystemClock.uptimeMillis();
        // The raw coordinates are placed where the tap lies on screen. offsetLocation then shifts
        // only getX and getY back to view coordinates, so getRawX stays 200 px larger in the test
        // below.
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, onScreen[0] + x, onScreen[1] + 10, 0);
        up.offsetLocation(-onScreen[0], -onScreen[1]);
        text.onTouchEvent(up);
    }

    @Test
    public void onlyTheIconClearsInAParentAwayFromTheScreensEdge() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout outer = new FrameLayout(activity);
        // The 200 px padding moves the field away from the screen's left edge, so code that
        // compared raw x with the view's width would judge the taps wrongly.
        outer.setPadding(200, 0, 0, 0);
        FrameLayout parent = new FrameLayout(activity);
        ClearableEditText text = new ClearableEditText(activity);
        parent.addView(text, new FrameLayout.LayoutParams(600, 100));
        outer.addView(parent);
        activity.setContentView(outer);
        text.requestFocus();
        text.setText("13900000000");
        shadowOf(Looper.getMainLooper()).idle();
        // The zone is the right drawable's width plus closePaddingRight plus the drawable padding.
        // For a zone of 60 px, the taps land at x 440, outside it, and at 570, inside it.
        int zone = text.getCompoundDrawables()[2].getBounds().width() + text.closePaddingRight
                + text.getCompoundDrawablePadding();
        tap(text, 600 - zone - 100);
        assertEquals("13900000000", text.getText().toString());
        tap(text, 600 - zone / 2);
        assertEquals("", text.getText().toString());
    }
}
