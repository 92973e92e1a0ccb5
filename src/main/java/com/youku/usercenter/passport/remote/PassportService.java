/*
 * Android service that exposes the passport binder to clients that bind to it and delivers
 * callback results back to them.
 */
package com.youku.usercenter.passport.remote;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.taobao.tlog.adapter.AdapterForTLog;
import com.youku.usercenter.passport.e.PassportLog;

public class PassportService extends Service {
    /**
     * One binder per service instance, returned from every onBind.
     */
    private Binder binder = new PassportBinder(this);
    /**
     * Null callbacks are ignored, and any exception from delivering the result, such as a
     * RemoteException, is logged and swallowed rather than thrown to the caller.
     */
    final void notifyCallback(RemoteCallback callback, int code, String msg) {
        if (callback != null) {
            try {
                callback.onResult(code, msg);
            } catch (Exception e) {
                PassportLog.printStack(e);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        AdapterForTLog.logi("YKLogin.PassportService", "Passport remote Service onBind");
        return binder;
    }
}
