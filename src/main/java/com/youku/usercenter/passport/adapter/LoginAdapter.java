/*
 * Completes a login request. Code 0 stores the content under the request tag, reports success and
 * then broadcasts USER_LOGIN. Any other code goes to onFailure with the server message.
 */
package com.youku.usercenter.passport.adapter;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.result.LoginResult;

import org.json.JSONObject;

public class LoginAdapter extends RequestAdapter<LoginResult, ICallback<LoginResult>> {
    
    public LoginAdapter(ICallback<LoginResult> aCallback, LoginResult aResult) {
        super(aCallback, aResult);
    }
    
    @Override
    public void handleResult(int errorCode, String errorMsg, JSONObject jsonObject) throws Throwable {
        if (errorCode == 0) {
            // Saving runs before the success callback and the USER_LOGIN event, so both happen
            // after the login data is stored.
            PassportManager.getInstance().getAccountManager().saveLoginData(jsonObject, null, getRequestTag());
            result.setResultCode(errorCode);
            callback.onSuccess(result);
            PassportManager.getInstance().notifyEvent(PassportManager.PassportEvent.USER_LOGIN);
        } else {
            result.setResultCode(errorCode);
            result.setResultMsg(errorMsg);
            callback.onFailure(result);
        }
    }
}
