/*
 * Reports a request's code and message as received and ignores the content. Code 0 goes to
 * onSuccess and any other code to onFailure, both carrying the message.
 */
package com.youku.usercenter.passport.adapter;

import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.result.Result;

import org.json.JSONObject;

public class ResultAdapter extends RequestAdapter<Result, ICallback<Result>> {
    
    public ResultAdapter(ICallback<Result> aCallback, Result aResult) {
        super(aCallback, aResult);
    }
    
    @Override
    public void handleResult(int errorCode, String errorMsg, JSONObject jsonObject) throws Throwable {
        result.setResultCode(errorCode);
        result.setResultMsg(errorMsg);
        if (errorCode == 0) {
            callback.onSuccess(result);
        } else {
            callback.onFailure(result);
        }
    }
}
