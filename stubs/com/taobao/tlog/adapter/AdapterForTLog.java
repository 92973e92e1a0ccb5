// Stand-in for the TLog adapter of the vendor's remote-logging SDK (com.taobao.tlog.adapter),
// which no Maven registry serves. It writes to android.util.Log instead.
package com.taobao.tlog.adapter;

import android.util.Log;

public class AdapterForTLog {

    public static void logd(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logi(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void loge(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
