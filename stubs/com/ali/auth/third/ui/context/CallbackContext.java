// Stand-in for the member SDK's result router (com.ali.auth.third.ui.context.CallbackContext),
// which no Maven registry serves: it hands an activity result to the login waiting for it.
package com.ali.auth.third.ui.context;

import android.content.Intent;

import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;

public class CallbackContext {
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return AlibcLogin.getInstance().handleResult(requestCode, resultCode, data);
    }
}
