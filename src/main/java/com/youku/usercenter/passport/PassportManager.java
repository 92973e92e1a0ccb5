package com.youku.usercenter.passport;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.youku.usercenter.passport.callback.CaptchaCallback;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.callback.LoginCallback;
import com.youku.usercenter.passport.callback.SNSLoginCallback;
import com.youku.usercenter.passport.data.LoginData;
import com.youku.usercenter.passport.data.RegisterData;
import com.youku.usercenter.passport.data.SMSData;
import com.youku.usercenter.passport.data.VerifyDeviceData;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.result.LoginResult;
import com.youku.usercenter.passport.result.QRAuthResult;
import com.youku.usercenter.passport.result.RegisterResult;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.result.SMSResult;
import com.youku.usercenter.passport.result.UserInfo;
import com.youku.usercenter.passport.result.VerifyCookieResult;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The library's entry point for the embedding app: init with a config, then sign in, read the
 * session and hear of login-state changes as broadcast Intents (see {@link PassportAction}).
 */
public class PassportManager {
    private static PassportManager sInstance;

    /**
     * The application context, named after the task it is handed to.
     */
    Context topNotice;
    Account account;
    private PassportConfig config;
    private PassportService service;
    private UserProfile profile;
    private ActivityLifecycleTracker tracker;
    private ScreenOnReceiver screenOnReceiver;
    private TokenRefreshScheduler scheduler;
    private ICallback<Result> initCallback;
    private volatile boolean initialized;
    private SNSLoginCallback snsLoginHandler;

    /**
     * Login-state changes; each is broadcast to the host app with its action string.
     */
    public enum PassportAction {
        USER_LOGIN("com.youku.usercenter.passport.action.USER_LOGIN"),
        REGISTER("com.youku.usercenter.passport.action.REGISTER"),
        USER_LOGOUT("com.youku.usercenter.passport.action.USER_LOGOUT"),
        EXPIRE_LOGOUT("com.youku.usercenter.passport.action.EXPIRE_LOGOUT");

        public final String action;

        PassportAction(String action) {
            this.action = action;
        }
    }

    public static synchronized PassportManager getInstance() {
        if (sInstance == null) {
            sInstance = new PassportManager();
        }
        return sInstance;
    }

    /**
     * Stores the config, loads the saved session and starts the library; the callback hears when
     * it is ready.
     */
    public void init(PassportConfig config, ICallback<Result> callback) {
        this.config = config;
        this.topNotice = config.mContext.getApplicationContext();
        this.initCallback = callback;
        this.initialized = false;
        this.service = new PassportService(config);
        this.account = new Account(topNotice);
        this.profile = new UserProfile(topNotice);
        Application app = (Application) topNotice;
        if (tracker != null) {
            app.unregisterActivityLifecycleCallbacks(tracker);
        }
        tracker = new ActivityLifecycleTracker(config);
        app.registerActivityLifecycleCallbacks(tracker);
        if (screenOnReceiver == null) {
            screenOnReceiver = new ScreenOnReceiver(this);
            topNotice.registerReceiver(screenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        }
        if (scheduler != null) {
            scheduler.stop();
        }
        scheduler = new TokenRefreshScheduler(topNotice);
        new ManagerInitTask(this, topNotice).executeTask();
    }

    /**
     * Runs off the main thread: applies the stored settings, then starts the state refresh.
     */
    void initData() {
        LoginStateManager state = LoginStateManager.getInstance(topNotice);
        config.setUseMtopServer(state.getUseMtopServer(config.getMtopServer()));
        config.mLoginUrls = toList(state.getLoginUrls(), config.mLoginUrls);
        config.mRegisterUrls = toList(state.getRegisterUrls(), config.mRegisterUrls);
        new DelayedRefreshTask(this, topNotice).executeTask();
    }

    private static ArrayList<String> toList(String json, ArrayList<String> defValue) {
        if (TextUtils.isEmpty(json)) {
            return defValue;
        }
        ArrayList<String> list = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (Exception e) {
            PassportLog.printStack(e);
        }
        return list;
    }

    /**
     * Verifies the saved session's cookie with the server while someone is signed in.
     */
    void checkLoginState(boolean foreground) {
        if (isLogin()) {
            service.requests.verifyCookie(new VerifyCookieCallback2(service), null, null);
        }
    }

    /**
     * Keeps the sToken refresh running exactly while someone is signed in.
     */
    void updateState() {
        if (isLogin()) {
            scheduler.start();
        } else {
            scheduler.stop();
        }
    }

    void onInitFinished() {
        initialized = true;
        if (initCallback != null) {
            Result result = new Result();
            result.setResultCode(Result.SUCCESS);
            initCallback.onSuccess(result);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public PassportConfig getConfig() {
        return config;
    }

    public PassportService getService() {
        return service;
    }

    public Account getAccount() {
        return account;
    }

    UserProfile getUserProfile() {
        return profile;
    }

    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public Activity getTopActivity() {
        return tracker == null ? null : tracker.getForegroundActivity();
    }

    /**
     * Tells the host app about a login-state change and keeps the token refresh in step.
     */
    public void notifyAction(PassportAction action) {
        if (action == PassportAction.USER_LOGIN || action == PassportAction.REGISTER) {
            scheduler.start();
        } else {
            scheduler.stop();
            profile.clear();
        }
        Intent intent = new Intent(action.action);
        intent.setPackage(topNotice.getPackageName());
        topNotice.sendBroadcast(intent);
    }

    /**
     * Drops the session cookies.
     */
    public void clearCookies() {
        account.cookie = null;
        account.save();
    }

    public boolean isLogin() {
        return account != null && account.isLogin();
    }

    /**
     * True while a login or register screen is open.
     */
    public boolean isLogining() {
        return tracker != null && tracker.getLoginActivityCount() > 0;
    }

    public UserInfo getUserInfo() {
        if (!isLogin()) {
            return null;
        }
        UserInfo info = new UserInfo();
        info.mUid = account.ytid;
        info.mUserName = profile.userName;
        info.mYoukuUid = profile.youkuUid;
        info.mYid = profile.yid;
        info.mNickName = profile.nickname;
        info.mEmail = profile.email;
        info.mRegion = profile.region;
        info.mMobile = profile.mobile;
        info.mAvatarUrl = profile.avatarUrl;
        info.setResultCode(Result.SUCCESS);
        return info;
    }

    public String getSToken() {
        return isLogin() ? account.sToken : null;
    }

    public String getYktk() {
        return isLogin() ? account.yktk : null;
    }

    public String getCookie() {
        return isLogin() ? account.cookie : null;
    }

    /**
     * Tells the server, then ends the session here and notifies the host app.
     */
    public void logout() {
        if (!isLogin()) {
            return;
        }
        service.requests.logout(new ICallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                PassportLog.debug("logout sent");
            }

            @Override
            public void onFailure(Result result) {
                PassportLog.debug("logout failed " + result.getResultMsg());
            }
        });
        account.clear();
        notifyAction(PassportAction.USER_LOGOUT);
    }

    public void refreshSToken() {
        account.refreshSToken();
    }

    public boolean handleCookieError(int code, long overtime) {
        return service.handleResultCode(code, overtime);
    }

    /**
     * Checks a session cookie with the server; a session the server no longer knows is ended.
     */
    public void validatePassport(String sid, String cookie) {
        service.requests.verifyCookie(new VerifyCookieCallback(service, null), sid, cookie);
    }

    public void login(LoginCallback<LoginResult> callback, LoginData data) {
        service.requests.login(callback, data);
    }

    public void register(CaptchaCallback<RegisterResult> callback, RegisterData data) {
        service.requests.register(callback, data);
    }

    public void sendSMS(CaptchaCallback<SMSResult> callback, SMSData data) {
        service.requests.sendSMS(callback, data);
    }

    public void verifyDevice(ICallback<LoginResult> callback, VerifyDeviceData data) {
        service.requests.verifyDevice(callback, data);
    }

    public void authQrLogin(ICallback<QRAuthResult> callback, String shortUrl, String authCode,
            String authUrl) {
        service.requests.authQrLogin(callback, shortUrl, authCode, authUrl);
    }

    /**
     * The third-party login in flight, which hears the result of a code the host app hands on.
     */
    public void setSNSLoginHandler(SNSLoginCallback handler) {
        snsLoginHandler = handler;
    }

    public void clearSNSLoginHandler() {
        snsLoginHandler = null;
    }

    /**
     * The login UI helper; ActivityLifecycleTracker releases it when the last login screen closes.
     */
    PassportManager getLoginHelper() {
        return this;
    }

    void release() {
        clearSNSLoginHandler();
    }

    public void startLoginActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, config.mLoginActivity), requestCode);
    }
}
