/*
 * Implements the passport binder by passing each call to the PassportManager singleton in the
 * service's process. Most calls that take a RemoteCallback wrap it in a small ICallback adapter
 * that holds this binder, so a finished manager call reports through service.notifyCallback.
 * h5ToNativeLogin2 instead passes the RemoteCallback straight through. Login state, tokens and
 * cookies come directly from the manager, and user info is copied into a parcelable UserInfoData.
 */
package com.youku.usercenter.passport.remote;

import android.app.Activity;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import com.youku.usercenter.passport.Domain;
import com.youku.usercenter.passport.PassportConfig;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.data.UserTagData;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.result.UserInfo;
import com.youku.usercenter.passport.e.PassportLog;

import java.util.HashMap;

class PassportBinder extends IPassportService.PassportServiceStub {

    /**
     * Package-visible so the callback adapters can reach notifyCallback through their owner; it is
     * also given to PassportConfig.Builder.
     */
    final PassportService service;

    PassportBinder(PassportService service) {
        this.service = service;
    }

    /**
     * Turns the parcelled LoginConfig into a PassportConfig and initialises the manager with it.
     * The callback may be null, as login passes it. appStore and guid go into a statistics map
     * rather than their own setters.
     */
    private void doLogin(ICallback<Result> callback, LoginConfig config) {
        HashMap<String, String> statistics = new HashMap<>();
        statistics.put("appStore", config.appStore);
        statistics.put("guid", config.guid);
        // Example: theme "tudou" with debug true gives THEME_TUDOU, setDebug(true) and
        // DOMAIN_TRUNK, while theme null with debug false gives THEME_YOUKU and DOMAIN_ONLINE.
        // Note that loginUrl is passed before redirectUrl here.
        PassportConfig passportConfig = new PassportConfig.Builder(service).setProductLineInfo(config.productLine, config.productVersion).setSNSLoginSupport(config.snsLoginFlag1, config.snsLoginFlag2, config.snsLoginFlag3, config.snsLoginFlag4, config.snsLoginFlag5).setAppIdsAndUrl(config.appId, config.appKey, config.appSecret, config.loginUrl, config.redirectUrl).setDebug(config.debug).setStatistics(statistics).setTheme(TextUtils.equals(config.theme, "tudou") ? PassportConfig.PassportTheme.THEME_TUDOU : PassportConfig.PassportTheme.THEME_YOUKU).setDomain(config.debug ? Domain.DOMAIN_TRUNK : Domain.DOMAIN_ONLINE).setUseMtop(config.useMtop).build();
        PassportManager.getInstance().init(passportConfig, callback);
    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) throws RemoteException {
        PassportManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void getSnsBindInfos(RemoteCallback callback) throws RemoteException {
        PassportManager.getInstance().getSNSBindInfos(new SnsBindInfosCallback(this, callback));
    }

    @Override
    public void loginWithCallback(RemoteCallback callback, LoginConfig config) throws RemoteException {
        doLogin(new LoginCallback2(this, callback), config);
    }

    @Override
    public void addSnsBind(final RemoteCallback callback, String name) throws RemoteException {
        // Binding needs an Activity from the manager; without one, the client is told
        // ERROR_UNKNOWN at once instead of waiting for a result.
        Activity topActivity = PassportManager.getInstance().getTopActivity();
        if (topActivity != null) {
            PassportManager.getInstance().SNSAddBind(topActivity, new SnsAddBindCallback(this, callback), name);
        } else {
            PassportLog.error("SNSAddBind Activity is null!");
            service.notifyCallback(callback, Result.ERROR_UNKNOWN, Result.MSG_ERROR_UNKNOWN);
        }
    }

    @Override
    public void getUserTags2(RemoteCallback callback, String mUserIdType, String mUserId, String mRequestId) throws RemoteException {
        // The three strings are packed into a UserTagData request, and the reply reaches the
        // client through UserTagsCallback.
        UserTagData data = new UserTagData();
        data.mUserIdType = mUserIdType;
        data.mUserId = mUserId;
        data.mRequestId = mRequestId;

        PassportManager.getInstance().getUserTags(new UserTagsCallback(this, callback), data);
    }

    @Override
    public void login(LoginConfig config) throws RemoteException {
        // Same setup as loginWithCallback but with no callback, so the client gets no result
        // notice from this path.
        doLogin(null, config);
    }

    @Override
    public void handleMMAuth2(String url) throws RemoteException {
        PassportManager.getInstance().handleMMAuth(url);
    }

    @Override
    public void validatePassport2(String sid, String cookie) throws RemoteException {
        PassportManager.getInstance().validatePassport(sid, cookie);
    }

    @Override
    public boolean isLogin2() throws RemoteException {
        return PassportManager.getInstance().isLogin();
    }

    @Override
    public boolean handleCookieError2(int retryCount, long overtime) throws RemoteException {
        return PassportManager.getInstance().handleCookieError(retryCount, overtime);
    }

    @Override
    public String getSToken2() throws RemoteException {
        return PassportManager.getInstance().getSToken();
    }

    @Override
    public void h5ToNativeLogin2(RemoteCallback remoteCallback) throws RemoteException {
        // Unlike the other callback methods, this hands the RemoteCallback to the manager
        // unwrapped.
        PassportManager.getInstance().h5ToNativeLogin(remoteCallback);
    }

    @Override
    public void deleteSnsBind(RemoteCallback callback, String bindId) throws RemoteException {
        PassportManager.getInstance().SNSDeleteBind(new SnsDeleteBindCallback(this, callback), bindId);
    }

    @Override
    public boolean shouldOverrideUrlLoading2(String url) throws RemoteException {
        // The manager's first argument is always null here; only the URL comes from the caller.
        return PassportManager.getInstance().shouldOverrideUrlLoading(null, url);
    }

    @Override
    public String getYktk2() throws RemoteException {
        return PassportManager.getInstance().getYktk();
    }

    @Override
    public String getCookie2() throws RemoteException {
        return PassportManager.getInstance().getCookie();
    }

    @Override
    public void logout2() throws RemoteException {
        PassportManager.getInstance().logout();
    }

    @Override
    public UserInfoData getUserInfo2() throws RemoteException {
        // A null UserInfo yields null, which the stub encodes as a 0 flag in the reply.
        UserInfo info = PassportManager.getInstance().getUserInfo();
        if (info == null) {
            return null;
        }
        // Only these nine fields are copied; no other UserInfo field reaches the client.
        UserInfoData data = new UserInfoData();
        data.userName = info.mUserName;
        data.uid = info.mUid;
        data.youkuUid = info.mYoukuUid;
        data.yid = info.mYid;
        data.nickName = info.mNickName;
        data.email = info.mEmail;
        data.region = info.mRegion;
        data.mobile = info.mMobile;
        data.avatarUrl = info.mAvatarUrl;
        return data;
    }

    @Override
    public void refreshSToken2() throws RemoteException {
        PassportManager.getInstance().refreshSToken();
    }

    @Override
    public boolean isLogining2() throws RemoteException {
        return PassportManager.getInstance().isLogining();
    }
}
