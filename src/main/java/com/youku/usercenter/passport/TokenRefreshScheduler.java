package com.youku.usercenter.passport;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.youku.usercenter.passport.e.PassportLog;

import java.util.TimerTask;

public class TokenRefreshScheduler {
    private static final long PERIOD = 20 * 60 * 1000;

    /**
     * Both fields are null after stop(); start() accepts that state. The task runs on the main
     * looper, so it keeps the looper's clock.
     */
    private Handler timer;
    private TimerTask refreshTask = new InitialRefreshTask(this);

    public TokenRefreshScheduler(Context context) {

    }

    // 定时任务，20分钟更新一次sToken
    public void start() {
        // Cancels any earlier timer and task first, so repeated calls never leave two schedules
        // running.
        if (timer != null) {
            timer.removeCallbacksAndMessages(null);
        }
        if (refreshTask != null)
            refreshTask.cancel();

        timer = new Handler(Looper.getMainLooper());
        refreshTask = new PeriodicRefreshTask(this);

        // 20分钟更新一次sToken
        timer.postDelayed(refreshTask, PERIOD);
    }

    /**
     * After this, nothing runs until start() is called again.
     */
    public void stop() {
        if (timer != null) {
            timer.removeCallbacksAndMessages(null);
        }

        if (refreshTask != null)
            refreshTask.cancel();

        timer = null;
        refreshTask = null;
    }

    public void refreshSToken() {
        PassportLog.debug("refreshSToken task excute!");
        // The next run, PERIOD after this one.
        Handler handler = timer;
        TimerTask task = refreshTask;
        if (handler != null && task != null) {
            handler.postDelayed(task, PERIOD);
        }
        PassportManager.getInstance().getAccount().refreshSToken();
    }
}
