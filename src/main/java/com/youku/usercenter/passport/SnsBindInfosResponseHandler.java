/*
 * Reads the list of linked social accounts from a reply and appends one SNSBindItem per entry to
 * the caller's SNSBindInfos. onResponse decodes the bytes with the owner's handleHttpResponse and
 * the secure flag. A nonzero resultCode reports the server's code and message through onFailure.
 * On zero, each object in content.userParts is copied field by field into mBindInfos, and
 * onSuccess follows. Timeouts and exceptions call onFailure.
 */
package com.youku.usercenter.passport;

import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.net.ImageLoader;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.result.SNSBindInfos;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class SnsBindInfosResponseHandler implements ImageLoader.HttpResponseListener { 
    final PassportClient owner;
        
    final boolean secure;
            
    /**
     * Its mBindInfos list is only appended to and never cleared here, so reusing one instance for
     * two requests accumulates items from both.
     */
    final SNSBindInfos infos;
            
    final ICallback callback;

    SnsBindInfosResponseHandler(PassportClient owner, boolean secure, SNSBindInfos infos, ICallback callback) {
        this.owner = owner;
        this.secure = secure;
        this.infos = infos;
        this.callback = callback;
    }

    @Override
    public void onTimeout() {
        infos.setResultCode(Result.ERROR_NO_NETWORK);
        callback.onFailure(infos);
    }

    @Override
    public void onResponse(Map<String, List<String>> headers, byte[] data) {
        try {
            JSONObject response = this.owner.handleHttpResponse(data, this.secure);
            int resultCode = response.getInt("resultCode");
            String resultMsg = response.optString("resultMsg");
            if (resultCode != 0) {
                infos.setResultCode(resultCode);
                infos.setResultMsg(resultMsg);
                callback.onFailure(infos);
            } else {
                
                JSONObject content = response.optJSONObject("content");
                // A success reply with no content, or no userParts array, still reports success,
                // with nothing added.
                if (content != null) {
                    JSONArray userParts = content.optJSONArray("userParts");
                    if (userParts != null) {
                        for (int i=0; i<userParts.length(); ++i) {
                            // getJSONObject throws if an entry is not an object. Items added
                            // before that entry stay in the list while the caller receives
                            // onFailure; for example, a bad third entry leaves two items.
                            JSONObject itemJson = userParts.getJSONObject(i);
                            SNSBindInfos.SNSBindItem item = new SNSBindInfos.SNSBindItem();
                            // Each field is read with opt calls, so missing keys become 0 or empty
                            // strings rather than errors.
                            item.mCreateTime = itemJson.optLong("createTime");
                            item.mPortrait = itemJson.optString("portrait");
                            item.mShareSet = itemJson.optInt("shareSet");
                            item.mTlsite = itemJson.optString("tlsite");
                            item.mYtid = itemJson.optString("ytid");
                            item.mTuid = itemJson.optString("tuid");
                            infos.mBindInfos.add(item);
                        }
                    }
                }
                infos.setResultCode(0);
                callback.onSuccess(infos);
            }
        } catch (Exception e) {
            // Also reached when onSuccess itself throws.
            infos.setResultCode(Result.ERROR_UNKNOWN);
            PassportLog.printStack(e);
            callback.onFailure(infos);
        }
    }
}
