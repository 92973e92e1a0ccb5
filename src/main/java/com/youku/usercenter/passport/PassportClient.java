/*
 * Sends every passport request as a POST with a UTF-8 JSON body and hands the reply to a response
 * handler built for that call. Each request method takes its URL from the UrlProvider for the
 * current mtop switch, builds its parameters with toParams or by hand, and calls send. send adds
 * the account's ytid, sToken and cookie and the device id. Each handler receives this client. The
 * public handleHttpResponse, handleCookies and processLogin parse replies and write the account
 * and profile held by PassportManager, so requests sent afterwards carry the new tokens and
 * cookies.
 */
package com.youku.usercenter.passport;

import android.text.TextUtils;

import com.youku.usercenter.passport.callback.CaptchaCallback;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.callback.LoginCallback;
import com.youku.usercenter.passport.callback.SNSLoginCallback;
import com.youku.usercenter.passport.data.LoginData;
import com.youku.usercenter.passport.data.PassportExitData;
import com.youku.usercenter.passport.data.RegisterData;
import com.youku.usercenter.passport.data.SMSData;
import com.youku.usercenter.passport.data.SNSAddBindData;
import com.youku.usercenter.passport.data.SNSDeleteBindData;
import com.youku.usercenter.passport.data.SNSLoginBindData;
import com.youku.usercenter.passport.data.SNSLoginData;
import com.youku.usercenter.passport.data.SNSSignData;
import com.youku.usercenter.passport.data.UserTagData;
import com.youku.usercenter.passport.data.VerifyDeviceData;
import com.youku.usercenter.passport.e.DeviceInfo;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.net.ImageLoader;
import com.youku.usercenter.passport.result.AuthCodeResult;
import com.youku.usercenter.passport.result.AuthSignResult;
import com.youku.usercenter.passport.result.BindMobileResult;
import com.youku.usercenter.passport.result.BypassResult;
import com.youku.usercenter.passport.result.CaptchaResult;
import com.youku.usercenter.passport.result.ConfigResult;
import com.youku.usercenter.passport.result.LoginResult;
import com.youku.usercenter.passport.result.PassportExistResult;
import com.youku.usercenter.passport.result.QRAuthResult;
import com.youku.usercenter.passport.result.RegisterResult;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.result.SMSResult;
import com.youku.usercenter.passport.result.SNSBindInfos;
import com.youku.usercenter.passport.result.SNSLoginResult;
import com.youku.usercenter.passport.result.SNSSignResult;
import com.youku.usercenter.passport.result.UserInfo;
import com.youku.usercenter.passport.result.VerifyCookieResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the passport requests through ImageLoader and hands each reply to its response handler.
 * A request body is a JSON object: the public fields of the request data without their "m"
 * prefix, plus the signed-in account's ytid and sToken and the device id.
 */
public class PassportClient {
    final PassportConfig config;

    /**
     * One loader per client, built on the config's application context.
     */
    final ImageLoader loader;

    PassportClient(PassportConfig config) {
        this.config = config;
        this.loader = new ImageLoader(config.mContext);
    }

    /**
     * Looked up on every request, so changing the config's mtop switch redirects the very next
     * call.
     */
    private UrlProviderFactory.UrlProvider urls() {
        return UrlProviderFactory.getUrlProvider(config.getMtopServer());
    }

    /**
     * With the mtop switch on the provider gives API names; they are sent to the configured
     * domain under one fixed path.
     */
    private String resolve(String url) {
        return config.getMtopServer() ? config.mDomain.getUrl() + "/gw/" + url : url;
    }

    /**
     * Returns an empty object for null data; only public fields are seen, inherited ones included,
     * in the order getFields reports them.
     */
    static JSONObject toParams(Object data) {
        JSONObject params = new JSONObject();
        if (data == null) {
            return params;
        }
        try {
            for (Field field : data.getClass().getFields()) {
                String name = field.getName();
                // Static fields, a lone m and names not starting with m are skipped.
                if (Modifier.isStatic(field.getModifiers()) || name.length() < 2
                        || name.charAt(0) != 'm') {
                    continue;
                }
                // mPassport -> passport, mUMID -> UMID
                String key = name.substring(1);
                // The first letter is lowered unless the second is also upper case: mPassport
                // gives passport, mTlsite gives tlsite, mUMID keeps UMID, and mX gives x.
                if (key.length() == 1 || !Character.isUpperCase(key.charAt(1))) {
                    key = Character.toLowerCase(key.charAt(0)) + key.substring(1);
                }
                // With org.json a null value removes the key instead of storing null, so unset
                // fields are simply absent from the body.
                params.put(key, field.get(data));
            }
        } catch (Exception e) {
            // A failing field ends the loop; the keys already put are still returned.
            PassportLog.printStack(e);
        }
        return params;
    }

    /**
     * Changes params in place, so the caller's object gains ytid, sToken and deviceId.
     */
    void send(String url, JSONObject params, ImageLoader.HttpResponseListener handler) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        Account account = PassportManager.getInstance().getAccount();
        try {
            // A ytid already in the parameters is kept, whereas sToken is always overwritten with
            // the account's once someone is signed in.
            if (account.isLogin() && !params.has("ytid")) {
                params.put("ytid", account.ytid);
            }
            if (account.isLogin()) {
                params.put("sToken", account.sToken);
            }
            // deviceId is set whether or not anyone is signed in, overwriting any value the data
            // carried.
            params.put("deviceId", DeviceInfo.getUmid(config.mContext));
        } catch (JSONException e) {
            PassportLog.printStack(e);
        }
        // The Cookie header is sent only when the account has stored cookies.
        if (!TextUtils.isEmpty(account.cookie)) {
            headers.put("Cookie", account.cookie);
        }
        // resolve is applied only here, so every request method follows the mtop switch.
        loader.post(resolve(url), headers, params.toString().getBytes(StandardCharsets.UTF_8),
                handler);
    }

    /**
     * Parses a reply body. Nothing is encrypted on this transport, so secure changes nothing.
     */
    public JSONObject handleHttpResponse(byte[] data, boolean secure) throws JSONException {
        // Throws JSONException for a body that is not a JSON object, leaving its handling to the
        // caller.
        return new JSONObject(new String(data, StandardCharsets.UTF_8));
    }

    /**
     * Keeps the Set-Cookie values of a reply in the account, merged with the ones it has.
     */
    public void handleCookies(Map<String, List<String>> headers) {
        if (headers == null) {
            return;
        }
        List<String> setCookies = null;
        // Header names are matched ignoring case; if two keys differ only in case, the one
        // iterated last wins.
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(entry.getKey())) {
                setCookies = entry.getValue();
            }
        }
        // Without any Set-Cookie value the stored cookie string stays as it was.
        if (setCookies == null || setCookies.isEmpty()) {
            return;
        }
        Account account = PassportManager.getInstance().getAccount();
        // LinkedHashMap keeps first-seen order, so a cookie that is set again keeps its place but
        // takes its new value.
        Map<String, String> cookies = new LinkedHashMap<String, String>();
        if (!TextUtils.isEmpty(account.cookie)) {
            for (String pair : account.cookie.split("; ")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    cookies.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        for (String setCookie : setCookies) {
            // Only the name=value part before the first semicolon is kept, and attributes such as
            // Path or Expires are dropped. Example: stored "a=1; b=2" plus Set-Cookie "b=3;
            // Path=/" and "c=4" becomes "a=1; b=3; c=4".
            String pair = setCookie.split(";")[0].trim();
            int eq = pair.indexOf('=');
            // A pair with no = or starting with one is skipped; a value that itself contains =
            // survives, since only the first one splits.
            if (eq > 0) {
                cookies.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> cookie : cookies.entrySet()) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(cookie.getKey()).append('=').append(cookie.getValue());
        }
        // Saved at once, so the next send carries the merged header.
        account.cookie = sb.toString();
        account.save();
    }

    /**
     * Stores the account and the user info that a login reply carries.
     */
    public void processLogin(JSONObject content, String passport, String tag) {
        PassportManager manager = PassportManager.getInstance();
        Account account = manager.getAccount();
        // optString gives an empty string for a missing key, and an empty ytid or sToken leaves
        // isLogin false.
        account.ytid = content.optString("ytid");
        account.sToken = content.optString("sToken");
        account.yktk = content.optString("yktk");
        account.pToken = content.optString("pToken");
        account.save();
        UserProfile profile = manager.getUserProfile();
        // Every profile field is overwritten; userName falls back to the passport the caller
        // logged in with.
        profile.userName = content.optString("userName", passport);
        profile.youkuUid = content.optString("youkuUid");
        profile.yid = content.optString("yid");
        profile.nickname = content.optString("nickname");
        profile.avatarUrl = content.optString("avatarUrl");
        profile.email = content.optString("email");
        profile.region = content.optString("region");
        profile.mobile = content.optString("mobile");
        profile.save();
        // The login time comes from the manager's clock, while tag is only written to the log.
        LoginStateManager.getInstance(config.mContext).setLoginTime(manager.getCurrentTime());
        PassportLog.debug("login stored, " + tag);
    }

    public void login(LoginCallback<LoginResult> callback, LoginData data) {
        send(urls().getUserLoginUrl(), toParams(data), new LoginResponseHandler(this, true, data,
                data.mLoginType, new LoginResult(), callback));
    }

    public void register(CaptchaCallback<RegisterResult> callback, RegisterData data) {
        send(urls().getRegisterUrl(), toParams(data), new RegisterResponseHandler(this, true,
                data, data.mPassport, new RegisterResult(), callback));
    }

    public void sendSMS(CaptchaCallback<SMSResult> callback, SMSData data) {
        send(urls().getSendMobileCodeUrl(), toParams(data), new CaptchaResponseHandler2(this,
                true, new SMSResult(), callback));
    }

    public void refreshCaptcha(ICallback<CaptchaResult> callback) {
        // Calls without data still send ytid, sToken and deviceId, since send adds them to the
        // empty object.
        send(urls().getRefreshCaptchaUrl(), new JSONObject(), new CaptchaResponseHandler(this,
                true, new CaptchaResult(), callback));
    }

    public void queryPassportExist(CaptchaCallback<PassportExistResult> callback,
            PassportExitData data) {
        send(urls().getQueryPassportExistUrl(), toParams(data), new PassportExistResponseHandler(
                this, true, new PassportExistResult(), callback));
    }

    public void authQrLogin(ICallback<QRAuthResult> callback, String shortUrl, String authCode,
            String authUrl) {
        JSONObject params = new JSONObject();
        try {
            params.put("shortUrl", shortUrl).put("authCode", authCode).put("authUrl", authUrl);
        } catch (JSONException e) {
            PassportLog.printStack(e);
        }
        send(urls().getQrCodeAuthUrl(), params, new QrAuthResponseHandler(this, true,
                new QRAuthResult(), callback));
    }

    public void SNSLogin(SNSLoginCallback<SNSLoginResult> callback, SNSLoginData data,
            SNSLoginCallback<SNSLoginResult> extraCallback) {
        // The handler gets both callbacks together with the site taken from the data.
        send(urls().getThirdpartyLoginUrl(), toParams(data), new SnsLoginResponseHandler(this,
                true, new SNSLoginResult(), data.mTlsite, callback, extraCallback));
    }

    public void SNSLoginBind(ICallback<BindMobileResult> callback, SNSLoginBindData data) {
        send(urls().getThirdpartyLoginBindUrl(), toParams(data), new BindMobileResponseHandler(
                this, true, data.mTuserInfoKey, new BindMobileResult(), callback));
    }

    public void verifyDevice(ICallback<LoginResult> callback, VerifyDeviceData data) {
        send(urls().getVerifyIdentityUrl(), toParams(data), new VerifyDeviceResponseHandler(this,
                true, data, data.mYtid, new LoginResult(), callback));
    }

    public void loginByAuthCode(SNSLoginCallback<SNSLoginResult> callback, SNSLoginData data) {
        send(urls().getLoginByAuthCodeUrl(), toParams(data), new LoginResponseHandler2(this, true,
                new SNSLoginResult(), data.mTlsite, callback));
    }

    public void getAuthSign(ICallback<AuthSignResult> callback) {
        send(urls().getGenThirdPartySignUrl(), new JSONObject(), new AuthSignResponseHandler(this,
                true, new AuthSignResult(), callback));
    }

    public void bindAccount(ICallback<AuthCodeResult> callback, String appId,
            String callingPackage, String packageSign, String authSign) {
        JSONObject params = new JSONObject();
        try {
            params.put("appId", appId).put("packageName", callingPackage)
                    .put("packageSign", packageSign).put("authSign", authSign);
        } catch (JSONException e) {
            PassportLog.printStack(e);
        }
        send(urls().getGenAuthCodeUrl(), params, new AuthCodeResponseHandler(this, true,
                new AuthCodeResult(), callback));
    }

    public void requestSNSSign(ICallback<SNSSignResult> callback, SNSSignData data) {
        send(urls().getGenThirdpartyAuthInfoUrl(), toParams(data), new SnsSignResponseHandler(
                this, true, new SNSSignResult(), callback));
    }

    public void getSNSBindInfos(ICallback<SNSBindInfos> callback) {
        send(urls().getShowUserPartnerInfosUrl(), new JSONObject(),
                new SnsBindInfosResponseHandler(this, true, new SNSBindInfos(), callback));
    }

    public void addBind(ICallback<Result> callback, SNSAddBindData data) {
        send(urls().getAddBindThirdPartUrl(), toParams(data), new ResultResponseHandler(this,
                true, new Result(), callback));
    }

    public void deleteBind(ICallback<Result> callback, SNSDeleteBindData data) {
        send(urls().getDeleteThirdPartUrl(), toParams(data), new ResultResponseHandler(this, true,
                new Result(), callback));
    }

    public void logout(ICallback<Result> callback) {
        send(urls().getLogoutUrl(), new JSONObject(), new ResultResponseHandler(this, true,
                new Result(), callback));
    }

    public void fetchConfig(ICallback<ConfigResult> callback) {
        send(urls().getGlobalConfigUrl(), new JSONObject(), new ConfigResponseHandler(this,
                new ConfigResult(), callback));
    }

    public void queryUserInfo(ICallback<UserInfo> callback) {
        send(urls().getQueryUserInfoUrl(), new JSONObject(), new UserInfoResponseHandler(this,
                true, new UserInfo(), callback));
    }

    public void getUserTags(ICallback<BypassResult> callback, UserTagData data) {
        send(urls().getUserTagQueryUrl(), toParams(data), new BypassLoginResponseHandler(this,
                true, new BypassResult(), callback));
    }

    public void bypass(ICallback<BypassResult> callback, String action, JSONObject data,
            boolean bSelf, String fromSite) {
        // The passport is read before send adds its own keys to the same object; optString with a
        // null fallback gives null when the key is missing.
        String passport = data == null ? null : data.optString("passport", null);
        // The action picks the URL through getUrl; bSelf and fromSite only reach the handler.
        send(urls().getUrl(action), data == null ? new JSONObject() : data,
                new BypassResponseHandler(this, bSelf, passport, fromSite, new BypassResult(),
                        callback));
    }

    /**
     * Checks the given session cookie, or without one the account's own.
     */
    public void verifyCookie(ICallback<VerifyCookieResult> callback, String sid, String cookie) {
        JSONObject params = new JSONObject();
        try {
            // A null sid or cookie removes that key, so the body then holds only what send adds.
            params.put("sid", sid).put("cookie", cookie);
        } catch (JSONException e) {
            PassportLog.printStack(e);
        }
        send(urls().getVerifyCookieUrl(), params, new TokenResponseHandler(this,
                new VerifyCookieResult(), callback));
    }

    /**
     * Renews a token on refreshCookie: "sToken", "yktk" (the token exchange) or "pToken" (the
     * cookie extension). The reply's tokens replace the account's.
     */
    public void refreshCookie(String tokenType, ICallback<Result> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("tokenType", tokenType);
        } catch (JSONException e) {
            PassportLog.printStack(e);
        }
        send(urls().getRefreshCookieUrl(), params, new TokenResponseHandler(this, new Result(),
                callback));
    }

    public void refreshSToken() {
        refreshCookie("sToken", null);
    }

    public void extendCookie(ICallback<Result> callback) {
        refreshCookie("pToken", callback);
    }
}
