/*
 * Refreshes the account's sToken on each received broadcast while a user is logged in.
 */
package com.youku.usercenter.passport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.tlog.adapter.AdapterForTLog;

class ScreenOnReceiver extends BroadcastReceiver {
    final PassportManager manager;

    ScreenOnReceiver(PassportManager manager) {
        this.manager = manager;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action is not checked, so the filter it is registered with decides which
        // broadcasts trigger a refresh.
        if (manager.isLogin()) {
            AdapterForTLog.logi("YKLogin.PassportManager", "refresh sToken from ACTION_SCREEN_ON");
            manager.account.refreshSToken();
        }
    }
}
