/*
 * Converts the list of SNS bindings from the manager into a JSON array string and sends it to the
 * client's RemoteCallback, or forwards the failure code and message.
 */
package com.youku.usercenter.passport.remote;

import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.result.SNSBindInfos;
import com.youku.usercenter.passport.e.PassportLog;

import org.json.JSONArray;
import org.json.JSONObject;

class SnsBindInfosCallback implements ICallback {
    final PassportBinder owner;
    final RemoteCallback remoteCallback;

    SnsBindInfosCallback(PassportBinder owner, RemoteCallback remoteCallback) {
        this.owner = owner;
        this.remoteCallback = remoteCallback;
    }
    /**
     * Each binding becomes one object with six keys; for example, two bindings give a two-element
     * array. A null list gives an empty array.
     */
    public void sendBindInfos(SNSBindInfos result) {
        String sSnsBindInfos = "";
        try {
            JSONArray jsonArray = new JSONArray();
            if (result.mBindInfos != null) {
                for (int i = 0; i < result.mBindInfos.size(); ++i) {
                    SNSBindInfos.SNSBindItem item = result.mBindInfos.get(i);
                    JSONObject obj = new JSONObject();
                    obj.put("createTime", item.mCreateTime);
                    obj.put("portrait", item.mPortrait);
                    obj.put("shareSet", item.mShareSet);
                    obj.put("tlsite", item.mTlsite);
                    obj.put("ytid", item.mYtid);
                    obj.put("tuid", item.mTuid);
                    jsonArray.put(obj);
                }
            }
            sSnsBindInfos = jsonArray.toString();
        } catch (Exception e) {
            PassportLog.printStack(e);
        }
        owner.service.notifyCallback(remoteCallback, Result.SUCCESS, sSnsBindInfos);
    }

    public void sendBindFailure(SNSBindInfos result) {
        owner.service.notifyCallback(remoteCallback, result.getResultCode(), result.getResultMsg());
    }

    @Override
    public void onFailure(Result result) {
        // Both handlers cast the incoming Result to SNSBindInfos to reach its bind list and result
        // fields.
        sendBindFailure((SNSBindInfos) result);
    }

    @Override
    public void onSuccess(Result result) {
        sendBindInfos((SNSBindInfos) result);
    }
}
