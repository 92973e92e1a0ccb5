/*
 * Fetches one third-party binding record. On code 0 it copies tuid, ytid, tlsite, portrait and
 * nickname from content into a new SNSBindItem on the result. Otherwise it reports failure with
 * the server message.
 */
package com.youku.usercenter.passport.adapter;

import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.result.SNSBindInfo;
import com.youku.usercenter.passport.result.SNSBindInfos;

import org.json.JSONObject;

public class SnsBindInfoAdapter extends RequestAdapter<SNSBindInfo, ICallback<SNSBindInfo>> {
    
    public SnsBindInfoAdapter(ICallback<SNSBindInfo> aCallback, SNSBindInfo aResult) {
        super(aCallback, aResult);
    }
    
    @Override
    public void handleResult(int errorCode, String errorMsg, JSONObject jsonObject) throws Throwable {
        if (errorCode == 0) {
            result.setResultCode(errorCode);
            // Without content, success is still reported and mBindInfo keeps its earlier value.
            // Absent fields become "" through optString.
            if (jsonObject != null) {
                SNSBindInfos.SNSBindItem item = new SNSBindInfos.SNSBindItem();
                item.mTuid = jsonObject.optString("tuid");
                item.mYtid = jsonObject.optString("ytid");
                item.mTlsite = jsonObject.optString("tlsite");
                item.mPortrait = jsonObject.optString("portrait");
                item.mNickName = jsonObject.optString("nickname");
                result.mBindInfo = item;
            }
            callback.onSuccess(result);
        } else {
            result.setResultCode(errorCode);
            result.setResultMsg(errorMsg);
            callback.onFailure(result);
        }
    }
}
