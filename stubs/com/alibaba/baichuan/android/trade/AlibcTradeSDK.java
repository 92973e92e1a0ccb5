// Stand-in for the Alibc trade SDK's entry point (com.alibaba.baichuan.android.trade.AlibcTradeSDK),
// which no Maven registry serves. asyncInit finishes on the main thread, as the SDK's does.
package com.alibaba.baichuan.android.trade;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {
    public static final InitState initState = new InitState();

    public static class InitState {
        volatile boolean initialized;

        public boolean isInitialized() {
            return initialized;
        }
    }

    public static void asyncInit(final Context context, final AlibcTradeInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    callback.onFailure(-1, "context is null");
                    return;
                }
                initState.initialized = true;
                callback.onSuccess();
            }
        });
    }
}
