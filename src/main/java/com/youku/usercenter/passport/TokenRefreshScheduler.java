package com.youku.usercenter.passport;

import android.content.Context;

import com.youku.usercenter.passport.e.PassportLog;

import java.util.Timer;
import java.util.TimerTask;

public class TokenRefreshScheduler {
    /**
     * Both fields are null after stop(); start() accepts that state.
     */
    private Timer timer;
    private TimerTask refreshTask = new InitialRefreshTask(this);

    public TokenRefreshScheduler(Context context) {

    }

    // 定时任务，20分钟更新一次sToken
    public void start() {
        // Cancels any earlier timer and task first, so repeated calls never leave two schedules
        // running. A cancelled Timer cannot be reused, hence the new one.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        if (refreshTask != null)
            refreshTask.cancel();

        timer = new Timer();
        refreshTask = new PeriodicRefreshTask(this);

        // 20分钟更新一次sToken
        timer.schedule(refreshTask, 20 * 60 * 1000, 20 * 60 * 1000);
    }

    /**
     * After this, nothing runs until start() is called again.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }

        if (refreshTask != null)
            refreshTask.cancel();

        timer = null;
        refreshTask = null;
    }

    public void refreshSToken() {
        PassportLog.debug("refreshSToken task excute!");
        PassportManager.getInstance().getAccount().refreshSToken();
    }
}
