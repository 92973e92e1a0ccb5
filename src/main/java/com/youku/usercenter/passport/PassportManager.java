package com.youku.usercenter.passport;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.youku.usercenter.passport.callback.CaptchaCallback;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.callback.LoginCallback;
import com.youku.usercenter.passport.callback.SNSLoginCallback;
import com.youku.usercenter.passport.data.LoginData;
import com.youku.usercenter.passport.data.RegisterData;
import com.youku.usercenter.passport.data.SMSData;
import com.youku.usercenter.passport.data.SNSLoginBindData;
import com.youku.usercenter.passport.data.SNSLoginData;
import com.youku.usercenter.passport.data.UserTagData;
import com.youku.usercenter.passport.data.VerifyDeviceData;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.handler.SNSHandler;
import com.youku.usercenter.passport.handler.SNSHandlerFactory;
import com.youku.usercenter.passport.handler.SNSLoginHandler;
import com.youku.usercenter.passport.handler.WechatLoginHandler;
import com.youku.usercenter.passport.remote.RemoteCallback;
import com.youku.usercenter.passport.result.BindMobileResult;
import com.youku.usercenter.passport.result.BypassResult;
import com.youku.usercenter.passport.result.LoginResult;
import com.youku.usercenter.passport.result.QRAuthResult;
import com.youku.usercenter.passport.result.RegisterResult;
import com.youku.usercenter.passport.result.SNSBindInfos;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.result.SMSResult;
import com.youku.usercenter.passport.result.SNSAuthResult;
import com.youku.usercenter.passport.result.SNSLoginResult;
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

    Context appContext;
    Account account;
    private PassportConfig config;
    private PassportService service;
    private UserProfile profile;
    private ActivityLifecycleTracker tracker;
    private ScreenOnReceiver screenOnReceiver;
    private TokenRefreshScheduler scheduler;
    private ICallback<Result> initCallback;
    private volatile boolean initialized;
    private SNSLoginHandler snsLoginHandler;
    /**
     * The authorize of a bind in flight; WeChat answers it through handleMMAuth.
     */
    private SnsAuthCallback pendingAuth;
    /**
     * What waits for the native login screen to close: page reloads and remote callers.
     */
    private final ArrayList<Runnable> afterLogin = new ArrayList<Runnable>();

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
        Context previous = this.appContext;
        this.appContext = config.mContext.getApplicationContext();
        this.initCallback = callback;
        this.initialized = false;
        this.service = new PassportService(config);
        this.account = new Account(appContext);
        this.profile = new UserProfile(appContext);
        Application app = (Application) appContext;
        if (tracker != null) {
            app.unregisterActivityLifecycleCallbacks(tracker);
        }
        tracker = new ActivityLifecycleTracker(config);
        app.registerActivityLifecycleCallbacks(tracker);
        // Once per application, so a second init does not double the refreshes.
        if (screenOnReceiver == null || previous != appContext) {
            screenOnReceiver = new ScreenOnReceiver(this);
            appContext.registerReceiver(screenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        }
        if (scheduler != null) {
            scheduler.stop();
        }
        scheduler = new TokenRefreshScheduler(appContext);
        new ManagerInitTask(this, appContext).executeTask();
    }

    /**
     * Runs off the main thread: applies the stored settings, then starts the state refresh.
     */
    void initData() {
        LoginStateManager state = LoginStateManager.getInstance(appContext);
        config.setUseMtopServer(state.getUseMtopServer(config.getMtopServer()));
        config.mLoginUrls = toList(state.getLoginUrls(), config.mLoginUrls);
        config.mRegisterUrls = toList(state.getRegisterUrls(), config.mRegisterUrls);
        new DelayedRefreshTask(this, appContext).executeTask();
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
     * Verifies the saved session's cookie with the server while someone is signed in; back in the
     * foreground the sToken is refreshed as well.
     */
    void checkLoginState(boolean foreground) {
        if (isLogin()) {
            if (foreground) {
                account.refreshSToken();
            }
            service.requests.verifyCookie(new VerifyCookieCallback2(service), null, null);
        }
    }

    /**
     * Keeps the sToken refresh running exactly while someone is signed in, and brings the saved
     * profile up to date.
     */
    void updateState() {
        if (isLogin()) {
            scheduler.start();
            service.requests.queryUserInfo(PassportManager.<UserInfo>logOnly("queryUserInfo"));
        } else {
            scheduler.stop();
        }
    }

    /**
     * A callback for requests whose outcome only goes to the log.
     */
    private static <T extends Result> ICallback<T> logOnly(final String request) {
        return new ICallback<T>() {
            @Override
            public void onSuccess(T result) {
                PassportLog.debug(request + " done");
            }

            @Override
            public void onFailure(T result) {
                PassportLog.debug(request + " failed " + result.getResultMsg());
            }
        };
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
        intent.setPackage(appContext.getPackageName());
        appContext.sendBroadcast(intent);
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
        service.requests.logout(PassportManager.<Result>logOnly("logout"));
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
     * The third-party accounts bound to the signed-in account.
     */
    public void getSNSBindInfos(ICallback<SNSBindInfos> callback) {
        service.requests.getSNSBindInfos(callback);
    }

    /**
     * Binds a site to the signed-in account: the site's authorize, then the bind request. An
     * unknown site fails with SNSLoginResult.THIRD_LOGIN_SITE_ILLEGAL.
     */
    public void SNSAddBind(Activity activity, ICallback<Result> callback, String tlsite) {
        SNSHandler handler = SNSHandlerFactory.create(tlsite);
        if (handler == null) {
            SNSAuthResult result = new SNSAuthResult();
            result.setResultCode(SNSLoginResult.THIRD_LOGIN_SITE_ILLEGAL);
            result.setResultMsg("tlsite illegal: " + tlsite);
            callback.onFailure(result);
            return;
        }
        service.snsHandler = handler;
        pendingAuth = new SnsAuthCallback(service, new SnsAddBindCallback(service, tlsite, callback),
                handler);
        handler.authorize(activity, pendingAuth);
    }

    /**
     * Unbinds a site from the signed-in account; that needs no authorize of the site.
     */
    public void SNSDeleteBind(ICallback<Result> callback, String tlsite) {
        new SnsDeleteBindCallback(service, tlsite, callback).submitDeleteBind(new SNSAuthResult());
    }

    public void getUserTags(ICallback<BypassResult> callback, UserTagData data) {
        service.requests.getUserTags(callback, data);
    }

    /**
     * A third-party login with the site's credentials. The registered SNS login handler, when it
     * is not the callback itself, hears the outcome as well.
     */
    public void SNSLogin(SNSLoginCallback<SNSLoginResult> callback, SNSLoginData data) {
        SNSLoginCallback<SNSLoginResult> extra = snsLoginHandler == callback ? null : snsLoginHandler;
        service.requests.SNSLogin(callback, data, extra);
    }

    /**
     * Binds a mobile to the third-party account a login answered 750 for, and signs it in.
     */
    public void SNSLoginBind(ICallback<BindMobileResult> callback, SNSLoginBindData data) {
        service.requests.SNSLoginBind(callback, data);
    }

    /**
     * The code WeChat handed to the host app's WXEntryActivity: it answers a bind's authorize in
     * flight, else it logs in and the outcome reaches the registered SNS login handler.
     */
    public void handleMMAuth(String code) {
        if (WechatLoginHandler.isAuthRequest && pendingAuth != null) {
            WechatLoginHandler.isAuthRequest = false;
            SNSAuthResult result = new SNSAuthResult();
            result.mAuthCode = code;
            result.setResultCode(Result.SUCCESS);
            pendingAuth.onSuccess(result);
            return;
        }
        new SnsLoginTask(service, appContext, code).executeTask();
    }

    /**
     * Hands an activity result to the third-party login or authorize (SNSAddBind) in flight.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (snsLoginHandler != null) {
            snsLoginHandler.onActivityResult(requestCode, resultCode, data);
        }
        SNSHandler authorizing = service.snsHandler;
        if (authorizing != null) {
            authorizing.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The third-party login in flight, which hears the result of a code the host app hands on.
     */
    public void setSNSLoginHandler(SNSLoginHandler handler) {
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
        if (snsLoginHandler != null) {
            snsLoginHandler.release();
        }
        clearSNSLoginHandler();
        // The last login screen has closed: what waits for it runs on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        synchronized (afterLogin) {
            for (Runnable task : afterLogin) {
                handler.post(task);
            }
            afterLogin.clear();
        }
    }

    /**
     * A web page that loads one of the config's login or register URLs gets the native login
     * instead, and is reloaded when the login screen closes. Returns whether the URL was taken.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url)
                || !(matchesUrl(config.mLoginUrls, url) || matchesUrl(config.mRegisterUrls, url))) {
            return false;
        }
        startNativeLogin(view == null ? null : view.getContext(),
                view == null ? null : new WebViewReloader(service, view));
        return true;
    }

    /**
     * A URL matches a listed URL that it starts with, so query strings do not matter.
     */
    private static boolean matchesUrl(ArrayList<String> urls, String url) {
        if (urls != null) {
            for (String prefix : urls) {
                if (!TextUtils.isEmpty(prefix) && url.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens the native login for a web page of another process; the callback hears (0, "") when
     * the login screen closes.
     */
    public void h5ToNativeLogin(RemoteCallback callback) {
        startNativeLogin(null, new RemoteNotifier(service, callback));
    }

    private void startNativeLogin(Context context, Runnable whenClosed) {
        if (whenClosed != null) {
            synchronized (afterLogin) {
                afterLogin.add(whenClosed);
            }
        }
        Context from = context == null ? appContext : context;
        Intent intent = new Intent(from, config.mLoginActivity);
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    public void startLoginActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, config.mLoginActivity), requestCode);
    }
}
