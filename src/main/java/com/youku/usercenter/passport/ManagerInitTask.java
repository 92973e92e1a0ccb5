/*
 * Background step that runs the passport manager's data initialization off the caller's thread.
 */
package com.youku.usercenter.passport;

import android.content.Context;

import com.youku.usercenter.passport.config.ConfigAsyncTask;

class ManagerInitTask extends ConfigAsyncTask {
    final PassportManager manager;

    ManagerInitTask(PassportManager manager, Context context) {
        super(context);
        this.manager = manager;
    }

    protected String performTask(String... strings) {
        // 数据初始化
        manager.initData();
        // Returns null because the work leaves its results in the manager, not in a task result.
        return null;
    }

    @Override
    protected String doInBackground(String... strings) {
        return performTask(strings);
    }
}
