/*
 * Runnable that delivers a fixed result, code 0 with an empty message, to a remote callback
 * whenever an executor runs it.
 */
package com.youku.usercenter.passport;

import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.remote.RemoteCallback;

/**
 * Reports result code 0 with an empty message to the remote callback.
 */
class RemoteNotifier implements Runnable {

    final RemoteCallback remote;
    final PassportService passportService;

    RemoteNotifier(PassportService passportService, RemoteCallback remote) {
        this.passportService = passportService;
        this.remote = remote;
    }


    @Override
    public void run() {
        // Any exception from the callback is logged and swallowed, so run() never propagates it to
        // the executing thread.
        try {
            remote.onResult(0, "");
        } catch (Exception e) {
            PassportLog.printStack(e);
        }
    }
}
