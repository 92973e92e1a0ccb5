// Stand-in for the Alipay SDK's pay task (com.alipay.sdk.app.PayTask), which no Maven registry
// serves; only its version is asked for.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static final String VERSION = "15.8.11";

    public PayTask(Activity activity) {
    }

    public String getVersion() {
        return VERSION;
    }
}
