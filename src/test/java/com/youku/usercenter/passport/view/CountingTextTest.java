/*
 * Checks CountingText's 60-second countdown on Robolectric's paused main looper, where idleFor
 * advances the clock and runs the delayed messages that fall due. The tests cover a full run, an
 * early stop and a restart, and count how often the finish listener is called.
 */
package com.youku.usercenter.passport.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CountingTextTest {
    private CountingText text;
    private int finished;

    @Before
    public void setUp() {
        text = new CountingText(RuntimeEnvironment.getApplication());
        text.setDefaultText("get code");
        text.setFinishListener(() -> finished++);
        shadowOf(Looper.getMainLooper()).idle();
        // Reset after idling so that no listener call made during setup counts toward the
        // assertions.
        finished = 0;
    }

    @Test
    public void countsDownOncePerSecondThenResets() {
        text.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text.getText().toString().startsWith("60"));
        assertFalse(text.isClickable());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text.getText().toString().startsWith("59"));
        assertTrue(text.isCounting());

        // Brings the total to 60 seconds, at which point the countdown ends and restores the
        // default text and clickability, calling the listener once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(text.isCounting());
        assertEquals("get code", text.getText().toString());
        assertTrue(text.isClickable());
        assertEquals(1, finished);
    }

    @Test
    public void stopEndsTheCountdownAtOnce() {
        text.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        text.stop();
        // Idling a full further minute shows that stop leaves no queued ticks that would call the
        // listener again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertFalse(text.isCounting());
        assertEquals("get code", text.getText().toString());
        assertEquals(1, finished);
    }

    @Test
    public void startingAgainRestartsTheOneCountdown() {
        text.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        text.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the restart the countdown begins again at 60, so one more second shows 59, not 58,
        // and no second countdown runs alongside.
        assertTrue(text.getText().toString().startsWith("59"));
    }
}
