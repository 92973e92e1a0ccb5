/*
 * Background step that refreshes login state, then schedules a top-notice task on the main thread
 * and reports initialization finished.
 */
package com.youku.usercenter.passport;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.youku.usercenter.passport.config.ConfigAsyncTask;
import com.youku.usercenter.passport.config.TopNoticeTask;

import java.util.Random;

class DelayedRefreshTask extends ConfigAsyncTask {
    final PassportManager manager;

    DelayedRefreshTask(PassportManager manager, Context context) {
        super(context);
        this.manager = manager;
    }

    protected String refreshAndSchedule(String... strings) {
        manager.checkLoginState(false);
        manager.updateState();

        // 1-2分钟后在主线程执行
        Handler handler = new Handler(Looper.getMainLooper());
        // nextInt(60) gives 0 to 59, so the delay is 60000 to 119000 ms; a draw of 30 gives 90
        // seconds.
        handler.postDelayed(
                new TopNoticeTask(manager.appContext),
                (60 + (new Random().nextInt(60))) * 1000);

        // Called right after posting, not when the notice task runs.
        manager.onInitFinished();
        return null;
    }

    @Override
    protected String doInBackground(String... strings) {
        return refreshAndSchedule(strings);
    }
}
