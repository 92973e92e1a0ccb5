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
    /** Wrong passwords in a row after which a login needs a captcha. */
    public static final int CAPTCHA_AFTER_FAILURES = 3;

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
            String mask = m.length() > 7 ? m.substring(0, 3) + "****" + m.substring(7) : m;
            return new JSONObject().put("noRegionMobile", m).put("region", region)
                    .put("maskMobile", mask);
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

    interface Endpoint {
        JSONObject handle(Request request) throws Exception;
    }

    public final Map<String, User> users = new ConcurrentHashMap<String, User>();
    /** mobile -> the last SMS code sent to it. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    /** captchaKey -> its code. */
    public final Map<String, String> captchas = new ConcurrentHashMap<String, String>();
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
        endpoints.put("logout", this::logout);
        endpoints.put("queryUserInfo", this::queryUserInfo);
        endpoints.put("verifyCookie", this::verifyCookie);
        endpoints.put("refreshCookie", this::refreshCookie);
    }

    /** Starts on 127.0.0.1 at the port, 0 for a free one. */
    public PassportServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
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
        byte[] png = java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
        return new JSONObject().put("captchaKey", key)
                .put("captchaData", java.util.Base64.getEncoder().encodeToString(png))
                .put("captchaExpireTime", System.currentTimeMillis() + 5 * 60 * 1000);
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
            if (!user.devices.isEmpty() && !user.devices.contains(request.get("deviceId"))) {
                return reply(NOT_TRUST_DEVICE, "请验证手机",
                        new JSONObject().put("ytid", user.ytid).put("profile", user.profile()));
            }
        }
        return signIn(user, request);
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
