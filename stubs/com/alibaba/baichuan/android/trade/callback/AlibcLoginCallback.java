// Stand-in for the Alibc trade SDK's login callback
// (com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback), which no Maven registry serves.
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcLoginCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
