/*
 * Reads the user's nickname, avatar, email, region and mobile from a reply and fills a UserInfo.
 * It also brings the shared UserProfile held by PassportManager up to date. onResponse decodes the
 * bytes with the owner's handleHttpResponse and the secure flag. A nonzero resultCode goes to
 * onFailure with the server's message. On zero, the five values are compared with the stored
 * profile, the profile is saved only if any of them differ, and the values are then copied into
 * userInfo before onSuccess.
 */
package com.youku.usercenter.passport;

import android.text.TextUtils;

import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.net.ImageLoader;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.result.UserInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class UserInfoResponseHandler implements ImageLoader.HttpResponseListener {
    final PassportClient owner;

    final boolean secure;

    final UserInfo userInfo;

    final ICallback callback;

    UserInfoResponseHandler(PassportClient owner, boolean secure, UserInfo userInfo,
            ICallback callback) {
        this.owner = owner;
        this.secure = secure;
        this.userInfo = userInfo;
        this.callback = callback;
    }

    @Override
    public void onTimeout() {
        userInfo.setResultCode(Result.ERROR_NO_NETWORK);
        callback.onFailure(userInfo);
    }

    @Override
    public void onResponse(Map<String, List<String>> headers, byte[] data) {
        try {

            JSONObject response = this.owner.handleHttpResponse(data, this.secure);
            int resultCode = response.getInt("resultCode");
            String resultMsg = response.optString("resultMsg");
            if (resultCode != 0) {
                userInfo.setResultCode(resultCode);
                userInfo.setResultMsg(resultMsg);
                callback.onFailure(userInfo);
            } else {
                // content is required; getJSONObject throws when it is absent, and the reply
                // becomes an ERROR_UNKNOWN failure.
                JSONObject content = response.getJSONObject("content");
                // optString returns an empty string for a missing key, so absent fields arrive as
                // empty strings, not null.
                String nickname = content.optString("nickname");
                String avatarUrl = content.optString("avatarUrl");
                String email = content.optString("email");
                String region = content.optString("region");
                String mobile = content.optString("mobile");

                final UserProfile profile = PassportManager.getInstance().getUserProfile();
                boolean modified = false;
                // TextUtils.equals treats a null and an empty string as different. For example, a
                // profile email of null against a reply with no email compares null with an empty
                // string, so the profile is marked modified and saved.
                if (!TextUtils.equals(profile.nickname, nickname)
                        || !TextUtils.equals(profile.avatarUrl, avatarUrl)
                        || !TextUtils.equals(profile.email, email)
                        || !TextUtils.equals(profile.region, region)
                        || !TextUtils.equals(profile.mobile, mobile)) {
                    modified = true;
                }
                // update the stored profile only when something changed
                if (modified) {
                    profile.nickname = nickname;
                    profile.avatarUrl = avatarUrl;
                    profile.email = email;
                    profile.region = region;
                    profile.mobile = mobile;
                    // Writing all five fields and saving once keeps the stored profile in step
                    // with the reply as a whole.
                    profile.save();
                }
                
                // userInfo is filled from the reply whether or not the profile changed.
                userInfo.mNickName = nickname;
                userInfo.mAvatarUrl = avatarUrl;
                userInfo.mEmail = email;
                userInfo.mRegion = region;
                userInfo.mMobile = mobile;
                userInfo.setResultCode(0);
                callback.onSuccess(userInfo);
            }
        } catch (Exception e) {
            // Exceptions from reading or saving the profile, or from onSuccess, also end here.
            userInfo.setResultCode(Result.ERROR_UNKNOWN);
            PassportLog.printStack(e);
            callback.onFailure(userInfo);
        }
    }
}
