/*
 * Callback for a yktk token request that only records the outcome. Each result is written to the
 * TLog adapter under the YKLogin.yktk4PToken tag and to the debug log with its message. No session
 * state changes either way.
 */
package com.youku.usercenter.passport;

import com.taobao.tlog.adapter.AdapterForTLog;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.result.Result;

/**
 * 4P获取yktk
 */
class YktkTokenCallback implements ICallback<Result> {

    final PassportService passportService;

    YktkTokenCallback(PassportService passportService) {
        this.passportService = passportService;
    }


    @Override
    public void onFailure(Result result) {

        AdapterForTLog.logi("YKLogin.yktk4PToken", "yktk4PToken fail");
        // Failure is only logged; nothing is retried or cleared here.
        PassportLog.debug("yktk extendCookie failure " + result.getResultMsg());
    }

    @Override
    public void onSuccess(Result result) {
        AdapterForTLog.logi("YKLogin.yktk4PToken", "yktk4PToken success");
        PassportLog.debug("yktk extendCookie success " + result.getResultMsg());
    }

}
