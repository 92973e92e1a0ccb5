/*
 * Timer task posted by TokenRefreshScheduler.start; each run refreshes the sToken, and the
 * scheduler posts this task again twenty minutes later.
 */
package com.youku.usercenter.passport;

import java.util.TimerTask;

class PeriodicRefreshTask extends TimerTask {
    final TokenRefreshScheduler scheduler;

    PeriodicRefreshTask(TokenRefreshScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        scheduler.refreshSToken();
    }
}
