/*
 * Completes a third-party login by routing the code to one of four callbacks. 0 stores the login
 * data and reports success. 740 returns the phone details needed for further verification. 316 to
 * 319 pass the risk interception URL to onRiskIntercept. Any other code is a failure with the
 * server message. A null content object on the first three paths throws, and onResponse turns that
 * into a -101 failure.
 */
package com.youku.usercenter.passport.adapter;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.callback.SNSLoginCallback;
import com.youku.usercenter.passport.result.SNSLoginResult;

import org.json.JSONObject;

public class SnsLoginAdapter extends RequestAdapter<SNSLoginResult, SNSLoginCallback<SNSLoginResult>> {
    
    public SnsLoginAdapter(SNSLoginCallback<SNSLoginResult> aCallback, SNSLoginResult aResult) {
        super(aCallback, aResult);
    }
    
    @Override
    public void handleResult(int errorCode, String errorMsg, JSONObject jsonObject) throws Throwable {
        switch (errorCode) {
            case 0:
                
                // Risk fields default to 0 and "" when absent, and travel with the success result.
                result.mRiskErrorCode = jsonObject.optInt("riskErrorCode");
                result.mRiskUserInterceptorUrl = jsonObject.optString("riskUserInterceptorUrl");
                
                PassportManager.getInstance().getAccountManager().saveLoginData(jsonObject, null, getRequestTag());
                result.setResultCode(errorCode);
                callback.onSuccess(result);
                PassportManager.getInstance().notifyEvent(PassportManager.PassportEvent.USER_LOGIN);
                break;
            
            case 740:
                // Further verification required
                result.mYtid = jsonObject.optString("ytid");
                // Unlike the opt reads, getJSONObject throws when profile is missing, so a 740
                // response without it ends as a -101 failure.
                JSONObject profile = jsonObject.getJSONObject("profile");
                result.mMobile = profile.optString("noRegionMobile");
                result.mRegion = profile.optString("region");
                result.mMaskMobile = profile.optString("maskMobile");
                result.setResultCode(errorCode);
                callback.onVerifyRequired(result);
                break;
            
            case 316:
            case 317:
            case 318:
            case 319:
                result.setResultCode(errorCode);
                result.mRiskUserInterceptorUrl = jsonObject.optString("riskUserInterceptorUrl");
                callback.onRiskIntercept(result);
                break;
            
            default:
                result.setResultCode(errorCode);
                result.setResultMsg(errorMsg);
                callback.onFailure(result);
                break;
        }
    }
}
