package com.youku.usercenter.passport.remote;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a LoginConfig that another process wrote to a Parcel.
 */
class LoginConfigCreator implements Parcelable.Creator<LoginConfig> {

    @Override
    public LoginConfig createFromParcel(Parcel in) {
        return new LoginConfig(in);
    }

    @Override
    public LoginConfig[] newArray(int size) {
        return new LoginConfig[size];
    }
}
