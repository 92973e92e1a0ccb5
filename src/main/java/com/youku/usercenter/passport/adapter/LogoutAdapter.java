/*
 * Completes a logout request. Code 0 reports success and any other code reports failure with the
 * server message; the content object is ignored.
 */
package com.youku.usercenter.passport.adapter;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.login.LoginService;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.util.ErrorLogger;
import com.youku.usercenter.passport.result.Result;

import org.json.JSONObject;

public class LogoutAdapter extends RequestAdapter<Result, ICallback<Result>> {
    
    public LogoutAdapter(ICallback<Result> aCallback, Result aResult) {
        super(aCallback, aResult);
    }
    
    @Override
    public void handleResult(int errorCode, String errorMsg, JSONObject jsonObject) throws Throwable {
        if(errorCode == 0) {
            result.setResultCode(0);
            callback.onSuccess(result);
        } else {
            // Code 889 also logs out of the MemberSDK LoginService. A throwable from that call is
            // only logged, so the failure callback is still reached.
            if(889==errorCode){
                try {
                    LoginService loginService = MemberSDK.getService(LoginService.class);
                    loginService.logout(null);//taobao失败，也需要退出taobao
                }catch (Throwable e){
                    ErrorLogger.log(e);
                }
            }
            result.setResultCode(errorCode);
            result.setResultMsg(errorMsg);
            callback.onFailure(result);
        }
        
    }
}
