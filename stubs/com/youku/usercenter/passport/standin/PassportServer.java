/*
 * Stand-in for the passport server, which can't be had here: a small HTTP server on the JDK's own
 * server that holds accounts in memory and answers the library's requests with
 * {"resultCode", "resultMsg", "content"} computed from each request. Run it alone with
 * `java ... com.youku.usercenter.passport.standin.PassportServer [port]`; codes that a person
 * would receive (SMS, captcha) are printed to its log.
 */
package com.youku.usercenter.passport.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PassportServer {
    public static final int USER_NOT_EXIST = 592;
    public static final int PASSWORD_ERROR = 567;
    public static final int NEED_CAPTCHA = 549;
    public static final int CAPTCHA_ERROR = 509;
    public static final int MOBILE_CODE_ERROR = 541;
    public static final int NOT_TRUST_DEVICE = 740;
    public static final int SESSION_INVALID = 702;
    public static final int QR_CODE_PC_AUTHED = 580;
    public static final int QR_CODE_NOT_EXIST = 608;
    public static final int THIRD_PARTY_AUTH_FAILED = 584;
    public static final int THIRD_PARTY_APP_KEY_NOT_EXIST = 624;
    public static final int THIRDPARTY_NOT_BIND = 750;
    public static final int THIRD_LOGIN_SITE_ILLEGAL = 623;
    /** How long an issued QR code or auth code stays valid, in ms. */
    public static final long CODE_LIFETIME = 5 * 60 * 1000L;
    /** Path of the placeholder image every account has as its avatar. */
    public static final String AVATAR_PATH = "/avatar.png";
    /** Path of the image the config's top notices show on the login and register screens. */
    public static final String TOP_NOTICE_PATH = "/top-notice.png";
    static final byte[] PLACEHOLDER_PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
    /** Wrong passwords in a row after which a login needs a captcha. */
    public static final int CAPTCHA_AFTER_FAILURES = 3;
    /** A login stopped until the user passes the account's risk page. */
    public static final int RISK_INTERCEPT = 316;
    /** A login that must pass the slider check first (slideCaptchaSessionId). */
    public static final int SLIDER_REQUIRED = 314;
    public static final int MOBILE_EXIST = 540;
    /** Key the slider check service signs its session ids with. */
    static final String SLIDER_KEY = "standin-slider";

    /** An account the server holds. */
    public static class User {
        public String ytid;
        public String passport;
        public String password;
        public String mobile;
        public String region = "+86";
        public String nickname;
        public String email = "";
        public String avatarUrl = "";
        public String sToken;
        public String yktk;
        public String pToken;
        public String cookie;
        public int failures;
        /** The risk page a login of this account is sent to; null for none. */
        public String riskUrl;
        /** Whether a password login of this account must pass the slider check. */
        public boolean needSlider;
        /** E normal, D forbidden, C cancelled, as queryPassportExist tells. */
        public String status = "E";
        public final Set<String> devices = new HashSet<String>();
        /** tlsite -> that site's user id, for the accounts third-party logins link to. */
        public final Map<String, String> binds = new HashMap<String, String>();

        JSONObject loginContent() throws Exception {
            return new JSONObject().put("ytid", ytid).put("sToken", sToken).put("yktk", yktk)
                    .put("pToken", pToken).put("userName", passport).put("nickname", nickname)
                    .put("avatarUrl", avatarUrl).put("email", email).put("region", region)
                    .put("mobile", mobile == null ? "" : mobile).put("youkuUid", "U" + ytid)
                    .put("yid", ytid);
        }

        JSONObject profile() throws Exception {
            String m = mobile == null ? "" : mobile;
            return new JSONObject().put("noRegionMobile", m).put("region", region)
                    .put("maskMobile", mask(m));
        }
    }

    /** One request: the JSON body and the cookies it carries. */
    public static class Request {
        public final JSONObject params;
        public final Map<String, String> cookies = new HashMap<String, String>();
        /** Cookies to set on the reply. */
        public final List<String> setCookies = new ArrayList<String>();

        Request(JSONObject params, String cookieHeader) {
            this.params = params;
            if (cookieHeader != null) {
                for (String pair : cookieHeader.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    }
                }
            }
        }

        public String get(String key) {
            return params.optString(key, "");
        }
    }

    /** A QR code shown by another device; a signed-in account confirms it before it expires. */
    public static class QrCode {
        public final String code = UUID.randomUUID().toString().replace("-", "");
        public long expireTime = System.currentTimeMillis() + CODE_LIFETIME;
        /** ytid of the account that confirmed it, null until then. */
        public volatile String confirmedBy;
    }

    /** A code that lets the app of appId and packageName sign in as the account of ytid. */
    public static class AuthCode {
        public String code;
        public String appId;
        public String packageName;
        public String packageSign;
        public String ytid;
        public long expireTime;
    }

    interface Endpoint {
        JSONObject handle(Request request) throws Exception;
    }

    public final Map<String, User> users = new ConcurrentHashMap<String, User>();
    /** mobile -> the last SMS code sent to it. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    /** captchaKey -> its code. */
    public final Map<String, String> captchas = new ConcurrentHashMap<String, String>();
    /** Slider session ids already used; each passes once. */
    final Set<String> sliderSessions = ConcurrentHashMap.newKeySet();
    /** code -> the QR codes issued by issueQrCode. */
    public final Map<String, QrCode> qrCodes = new ConcurrentHashMap<String, QrCode>();
    /** code -> the auth codes issued by genAuthCode. */
    public final Map<String, AuthCode> authCodes = new ConcurrentHashMap<String, AuthCode>();
    /** tuserInfoKey -> ytid of the linked account a third-party login asked to bind a mobile. */
    public final Map<String, String> snsBindKeys = new ConcurrentHashMap<String, String>();
    /** tlsite + ":" + site user id -> the mobile the site has for its user; a 750 proposes it. */
    public final Map<String, String> siteMobiles = new ConcurrentHashMap<String, String>();
    /** The global config content; its MD5 changes when it does. */
    public JSONObject globalConfig = new JSONObject();
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    private final Random random = new Random();
    private HttpServer server;

    public PassportServer() {
        try {
            globalConfig.put("mtopSwitch", false)
                    .put("login_urls", "[\"https://m.passport.example/login\"]")
                    .put("register_urls", "[\"https://m.passport.example/register\"]")
                    .put("ptoken.refresh.interval", 24 * 60 * 60 * 1000L)
                    .put("riskuser.trustdomains", "m.passport.example")
                    .put("tokenExChange", false)
                    .put("thirdPartyLogin", "qzone,wechat,sina,alipay,taobao,youku")
                    .put("topNotice", "{}");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        endpoints.put("globalConfig", this::globalConfig);
        endpoints.put("userLogin", this::userLogin);
        endpoints.put("sendMobileCode", this::sendMobileCode);
        endpoints.put("refreshCaptcha", this::refreshCaptcha);
        endpoints.put("queryPassportExist", this::queryPassportExist);
        endpoints.put("register", this::register);
        endpoints.put("h5Login", this::h5Login);
        endpoints.put("maskMobile", this::maskMobile);
        endpoints.put("logout", this::logout);
        endpoints.put("queryUserInfo", this::queryUserInfo);
        endpoints.put("verifyCookie", this::verifyCookie);
        endpoints.put("refreshCookie", this::refreshCookie);
        endpoints.put("qrCodeAuth", this::qrCodeAuth);
        endpoints.put("genAuthCode", this::genAuthCode);
        endpoints.put("thirdpartyLogin", this::thirdpartyLogin);
        endpoints.put("genThirdpartyAuthInfo", this::genThirdpartyAuthInfo);
        endpoints.put("genThirdPartySign", this::genThirdPartySign);
        endpoints.put("loginByAuthCode", this::loginByAuthCode);
        endpoints.put("showUserPartnerInfos", this::showUserPartnerInfos);
        endpoints.put("thirdpartyLoginBind", this::thirdpartyLoginBind);
        endpoints.put("verifyIdentity", this::verifyIdentity);
        endpoints.put("addBindThirdPart", this::addBindThirdPart);
        endpoints.put("deleteThirdPart", this::deleteThirdPart);
        endpoints.put("usertag.queryByReq", this::queryByReq);
    }

    /** Starts on 127.0.0.1 at the port, 0 for a free one. */
    public PassportServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
        try {
            // One notice a screen, each showing the image this server serves.
            JSONArray notice = new JSONArray().put(new JSONObject().put("imgUrl", getUrl() + TOP_NOTICE_PATH));
            globalConfig.put("topNotice", new JSONObject().put("login", notice).put("register", notice).toString());
        } catch (Exception e) {
            throw new IOException(e);
        }
        log("passport stand-in listening on " + getUrl());
        return this;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        PassportServer s = new PassportServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        s.addUser("demo", "demo123", "13800000000");
        log("account demo / demo123 (mobile 13800000000)");
    }

    static void log(String message) {
        System.out.println("[passport] " + message);
    }

    public User addUser(String passport, String password, String mobile) {
        User user = new User();
        user.ytid = String.valueOf(100000 + users.size() + random.nextInt(1000) * 1000);
        user.passport = passport;
        user.password = password;
        user.mobile = mobile;
        user.nickname = "用户" + user.ytid;
        user.avatarUrl = server == null ? "" : getUrl() + AVATAR_PATH;
        users.put(user.ytid, user);
        return user;
    }

    /** The account with this passport, user name or mobile. */
    public User findUser(String passport) {
        for (User user : users.values()) {
            if (passport.equals(user.passport) || passport.equals(user.mobile)) {
                return user;
            }
        }
        return null;
    }

    /** The signed-in account of a request: by ytid and sToken, else by its session cookie. */
    User signedIn(Request request) {
        User user = users.get(request.get("ytid"));
        if (user != null && user.sToken != null && user.sToken.equals(request.get("sToken"))) {
            return user;
        }
        String cookie = request.cookies.get("P_sck");
        for (User u : users.values()) {
            if (cookie != null && cookie.equals(u.cookie)) {
                return u;
            }
        }
        return null;
    }

    static JSONObject reply(int code, String msg, JSONObject content) throws Exception {
        JSONObject reply = new JSONObject().put("resultCode", code).put("resultMsg", msg);
        return content == null ? reply : reply.put("content", content);
    }

    static JSONObject ok(JSONObject content) throws Exception {
        return reply(0, "Success", content);
    }

    /** New tokens and session cookie for a successful login. */
    JSONObject signIn(User user, Request request) throws Exception {
        user.sToken = UUID.randomUUID().toString();
        user.yktk = UUID.randomUUID().toString();
        user.pToken = UUID.randomUUID().toString();
        user.cookie = UUID.randomUUID().toString();
        user.failures = 0;
        user.devices.add(request.get("deviceId"));
        request.setCookies.add("P_sck=" + user.cookie + "; Path=/");
        request.setCookies.add("yktk=" + user.yktk + "; Path=/");
        log("signed in " + user.passport + " (ytid " + user.ytid + ")");
        return ok(user.loginContent());
    }

    /** A new captcha: a plain image whose code is printed to the log. */
    JSONObject newCaptcha() throws Exception {
        String key = UUID.randomUUID().toString();
        String code = String.format("%04d", random.nextInt(10000));
        captchas.put(key, code);
        log("captcha " + key + " code " + code);
        return new JSONObject().put("captchaKey", key)
                .put("captchaData", java.util.Base64.getEncoder().encodeToString(PLACEHOLDER_PNG))
                .put("captchaExpireTime", 5 * 60 * 1000);
    }

    /** Whether the request answers a captcha; the captcha is used up either way. */
    boolean captchaPassed(Request request) {
        String code = captchas.remove(request.get("captchaKey"));
        return code != null && code.equalsIgnoreCase(request.get("captchaCode"));
    }

    /** Whether the request's SMS code is the one last sent to the mobile. */
    boolean smsPassed(String mobile, Request request) {
        String code = smsCodes.get(mobile);
        return code != null && code.equals(request.get("mobileCode"));
    }

    JSONObject globalConfig(Request request) throws Exception {
        return ok(new JSONObject(globalConfig.toString()).put("timestamp", System.currentTimeMillis()));
    }

    JSONObject userLogin(Request request) throws Exception {
        User user = findUser(request.get("passport"));
        if (user == null) {
            return reply(USER_NOT_EXIST, "用户不存在", null);
        }
        if ("mobile_sms_code".equals(request.get("loginType"))) {
            if (!smsPassed(user.mobile, request)) {
                return reply(MOBILE_CODE_ERROR, "短信验证码错误", null);
            }
        } else {
            if (user.needSlider && !sliderPassed(request)) {
                return reply(SLIDER_REQUIRED, "请完成滑块验证", null);
            }
            if (request.params.has("captchaKey") && !captchaPassed(request)) {
                return reply(CAPTCHA_ERROR, "验证码错误", null);
            }
            if (!request.params.has("captchaKey") && user.failures >= CAPTCHA_AFTER_FAILURES) {
                return reply(NEED_CAPTCHA, "请输入验证码", newCaptcha());
            }
            if (!user.password.equals(request.get("password"))) {
                user.failures++;
                return reply(PASSWORD_ERROR, "密码错误", null);
            }
        }
        return finishLogin(user, request, !"mobile_sms_code".equals(request.get("loginType")));
    }

    /** Signs in after the device check (where asked for) and the risk check. */
    JSONObject finishLogin(User user, Request request, boolean checkDevice) throws Exception {
        if (checkDevice && !user.devices.isEmpty() && !user.devices.contains(request.get("deviceId"))) {
            return reply(NOT_TRUST_DEVICE, "请验证手机",
                    new JSONObject().put("ytid", user.ytid).put("profile", user.profile()));
        }
        if (user.riskUrl != null) {
            return reply(RISK_INTERCEPT, "账号存在风险，请验证",
                    new JSONObject().put("riskUserInterceptorUrl", user.riskUrl));
        }
        return signIn(user, request);
    }

    /** Whether the request carries an unused session id the slider check signed. */
    boolean sliderPassed(Request request) throws Exception {
        String id = request.get("slideCaptchaSessionId");
        int dot = id.indexOf('.');
        if (dot < 0) {
            return false;
        }
        byte[] hash = java.security.MessageDigest.getInstance("SHA-256")
                .digest((id.substring(0, dot) + SLIDER_KEY).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            hex.append(String.format("%02x", hash[i]));
        }
        return hex.toString().equals(id.substring(dot + 1)) && sliderSessions.add(id);
    }

    /** A new code for the mobile, whatever it is for (login, register, bind, verify). */
    JSONObject sendMobileCode(Request request) throws Exception {
        String mobile = request.get("mobile");
        if (mobile.isEmpty()) {
            return reply(546, "请输入手机号", null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        log(request.get("codeType") + " " + code + " to " + mobile + " for " + request.get("requestType"));
        return ok(null);
    }

    JSONObject refreshCaptcha(Request request) throws Exception {
        return ok(newCaptcha());
    }

    JSONObject queryPassportExist(Request request) throws Exception {
        User user = findUser(request.get("passport"));
        return ok(new JSONObject().put("isExist", user != null).put("status", user == null ? "" : user.status));
    }

    /** A new account of a mobile and password, signed in; the mobile's SMS code must match. */
    JSONObject register(Request request) throws Exception {
        String mobile = request.get("passport");
        if (findUser(mobile) != null) {
            return reply(MOBILE_EXIST, "该手机号已注册", null);
        }
        if (!smsPassed(mobile, request)) {
            return reply(MOBILE_CODE_ERROR, "短信验证码错误", null);
        }
        smsCodes.remove(mobile);
        User user = addUser(mobile, request.get("password"), mobile);
        if (!request.get("region").isEmpty()) {
            user.region = request.get("region");
        }
        log("registered " + mobile);
        return signIn(user, request);
    }

    /** Bypass action of the web pages ("h5Login.json"): signs in with passport and password. */
    JSONObject h5Login(Request request) throws Exception {
        User user = findUser(request.get("passport"));
        if (user == null) {
            return reply(USER_NOT_EXIST, "用户不存在", null);
        }
        if (!user.password.equals(request.get("password"))) {
            return reply(PASSWORD_ERROR, "密码错误", null);
        }
        return signIn(user, request);
    }

    /** Bypass action of the web pages ("maskMobile.json"): the masked mobile of a passport. */
    JSONObject maskMobile(Request request) throws Exception {
        User user = findUser(request.get("passport"));
        if (user == null) {
            return reply(USER_NOT_EXIST, "用户不存在", null);
        }
        return ok(new JSONObject().put("maskMobile", user.profile().getString("maskMobile")));
    }

    JSONObject logout(Request request) throws Exception {
        User user = signedIn(request);
        if (user != null) {
            user.sToken = null;
            user.cookie = null;
            log("signed out " + user.passport);
        }
        return ok(null);
    }

    JSONObject queryUserInfo(Request request) throws Exception {
        User user = signedIn(request);
        if (user == null) {
            return reply(SESSION_INVALID, "登录已失效", null);
        }
        return ok(user.loginContent());
    }

    JSONObject verifyCookie(Request request) throws Exception {
        String cookie = request.get("cookie");
        User user = null;
        for (User u : users.values()) {
            if (u.cookie != null && cookie.contains("P_sck=" + u.cookie)) {
                user = u;
            }
        }
        if (cookie.isEmpty()) {
            user = signedIn(request);
        }
        if (user == null) {
            return reply(SESSION_INVALID, "登录已失效", null);
        }
        return ok(new JSONObject().put("currentTime", System.currentTimeMillis()));
    }

    JSONObject refreshCookie(Request request) throws Exception {
        User user = signedIn(request);
        if (user == null) {
            return reply(SESSION_INVALID, "登录已失效", null);
        }
        String type = request.get("tokenType");
        String token = UUID.randomUUID().toString();
        if ("yktk".equals(type)) {
            user.yktk = token;
        } else if ("pToken".equals(type)) {
            user.pToken = token;
        } else {
            user.sToken = token;
        }
        return ok(new JSONObject().put(type, token));
    }

    /** The third-party accounts bound to the signed-in account. */
    JSONObject showUserPartnerInfos(Request request) throws Exception {
        User user = signedIn(request);
        if (user == null) {
            return reply(SESSION_INVALID, "登录已失效", null);
        }
        JSONArray parts = new JSONArray();
        for (Map.Entry<String, String> bind : user.binds.entrySet()) {
            parts.put(new JSONObject().put("tlsite", bind.getKey()).put("tuid", bind.getValue())
                    .put("ytid", user.ytid));
        }
        return ok(new JSONObject().put("userParts", parts));
    }

    /** Binds the site's user (tuid, else the credential) to the signed-in account. */
    JSONObject addBindThirdPart(Request request) throws Exception {
        User user = signedIn(request);
        if (user == null) {
            return reply(SESSION_INVALID, "登录已失效", null);
        }
        String site = request.get("tlsite");
        String tuid = request.get("tuid");
        if (tuid.isEmpty()) {
            tuid = request.get("accessToken").isEmpty() ? request.get("authCode") : request.get("accessToken");
        }
        if (site.isEmpty() || tuid.isEmpty()) {
            return reply(THIRD_PARTY_AUTH_FAILED, "第三方授权失败", null);
        }
        User linked = linkedUser(site, tuid);
        if (linked != null && linked != user) {
            return reply(THIRD_PARTY_AUTH_FAILED, "该第三方账号已绑定其他账号", null);
        }
        user.binds.put(site, tuid);
        log("bound " + site + " user " + tuid + " to " + user.passport);
        return ok(null);
    }

    /** Unbinds the site from the signed-in account. */
    JSONObject deleteThirdPart(Request request) throws Exception {
        User user = signedIn(request);
        if (user == null) {
            return reply(SESSION_INVALID, "登录已失效", null);
        }
        if (user.binds.remove(request.get("tlsite")) == null) {
            return reply(THIRD_LOGIN_SITE_ILLEGAL, "未绑定该第三方账号", null);
        }
        log("unbound " + request.get("tlsite") + " from " + user.passport);
        return ok(null);
    }

    /**
     * The tags of the account named by userId: a ytid, or with userIdType "utdid" a device it
     * signed in on. An account has mobile_bound with a mobile and &lt;site&gt;_bound per bind.
     */
    JSONObject queryByReq(Request request) throws Exception {
        String id = request.get("userId");
        boolean byDevice = "utdid".equals(request.get("userIdType"));
        User user = byDevice ? null : users.get(id);
        for (User u : users.values()) {
            if (byDevice && u.devices.contains(id)) {
                user = u;
            }
        }
        if (user == null) {
            return reply(USER_NOT_EXIST, "用户不存在", null);
        }
        JSONArray tags = new JSONArray();
        if (user.mobile != null && !user.mobile.isEmpty()) {
            tags.put("mobile_bound");
        }
        for (String site : user.binds.keySet()) {
            tags.put(site + "_bound");
        }
        return ok(new JSONObject().put("requestId", request.get("requestId")).put("userId", id).put("tags", tags));
    }

    /** A new QR code, as another device would show it for a login. */
    public QrCode issueQrCode() {
        QrCode qr = new QrCode();
        qrCodes.put(qr.code, qr);
        log("QR code " + qr.code);
        return qr;
    }

    /**
     * Confirms an issued QR code for the signed-in account. The code is the authCode, else the
     * last path part of shortUrl or authUrl; an unknown or expired one answers QR_CODE_NOT_EXIST.
     */
    JSONObject qrCodeAuth(Request request) throws Exception {
        User user = signedIn(request);
        if (user == null) {
            return reply(SESSION_INVALID, "登录已失效", null);
        }
        String code = request.get("authCode");
        if (code.isEmpty()) {
            String url = request.get("shortUrl").isEmpty() ? request.get("authUrl") : request.get("shortUrl");
            code = url.substring(url.lastIndexOf('/') + 1);
        }
        QrCode qr = qrCodes.get(code);
        if (qr == null || qr.expireTime < System.currentTimeMillis()) {
            qrCodes.remove(code);
            return reply(QR_CODE_NOT_EXIST, "二维码已失效", null);
        }
        if (qr.confirmedBy != null) {
            return reply(QR_CODE_PC_AUTHED, "已授权", null);
        }
        qr.confirmedBy = user.ytid;
        log("QR code " + code + " confirmed by " + user.passport);
        return ok(null);
    }

    /** A new auth code for the app of appId, packageName and packageSign, as the signed-in account. */
    JSONObject genAuthCode(Request request) throws Exception {
        User user = signedIn(request);
        if (user == null) {
            return reply(SESSION_INVALID, "登录已失效", null);
        }
        AuthCode auth = new AuthCode();
        auth.appId = request.get("appId");
        auth.packageName = request.get("packageName");
        auth.packageSign = request.get("packageSign");
        if (auth.appId.isEmpty() || auth.packageName.isEmpty() || auth.packageSign.isEmpty()
                || request.get("authSign").isEmpty()) {
            return reply(THIRD_PARTY_AUTH_FAILED, "授权失败", null);
        }
        auth.code = UUID.randomUUID().toString().replace("-", "");
        auth.ytid = user.ytid;
        auth.expireTime = System.currentTimeMillis() + CODE_LIFETIME;
        authCodes.put(auth.code, auth);
        log("auth code " + auth.code + " for " + auth.packageName + " as " + user.passport);
        return ok(new JSONObject().put("authCode", auth.code).put("authCodeExpTime", auth.expireTime));
    }

    /** The account linked to the site's user id, or null. */
    public User linkedUser(String tlsite, String tuid) {
        for (User user : users.values()) {
            if (tuid.equals(user.binds.get(tlsite))) {
                return user;
            }
        }
        return null;
    }

    /**
     * A third-party login. The site's user is named by userId, or where the site gives none (a
     * WeChat code, a QQ web token) by the credential itself; the first login creates an account
     * linked to it. An account without a mobile answers 750 with a tuserInfoKey to bind one.
     */
    JSONObject thirdpartyLogin(Request request) throws Exception {
        String site = request.get("tlsite");
        String tuid = request.get("userId");
        if (tuid.isEmpty() || "0".equals(tuid)) {
            tuid = request.get("accessToken").isEmpty() ? request.get("authCode") : request.get("accessToken");
        }
        if (site.isEmpty() || tuid.isEmpty()) {
            return reply(THIRD_PARTY_AUTH_FAILED, "第三方授权失败", null);
        }
        User user = linkedUser(site, tuid);
        if (user == null) {
            user = addUser(site + "_" + tuid, UUID.randomUUID().toString(), null);
            if (!request.get("nickName").isEmpty()) {
                user.nickname = request.get("nickName");
            }
            user.binds.put(site, tuid);
            log("linked " + site + " user " + tuid + " to new account " + user.ytid);
        }
        if (user.mobile == null || user.mobile.isEmpty()) {
            String key = UUID.randomUUID().toString();
            snsBindKeys.put(key, user.ytid);
            JSONObject content = new JSONObject().put("tuserInfoKey", key);
            String proposed = proposedMobile(user);
            if (proposed != null) {
                content.put("profile", new JSONObject().put("mobile", proposed).put("region", user.region)
                        .put("maskMobile", mask(proposed)));
            }
            return reply(THIRDPARTY_NOT_BIND, "请绑定手机号", content);
        }
        return finishLogin(user, request, true);
    }

    /** The Alipay auth info for the app clientId, signed with a digest of its parameters. */
    JSONObject genThirdpartyAuthInfo(Request request) throws Exception {
        if (!"alipay".equals(request.get("tlsite")) || request.get("clientId").isEmpty()) {
            return reply(THIRD_PARTY_APP_KEY_NOT_EXIST, "第三方appKey不存在", null);
        }
        String info = "app_id=" + request.get("clientId") + "&target_id="
                + UUID.randomUUID().toString().replace("-", "");
        byte[] digest = java.security.MessageDigest.getInstance("SHA-256")
                .digest(info.getBytes(StandardCharsets.UTF_8));
        String sign = java.net.URLEncoder.encode(java.util.Base64.getEncoder().encodeToString(digest), "UTF-8");
        return ok(new JSONObject().put("authInfo", info + "&sign=" + sign));
    }

    /** A sign with which the own app is asked to authorize a login. */
    JSONObject genThirdPartySign(Request request) throws Exception {
        return ok(new JSONObject().put("authSign", UUID.randomUUID().toString().replace("-", "")));
    }

    /** Signs in the account an auth code from genAuthCode was issued for; a code works once. */
    JSONObject loginByAuthCode(Request request) throws Exception {
        AuthCode auth = authCodes.remove(request.get("authCode"));
        User user = auth == null ? null : users.get(auth.ytid);
        if (user == null || auth.expireTime < System.currentTimeMillis()) {
            return reply(THIRD_PARTY_AUTH_FAILED, "授权码无效", null);
        }
        return signIn(user, request);
    }

    /**
     * Binds a mobile to the account a 750 answered for (by tuserInfoKey) and signs in: the mobile
     * the site has for its user as proposed, or another one with its SMS code. A mobile that
     * already has an account gets the site's user linked to that account instead.
     */
    JSONObject thirdpartyLoginBind(Request request) throws Exception {
        String ytid = snsBindKeys.get(request.get("tuserInfoKey"));
        User pending = ytid == null ? null : users.get(ytid);
        if (pending == null) {
            return reply(625, "第三方用户信息已失效，请重新登录", null);
        }
        String mobile = request.get("mobile");
        if (mobile.isEmpty()) {
            return reply(546, "请输入手机号", null);
        }
        if (request.params.optBoolean("bindNewMobile") ? !smsPassed(mobile, request)
                : !mobile.equals(proposedMobile(pending))) {
            return reply(MOBILE_CODE_ERROR, "短信验证码错误", null);
        }
        snsBindKeys.remove(request.get("tuserInfoKey"));
        smsCodes.remove(mobile);
        User user = findUser(mobile);
        if (user == null || user == pending) {
            user = pending;
            user.mobile = mobile;
            if (!request.get("region").isEmpty()) {
                user.region = request.get("region");
            }
        } else {
            user.binds.putAll(pending.binds);
            users.remove(pending.ytid);
            log("linked " + pending.binds + " to account " + user.ytid);
        }
        return signIn(user, request);
    }

    /** The mobile with its middle digits hidden: 138****5678. */
    public static String mask(String mobile) {
        return mobile.length() > 7 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }

    /** The mobile a site has for the account's linked user, or null. */
    String proposedMobile(User user) {
        for (Map.Entry<String, String> bind : user.binds.entrySet()) {
            String mobile = siteMobiles.get(bind.getKey() + ":" + bind.getValue());
            if (mobile != null) {
                return mobile;
            }
        }
        return null;
    }

    /** A device check: the SMS code sent to the account's mobile trusts the device and signs in. */
    JSONObject verifyIdentity(Request request) throws Exception {
        User user = users.get(request.get("ytid"));
        if (user == null || user.mobile == null) {
            return reply(USER_NOT_EXIST, "用户不存在", null);
        }
        if (!smsPassed(user.mobile, request)) {
            return reply(MOBILE_CODE_ERROR, "短信验证码错误", null);
        }
        smsCodes.remove(user.mobile);
        return signIn(user, request);
    }

    /** The endpoint name of a path: /sdk/api/name.json or /gw/mtop.youku.sdkservice.name. */
    static String endpointName(String path) {
        String name = path.startsWith("/sdk/api/") ? path.substring("/sdk/api/".length())
                : path.substring(path.lastIndexOf('/') + 1);
        if (name.endsWith(".json")) {
            name = name.substring(0, name.length() - 5);
        }
        if (name.startsWith("mtop.youku.sdkservice.")) {
            name = name.substring("mtop.youku.sdkservice.".length());
        }
        return name.replace('/', '.');
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (AVATAR_PATH.equals(path) || TOP_NOTICE_PATH.equals(path)) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, PLACEHOLDER_PNG.length);
            exchange.getResponseBody().write(PLACEHOLDER_PNG);
            exchange.getResponseBody().close();
            return;
        }
        byte[] body;
        Request request = null;
        try {
            String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            request = new Request(text.isEmpty() ? new JSONObject() : new JSONObject(text),
                    exchange.getRequestHeaders().getFirst("Cookie"));
            Endpoint endpoint = endpoints.get(endpointName(exchange.getRequestURI().getPath()));
            JSONObject reply = endpoint == null ? reply(404, "no such api", null)
                    : endpoint.handle(request);
            body = reply.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            body = ("{\"resultCode\":-101,\"resultMsg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        if (request != null) {
            for (String cookie : request.setCookies) {
                exchange.getResponseHeaders().add("Set-Cookie", cookie);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
