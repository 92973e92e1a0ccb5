// Stand-in for the Alibc trade SDK's init callback
// (com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback), which no Maven registry
// serves.
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
