/*
 * Base for config background tasks; executeTask runs them on AsyncTask's shared thread pool and
 * logs, rather than throws, errors from starting them, such as running a task twice.
 */
package com.youku.usercenter.passport.config;

import android.content.Context;
import android.os.AsyncTask;

import com.youku.usercenter.passport.e.PassportLog;

public abstract class ConfigAsyncTask extends AsyncTask<String, Integer, String> {

    private Context context;

    public ConfigAsyncTask(Context context) {
        this.context = context;
    }

    public void executeTask(String... params) {
        try {
            executeOnExecutor(THREAD_POOL_EXECUTOR, params);
        } catch (Exception e) {
            PassportLog.printStack(e);
        }
    }
}
