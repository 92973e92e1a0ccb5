/*
 * Holds the embedding app's settings as public fields with defaults, filled in through Builder.
 * The builder's setters change one instance, which build returns as is, so the object can still
 * change after build. Only the mtop switch is private. It is set through the builder or
 * setUseMtopServer and read through getMtopServer, which PassportClient consults on every request.
 * PassportTheme gives a theme's main color, whether a bottom background is drawn, and the icon for
 * each third-party site.
 */
package com.youku.usercenter.passport;

import android.content.Context;
import android.graphics.Color;

import com.youku.usercenter.passport.activity.LoginActivity;
import com.youku.usercenter.passport.activity.RegisterActivity;
import com.youku.usercenter.passport.data.SNSLoginData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Settings of the embedding app, built with {@link Builder} and held by PassportManager.
 */
public class PassportConfig {
    /**
     * Builder stores the application context here, so the config does not keep an activity alive.
     */
    public Context mContext;
    public PassportTheme mTheme = PassportTheme.THEME_YOUKU;
    public Domain mDomain = Domain.DOMAIN_ONLINE;
    public boolean mDebug;
    public boolean mSuccessToast = true;
    public String mProductLine;
    public String mProductVersion;
    public HashMap<String, String> mStatistics;
    /**
     * These addresses are literals and follow neither Domain nor the passport.domain property.
     */
    public String mForgetPasswordUrl = "https://passport.online.example/h5/resetPassword";
    public String mOnlineService = "https://passport.online.example/h5/onlineService";
    public String mQQAppId;
    public String mMMAppId;
    public String mWeiboAppId;
    public String mWeiboRedirectUrl;
    public String mAlipayAppId;
    public String mQQLoginOAuthRedirectUrl = "https://passport.online.example/qq/callback";
    public boolean mQQLoginUseOAuth;
    public boolean mYoukuLoginSupport = true;
    public boolean mTaobaoLoginSupport;
    public boolean mAlipayLoginSupport;
    public boolean mWeiboLoginSupport;
    public boolean mQQLoginSupport;
    public boolean mMMLoginSupport;
    public Class<?> mLoginActivity = LoginActivity.class;
    public Class<?> mRegisterActivity = RegisterActivity.class;
    public ArrayList<String> mLoginUrls = new ArrayList<String>();
    public ArrayList<String> mRegisterUrls = new ArrayList<String>();
    private boolean mUseMtop;

    public boolean getMtopServer() {
        return mUseMtop;
    }

    public void setUseMtopServer(boolean useMtop) {
        mUseMtop = useMtop;
    }

    public enum PassportTheme {
        /**
         * Each theme pairs an opaque color built by Color.rgb with whether a bottom background is
         * drawn.
         */
        THEME_YOUKU(Color.rgb(0x2A, 0x8C, 0xE5), false),
        THEME_TUDOU(Color.rgb(0xFF, 0x66, 0x00), true);

        private final int mainColor;
        private final boolean bottomBg;

        PassportTheme(int mainColor, boolean bottomBg) {
            this.mainColor = mainColor;
            this.bottomBg = bottomBg;
        }

        public int getMainColor() {
            return mainColor;
        }

        public boolean withBottomBg() {
            return bottomBg;
        }

        /**
         * Drawable id of a third-party site's icon.
         */
        public int getSNSLogo(String tlsite) {
            // The comparison starts from the constant, so a null site is accepted and, like any
            // site not named here, gets the passport_sns_wechat drawable.
            if (SNSLoginData.TLSITE_YOUKU.equals(tlsite)) {
                return R.drawable.passport_sns_youku;
            } else if (SNSLoginData.TLSITE_TAOBAO.equals(tlsite)) {
                return R.drawable.passport_sns_taobao;
            } else if (SNSLoginData.TLSITE_ALIPAY.equals(tlsite)) {
                return R.drawable.passport_sns_alipay;
            } else if (SNSLoginData.TLSITE_WEIBO.equals(tlsite)) {
                return R.drawable.passport_sns_weibo;
            } else if (SNSLoginData.TLSITE_QQ.equals(tlsite)) {
                return R.drawable.passport_sns_qq;
            }
            return R.drawable.passport_sns_wechat;
        }
    }

    public static class Builder {
        /**
         * Each builder owns one config; build hands out that same object, so calling build twice,
         * or calling a setter after build, affects the config already returned.
         */
        private final PassportConfig config = new PassportConfig();

        public Builder(Context context) {
            // Taking the application context keeps the config from holding on to an activity.
            config.mContext = context.getApplicationContext();
        }

        public Builder setProductLineInfo(String productLine, String productVersion) {
            config.mProductLine = productLine;
            config.mProductVersion = productVersion;
            return this;
        }

        /**
         * Flags of the five outside sites; the own app is shown when it is installed.
         */
        public Builder setSNSLoginSupport(boolean taobao, boolean alipay, boolean weibo, boolean qq,
                boolean wechat) {
            // The flags are positional in the order taobao, alipay, weibo, qq, wechat; swapping
            // two arguments enables the wrong sites without any error.
            config.mTaobaoLoginSupport = taobao;
            config.mAlipayLoginSupport = alipay;
            config.mWeiboLoginSupport = weibo;
            config.mQQLoginSupport = qq;
            config.mMMLoginSupport = wechat;
            return this;
        }

        /**
         * Also positional: the weibo redirect URL sits between the weibo and alipay ids.
         */
        public Builder setAppIdsAndUrl(String qqAppId, String mmAppId, String weiboAppId,
                String weiboRedirectUrl, String alipayAppId) {
            config.mQQAppId = qqAppId;
            config.mMMAppId = mmAppId;
            config.mWeiboAppId = weiboAppId;
            config.mWeiboRedirectUrl = weiboRedirectUrl;
            config.mAlipayAppId = alipayAppId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            config.mDebug = debug;
            return this;
        }

        public Builder setStatistics(HashMap<String, String> statistics) {
            config.mStatistics = statistics;
            return this;
        }

        public Builder setTheme(PassportTheme theme) {
            config.mTheme = theme;
            return this;
        }

        public Builder setDomain(Domain domain) {
            config.mDomain = domain;
            return this;
        }

        /**
         * Writes the private switch directly; it is the same field that setUseMtopServer changes
         * after build.
         */
        public Builder setUseMtop(boolean useMtop) {
            config.mUseMtop = useMtop;
            return this;
        }

        public PassportConfig build() {
            return config;
        }
    }
}
