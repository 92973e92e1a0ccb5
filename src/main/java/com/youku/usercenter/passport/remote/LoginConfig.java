/*
 * Carries the login setup a client sends over the passport binder: product info, five social-login
 * toggles, app ids and URLs, statistics values, debug, theme and Mtop flag. writeToParcel and the
 * Parcel constructor must handle the same fields in the same order, because the stream carries no
 * field names.
 */
package com.youku.usercenter.passport.remote;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginConfig implements Parcelable {
    public String productLine;
    public String productVersion;

    /**
     * The five toggles default to true, so a config built with the no-arg constructor enables all
     * of them until changed; PassportBinder passes them to setSNSLoginSupport in this order.
     */
    public boolean snsLoginFlag1 = true;
    public boolean snsLoginFlag2 = true;
    public boolean snsLoginFlag3 = true;
    public boolean snsLoginFlag4 = true;
    public boolean snsLoginFlag5 = true;

    public String appId;
    public String appKey;
    public String appSecret;
    public String redirectUrl;
    public String loginUrl;
    public String guid;
    public String appStore;

    /**
     * On the service side this also picks the domain: true selects DOMAIN_TRUNK and false selects
     * DOMAIN_ONLINE.
     */
    public boolean debug = false;
    /**
     * Only the exact value "tudou" selects the Tudou theme; any other value, including empty,
     * gives the Youku theme.
     */
    public String theme;
    public boolean useMtop = true;

    public LoginConfig() {
    }

    // Read order must match writeToParcel
    protected LoginConfig(Parcel in) {
        productLine = in.readString();
        productVersion = in.readString();

        // Booleans are stored as one byte each, and any nonzero byte reads back as true.
        snsLoginFlag1 = in.readByte() != 0;
        snsLoginFlag2 = in.readByte() != 0;
        snsLoginFlag3 = in.readByte() != 0;
        snsLoginFlag4 = in.readByte() != 0;
        snsLoginFlag5 = in.readByte() != 0;

        appId = in.readString();
        appKey = in.readString();
        appSecret = in.readString();

        redirectUrl = in.readString();
        loginUrl = in.readString();

        guid = in.readString();
        appStore = in.readString();

        debug = in.readByte() != 0;
        theme = in.readString();
        useMtop = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are written as empty strings, so after crossing the binder these fields
        // arrive empty rather than null.
        dest.writeString(productLine == null ? "" : productLine);
        dest.writeString(productVersion == null ? "" : productVersion);

        dest.writeByte((byte) (snsLoginFlag1 ? 1 : 0));
        dest.writeByte((byte) (snsLoginFlag2 ? 1 : 0));
        dest.writeByte((byte) (snsLoginFlag3 ? 1 : 0));
        dest.writeByte((byte) (snsLoginFlag4 ? 1 : 0));
        dest.writeByte((byte) (snsLoginFlag5 ? 1 : 0));

        dest.writeString(appId == null ? "" : appId);
        dest.writeString(appKey == null ? "" : appKey);
        dest.writeString(appSecret == null ? "" : appSecret);

        dest.writeString(redirectUrl == null ? "" : redirectUrl);
        dest.writeString(loginUrl == null ? "" : loginUrl);

        dest.writeString(guid == null ? "" : guid);
        dest.writeString(appStore == null ? "" : appStore);

        dest.writeByte((byte) (debug ? 1 : 0));
        dest.writeString(theme == null ? "" : theme);
        dest.writeByte((byte) (useMtop ? 1 : 0));
    }

    /**
     * The binder stub uses this to rebuild a LoginConfig from an incoming parcel once its null
     * flag is non-zero.
     */
    public static final Creator<LoginConfig> CREATOR = new LoginConfigCreator();
}
