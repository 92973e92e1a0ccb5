/*
 * Reads a login token result. Code and message are set first. Code 0 then copies token, url, ibb
 * and needBind as strings and reports success; any other code reports failure.
 */
package com.youku.usercenter.passport.adapter;

import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.util.ErrorLogger;
import com.youku.usercenter.passport.result.TaobaoLoginTokenResult;

import org.json.JSONObject;

public class TaobaoTokenAdapter extends RequestAdapter<TaobaoLoginTokenResult, ICallback<TaobaoLoginTokenResult>> {
    
    public TaobaoTokenAdapter(ICallback<TaobaoLoginTokenResult> aCallback, TaobaoLoginTokenResult aResult) {
        super(aCallback, aResult);
    }

    @Override
    public void handleResult(int errorCode, String errorMsg, JSONObject jsonObject) {
        // Errors are caught here rather than in onResponse. A null content on code 0, or a throw
        // from onSuccess, ends in onFailure with -101, so onFailure can follow onSuccess.
        try {
            result.setResultCode(errorCode);
            result.setResultMsg(errorMsg);
            if (errorCode == 0) {
                result.mToken = jsonObject.optString("token");
                result.mUrl = jsonObject.optString("url");
                result.mIbb = jsonObject.optString("ibb");
                result.mNeedBind = jsonObject.optString("needBind");
                callback.onSuccess(result);
            } else {
                callback.onFailure(result);
            }
        }catch (Throwable e) {
            ErrorLogger.log(e);
            result.setResultCode(-101);
            callback.onFailure(result);
        }
    }

}
