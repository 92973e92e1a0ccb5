/*
 * Carries the signed-in user's nine profile strings to another process by writing them one after
 * another into a Parcel; describeContents reports no special contents.
 */
package com.youku.usercenter.passport.remote;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in user's info as it is sent to another process.
 */
public class UserInfoData implements Parcelable {
    public String userName;
    public String uid;
    public String youkuUid;
    public String yid;
    public String nickName;
    public String email;
    public String region;
    public String mobile;
    public String avatarUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The strings go out in this fixed order, and a reader must take them back in the same
        // order, because a Parcel keeps no field names.
        dest.writeString(userName);
        dest.writeString(uid);
        dest.writeString(youkuUid);
        dest.writeString(yid);
        dest.writeString(nickName);
        dest.writeString(email);
        dest.writeString(region);
        dest.writeString(mobile);
        dest.writeString(avatarUrl);
    }
}
