// Stands in for the app's own backend: an HTTP server on loopback that serves the endpoints the app's network code calls, computing each answer from the requests and the Store.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import static server.Store.obj;

/**
 * Start with {@code AppServer s = AppServer.start();} (loopback, a free port), point the app at
 * {@link #baseUrl()} (see KmmServer.localOverride), and {@link #stop()} when done.
 *
 * Every answer is the envelope {"errno":200,"msg":"success","data":...}; errors carry the same
 * envelope with errno equal to the HTTP status (400 bad input, 401 no/expired token, 403 not allowed,
 * 404 unknown, 409 conflict), or, with HTTP 400, the code the app names for a refused credential
 * (1003 wrong password, 1021 account already exists, 1304 no such account, 1305 wrong verification code,
 * 2004 unknown or foreign ticket or challenge).
 * Files (/files/...) and the server config (/bdw-v3.json) are sent raw.
 */
public final class AppServer {
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A body sent as it is, not wrapped in the envelope. */
    public static final class Raw {
        final int status;
        final String contentType;
        final byte[] bytes;

        Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.substring(1).split("/");
            this.handler = handler;
        }

        boolean match(Req r) {
            if (!method.equals(r.method)) return false;
            String[] segs = r.path.substring(1).split("/");
            if (segs.length != parts.length) return false;
            Map<String, String> vars = new LinkedHashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) {
                    if (segs[i].isEmpty()) return false;
                    vars.put(parts[i].substring(1, parts[i].length() - 1),
                            java.net.URLDecoder.decode(segs[i], StandardCharsets.UTF_8));
                } else if (!parts[i].equals(segs[i])) {
                    return false;
                }
            }
            r.vars.putAll(vars);
            return true;
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final List<Route> routes = new ArrayList<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    /** The analytics events uploaded, in order. */
    public final List<Map<String, Object>> analyticsEvents = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, int[]> failures = new LinkedHashMap<>();
    private final Map<String, String[]> moChallenges = new java.util.concurrent.ConcurrentHashMap<>();
    public final Store store;
    /** The message socket; a socket upgrade at this server's address is sent there. */
    public final SocketServer sockets = new SocketServer();
    private HttpServer http;
    private ExecutorService executor;

    public AppServer(Store store) {
        this.store = store;
        store.onSystemMessage = sockets::systemNotification;
        registerRoutes();
    }

    /** Starts on 127.0.0.1 at a free port, with fresh data. */
    public static AppServer start() throws IOException {
        return new AppServer(new Store()).listen(0);
    }

    public AppServer listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "app-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        sockets.listen();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT, without a trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (executor != null) executor.shutdownNow();
        sockets.stop();
    }

    /** "METHOD /path" of each request served, in order. */
    public List<String> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** While set, file transfers (/files/...) wait until it opens: a test sees a download running. */
    public volatile java.util.concurrent.CountDownLatch fileGate;

    /** While set, the reflection lists (/v3/pray/reflections) wait until it opens: a test sees a prayer sync running. */
    public volatile java.util.concurrent.CountDownLatch reflectionsGate;

    /** The next {@code times} requests whose path starts with {@code pathPrefix} answer {@code status} (a server error). */
    public void failNext(String pathPrefix, int status, int times) {
        synchronized (failures) {
            failures.put(pathPrefix, new int[]{status, times});
        }
    }

    /** The code most recently sent to a phone number or email address (what the user would read there). */
    public String verificationCodeFor(String target) {
        synchronized (store) {
            return store.verificationCodes.get(target);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        AppServer s = new AppServer(new Store()).listen(port);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    // ---- dispatch

    private void serve(HttpExchange ex) throws IOException {
        Object result;
        int status = 200;
        try {
            Req r = new Req(ex);
            log.add(r.method + " " + r.path);
            if ("websocket".equalsIgnoreCase(r.headers.get("upgrade"))) {
                Store.Session s;
                synchronized (store) {
                    s = store.sessionOf(r.token());
                }
                ex.getResponseHeaders().set("Location", sockets.url() + (s == null ? "" : "?user=" + s.userId));
                ex.sendResponseHeaders(307, -1);
                ex.close();
                return;
            }
            Integer failure = takeFailure(r.path);
            if (failure != null) throw new Req.ApiError(failure, "injected failure");
            Route route = null;
            boolean pathKnown = false;
            for (Route rt : routes) {
                if (rt.match(r)) {
                    route = rt;
                    break;
                }
            }
            if (route == null) {
                for (Route rt : routes) {
                    String m = rt.method;
                    if (new Route(r.method, "/" + String.join("/", rt.parts), null).match(r) && !m.equals(r.method)) {
                        pathKnown = true;
                    }
                }
                throw new Req.ApiError(pathKnown ? 405 : 404, (pathKnown ? "method not allowed: " : "no such endpoint: ")
                        + r.method + " " + r.path);
            }
            synchronized (store) {
                r.session = store.sessionOf(r.token());
                result = route.handler.handle(r);
            }
            if (result instanceof Raw) {
                Raw raw = (Raw) result;
                send(ex, raw.status, raw.contentType, raw.bytes);
                return;
            }
            result = obj("errno", 200, "msg", "success", "data", result);
        } catch (Req.ApiError e) {
            status = e.errno >= 400 && e.errno < 600 ? e.errno : 400;
            result = obj("errno", e.errno, "msg", e.getMessage(), "data", null);
        } catch (Exception e) {
            status = 500;
            result = obj("errno", 500, "msg", String.valueOf(e), "data", null);
        }
        send(ex, status, "application/json; charset=utf-8", gson.toJson(result).getBytes(StandardCharsets.UTF_8));
    }

    private Integer takeFailure(String path) {
        synchronized (failures) {
            for (Map.Entry<String, int[]> f : failures.entrySet()) {
                if (path.startsWith(f.getKey()) && f.getValue()[1] > 0) {
                    f.getValue()[1]--;
                    return f.getValue()[0];
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void on(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern, h));
    }

    // ---- helpers

    private Store.Session anyone(Req r) {
        if (r.session == null) throw new Req.ApiError(401, "token missing or expired");
        return r.session;
    }

    private Store.Account user(Req r) {
        Store.Session s = anyone(r);
        if (s.anonymous) throw new Req.ApiError(401, "need login");
        Store.Account a = store.accounts.get(s.userId);
        if (a == null || a.deleted) throw new Req.ApiError(401, "account no longer exists");
        return a;
    }

    private static long sinceKey(Req r) {
        String v = r.param("syncKey");
        if (v == null) v = r.param("updateSequence");
        if (v == null) v = r.param("lastSyncKey");
        if (v == null) v = r.param("publishId");
        if (v == null) v = r.param("statusTime");
        if (v == null) v = r.param("offset"); // the audio catalogue's: the newest publishId the app holds
        try {
            return v == null || v.isEmpty() ? 0 : Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw new Req.ApiError(400, "bad syncKey: " + v);
        }
    }

    /** Rows whose key field is above the request's syncKey, sorted by it, at most limit of them. */
    private static List<Map<String, Object>> since(Req r, java.util.Collection<Map<String, Object>> rows, String keyField) {
        long since = sinceKey(r);
        long limit = r.longParam("limit", 500);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (((Number) row.get(keyField)).longValue() > since) out.add(row);
        }
        out.sort(Comparator.comparingLong(m -> ((Number) m.get(keyField)).longValue()));
        return out.size() > limit ? new ArrayList<>(out.subList(0, (int) limit)) : out;
    }

    /** Rows from the offset query parameter on, at most limit of them. */
    private static String sha256(String text) throws java.security.NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** Parameter rows with "{server}" in a value replaced by this server's address as the request reached it. */
    private static List<Map<String, Object>> withServer(Req r, List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> copy = new LinkedHashMap<>(row);
            copy.put("parameterValue", String.valueOf(row.get("parameterValue")).replace("{server}", "http://" + r.headers.get("host")));
            out.add(copy);
        }
        return out;
    }

    private static List<Map<String, Object>> page(Req r, List<Map<String, Object>> rows) {
        long offset = r.longParam("offset", 0);
        long limit = r.longParam("limit", 100);
        if (offset < 0 || limit <= 0) throw new Req.ApiError(400, "bad offset/limit");
        int from = (int) Math.min(offset, rows.size());
        int to = (int) Math.min(rows.size(), offset + limit);
        return new ArrayList<>(rows.subList(from, to));
    }

    private static List<Map<String, Object>> filter(java.util.Collection<Map<String, Object>> rows, Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) if (p.test(row)) out.add(row);
        return out;
    }

    private static boolean lang(Req r, Map<String, Object> row) {
        String l = r.param("language");
        return l == null || l.isEmpty() || l.equalsIgnoreCase(String.valueOf(row.get("language")));
    }

    private static long num(Req r, String name) {
        String v = r.require(name);
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw new Req.ApiError(400, "bad number for " + name + ": " + v);
        }
    }

    private Map<String, Object> userInfo(Store.Account a) {
        return obj("userId", a.userId, "userName", a.loginValue, "nickname", a.nickName, "accountType", a.accountType,
                "email", a.email, "mobile", a.phone, "avatarPath", a.avatarUrl, "gender", a.gender, "ageRange", a.ageRange,
                "signature", a.signature, "createTime", a.createTime, "hasPassword", true);
    }

    private Map<String, Object> brief(String userId) {
        Store.Account a = store.accounts.get(userId);
        return obj("userId", userId, "nickname", a == null ? "" : a.nickName, "avatarPath", a == null ? "" : a.avatarUrl);
    }

    private Map<String, Object> tokenData(Store.Session s) {
        long expiresIn = Math.max(0, (s.expiresAt - store.now()) / 1000);
        long refreshIn = s.anonymous ? 0 : Math.max(0, (s.refreshExpiresAt - store.now()) / 1000);
        Map<String, Object> info = obj("accessToken", s.accessToken, "refreshToken", s.refreshToken,
                "expiresIn", expiresIn, "refreshExpiresIn", refreshIn, "tokenType", "Bearer");
        Map<String, Object> data = new LinkedHashMap<>(info);
        data.put("userId", s.userId);
        data.put("anonymous", s.anonymous);
        data.put("tokenInfo", info);
        Store.Account a = store.accounts.get(s.userId);
        data.put("userInfo", a == null ? null : userInfo(a));
        return data;
    }

    /** A field of the request, or of its cipherInfo bundle (the app's JSON of username, password, old_password). */
    private static String credential(Req r, String name, String bundleName) {
        String v = r.param(name);
        if (v != null && !v.isEmpty()) return v;
        String bundle = r.param("cipherInfo");
        if (bundle != null && bundle.trim().startsWith("{")) {
            JsonObject o = com.google.gson.JsonParser.parseString(bundle).getAsJsonObject();
            if (o.has(bundleName) && !o.get(bundleName).isJsonNull()) return o.get(bundleName).getAsString();
        }
        throw new Req.ApiError(400, name + " is required");
    }

    private String ticketFor(Req r) {
        String ticket = r.require("verificationTicket");
        String target = store.verificationTickets.remove(ticket);
        if (target == null) throw new Req.ApiError(2004, "verification ticket unknown or used");
        return target;
    }

    // ---- routes

    private void registerRoutes() {
        meta();
        auth();
        account();
        push();
        sync();
        system();
        resources();
        devotion();
        cms();
        plans();
        groupPlans();
        groups();
        prayers();
        misc();
        wdpay();
    }

    private void meta() {
        // The server-list config the app reloads (CftParam: "p"): here it names this server for every role.
        on("GET", "/bdw-v3.json", r -> {
            String servers = gson.toJson(servers(r));
            String p = Base64.getEncoder().encodeToString(servers.getBytes(StandardCharsets.UTF_8));
            return new Raw(200, "application/json", gson.toJson(obj("p", p, "opaqueVerifier", Store.hash(p)))
                    .getBytes(StandardCharsets.UTF_8));
        });
        on("GET", "/v3/servers", this::servers);
        on("GET", "/v3/app/version", r -> {
            long current = r.longParam("versionCode", 0);
            long latest = Long.parseLong(paramValue("app_version_code", "0"));
            long min = Long.parseLong(paramValue("MinAndroidVersionCode", "0"));
            return obj("platform", r.param("platform", "android"), "latestVersionCode", latest,
                    "minVersionCode", min, "hasUpdate", current < latest, "forceUpgrade", current < min,
                    "downloadUrl", "", "versionCode", latest, "versionName", paramValue("app_version_name", String.valueOf(latest)),
                    "appKey", r.param("appKey", ""));
        });
        // The language the client's Accept-Language asks first, "en" without one.
        on("GET", "/v3/system/language", r -> {
            String tag = r.headers.getOrDefault("accept-language", "").split(",")[0].split(";")[0].trim();
            return tag.isEmpty() ? "en" : tag;
        });
        on("GET", "/v3/ping", r -> obj("time", store.now(), "seq", store.currentSeq()));
    }

    private Map<String, Object> servers(Req r) {
        String host = r.headers.getOrDefault("host", "127.0.0.1");
        String base = "http://" + host;
        return obj("apiServer", base, "authServer", base, "imgServer", base, "articleServer", base,
                "messageServer", base, "episodeServer", base, "searchServer", base,
                "webSocketServer", "ws://" + host, "wdpayServer", base);
    }

    private String paramValue(String name, String fallback) {
        for (Map<String, Object> p : store.parameters) {
            if (name.equals(p.get("parameterName"))) return String.valueOf(p.get("parameterValue"));
        }
        return fallback;
    }

    private void auth() {
        on("POST", "/v3/auth/anonymous", r -> {
            String deviceId = r.param("deviceId", "unknown-device");
            return tokenData(store.issue("anon-" + Store.hash(deviceId).substring(0, 12), true, deviceId));
        });
        on("POST", "/v3/auth/login", r -> {
            String login = r.param("loginValue");
            if (login == null) login = r.param("userName");
            if (login == null) login = credential(r, "account", "username");
            String password = credential(r, "password", "password");
            Store.Account a = store.accountByLogin(login.trim());
            if (a == null) throw new Req.ApiError(1304, "account not found");
            if (!a.checkPassword(password)) throw new Req.ApiError(1003, "wrong password");
            return tokenData(store.issue(a.userId, false, r.param("deviceId", "")));
        });
        on("POST", "/v3/auth/external", r -> {
            String provider = r.require("provider");
            String openId = r.require("openId");
            String login = provider + ":" + openId;
            Store.Account a = store.accountByLogin(login);
            boolean isNew = a == null;
            if (isNew) a = store.createAccount(provider, login, Store.hash(openId), r.param("nickName", provider + " user"));
            Map<String, Object> data = tokenData(store.issue(a.userId, false, r.param("deviceId", "")));
            data.put("isNewUser", isNew);
            return data;
        });
        // The app's token pair for a signed app key: the caller's live session, else a new anonymous one.
        on("POST", "/v3/auth/app", r -> {
            String sign = r.require("sign");
            Store.Session s = store.sessionsByAccess.get(r.param("accessToken", ""));
            if (s == null || s.revoked || s.expiresAt <= store.now()) s = store.issue("anon-" + Store.hash(sign).substring(0, 12), true, "");
            Map<String, Object> t = tokenData(s);
            return obj("accessToken", s.accessToken, "refreshToken", s.refreshToken, "userId", s.userId,
                    "expiredIn", t.get("expiresIn"), "refreshTokenExpiredIn", t.get("refreshExpiresIn"));
        });
        // Password reset by a message the user sends: a challenge for the number, then its exchange for a ticket.
        on("POST", "/v3/auth/mo/challenge", r -> {
            String mobile = r.require("mobile");
            if (store.accountByLogin(mobile) == null) throw new Req.ApiError(1304, "account not found");
            String id = store.newToken("moc");
            String challenge = String.format("%06d", Math.abs(Store.hash(id).hashCode()) % 1_000_000);
            moChallenges.put(id, new String[]{mobile, challenge});
            return obj("challengeId", id, "challenge", challenge, "targetNumber", "10690000", "expireIn", 600);
        });
        on("POST", "/v3/auth/mo/credential", r -> {
            String[] c = moChallenges.get(r.require("challengeId"));
            if (c == null || !c[1].equals(r.require("challenge")) || !c[0].equals(r.require("mobile"))) throw new Req.ApiError(2004, "challenge unknown or not for this number");
            moChallenges.remove(r.param("challengeId"));
            String ticket = store.newToken("vt");
            store.verificationTickets.put(ticket, c[0]);
            return obj("verificationTicket", ticket, "targetType", "mobile", "targetValue", c[0], "scene", "password_reset", "expireIn", 600);
        });
        on("POST", "/v3/auth/refresh", r -> {
            String refresh = r.require("refreshToken");
            Store.Session old = store.sessionsByRefresh.get(refresh);
            if (old == null || old.revoked) throw new Req.ApiError(401, "refresh token unknown");
            if (old.refreshExpiresAt <= store.now()) throw new Req.ApiError(401, "refresh token expired");
            store.revoke(old);
            return tokenData(store.issue(old.userId, false, old.deviceId));
        });
        on("POST", "/v3/auth/logout", r -> {
            Store.Session s = anyone(r);
            store.revoke(s);
            return obj("userId", s.userId, "loggedOut", true);
        });
        on("POST", "/v3/auth/legacy", r -> {
            // Legacy tokens are "legacy-<userId>" for an existing account.
            String legacy = r.require("legacyToken");
            if (!legacy.startsWith("legacy-")) throw new Req.ApiError(401, "legacy token not recognised");
            Store.Account a = store.accounts.get(legacy.substring(7));
            if (a == null || a.deleted) throw new Req.ApiError(401, "legacy token not recognised");
            return tokenData(store.issue(a.userId, false, r.param("deviceId", "")));
        });
        on("GET", "/v3/auth/nonce", r -> {
            String nonce = store.newToken("n");
            store.nonces.put(nonce, r.session == null ? "" : r.session.userId);
            return obj("nonce", nonce, "expiresIn", 300);
        });
        on("POST", "/v3/auth/verificationcode", r -> {
            String target = r.require("target");
            String purpose = r.param("purpose", "register");
            boolean exists = store.accountByLogin(target) != null;
            if ("register".equals(purpose) && exists) throw new Req.ApiError(1021, "account already exists");
            if (("reset".equals(purpose) || "password_reset".equals(purpose) || "login".equals(purpose)) && !exists) throw new Req.ApiError(1304, "account not found");
            String code = String.format("%06d", Math.abs(Store.hash(target + store.nextSeq()).hashCode()) % 1_000_000);
            store.verificationCodes.put(target, code);
            return obj("target", target, "purpose", purpose, "codeLength", 6, "expiresIn", 600,
                    "verificationCodeId", Store.hash(target + code).substring(0, 16), "sendResult", "sent", "expireIn", 600, "cooldownIn", 60);
        });
        on("POST", "/v3/auth/verificationcode/check", r -> {
            String target = r.require("target");
            String code = r.require("code");
            if (!code.equals(store.verificationCodes.get(target))) throw new Req.ApiError(1305, "wrong verification code");
            store.verificationCodes.remove(target);
            String ticket = store.newToken("vt");
            store.verificationTickets.put(ticket, target);
            return obj("verificationTicket", ticket, "verifyResult", "verified", "expireIn", 600);
        });
        on("POST", "/v3/auth/register", r -> {
            String target = ticketFor(r);
            String login = r.param("loginValue", target);
            if (!login.equals(target)) throw new Req.ApiError(2004, "ticket was issued for another address");
            if (store.accountByLogin(login) != null) throw new Req.ApiError(1021, "account already exists");
            Store.Account a = store.createAccount(r.param("accountType", login.contains("@") ? "email" : "phone"), login,
                    r.require("password"), r.param("nickName", login.split("@")[0]));
            return tokenData(store.issue(a.userId, false, r.param("deviceId", "")));
        });
        on("POST", "/v3/auth/password/reset", r -> {
            String target = ticketFor(r);
            Store.Account a = store.accountByLogin(target);
            if (a == null) throw new Req.ApiError(1304, "account not found");
            a.setPassword(credential(r, "password", "password"));
            for (Store.Session s : new ArrayList<>(store.sessionsByAccess.values())) {
                if (s.userId.equals(a.userId)) store.revoke(s);
            }
            return obj("userId", a.userId, "reset", true, "resetResult", "success");
        });
    }

    private void account() {
        on("GET", "/v3/user/info", r -> obj("userInfo", userInfo(user(r))));
        on("POST", "/v3/user/info", r -> {
            Store.Account a = user(r);
            if (r.param("nickName") != null) a.nickName = r.param("nickName");
            if (r.param("nickname") != null && !r.param("nickname").isEmpty()) a.nickName = r.param("nickname");
            if (r.param("avatarUrl") != null) a.avatarUrl = r.param("avatarUrl");
            if (r.param("avatarPath") != null && !r.param("avatarPath").isEmpty()) a.avatarUrl = r.param("avatarPath");
            // The account page sends the one field it changes and the others empty.
            if (r.param("gender") != null && !r.param("gender").isEmpty()) a.gender = r.param("gender");
            if (r.param("ageRange") != null && !r.param("ageRange").isEmpty()) a.ageRange = r.param("ageRange");
            if (r.param("signature") != null) a.signature = r.param("signature");
            return updated(a);
        });
        on("POST", "/v3/user/password", r -> {
            Store.Account a = user(r);
            String ticket = r.param("verificationTicket", "");
            if (!ticket.isEmpty()) {
                if (!a.loginValue.equals(ticketFor(r))) throw new Req.ApiError(2004, "ticket was issued for another address");
            } else if (!a.checkPassword(credential(r, "oldPassword", "old_password"))) throw new Req.ApiError(1003, "wrong password");
            a.setPassword(credential(r, "newPassword", "password"));
            return obj("updateResult", "success");
        });
        on("POST", "/v3/user/email", r -> {
            Store.Account a = user(r);
            String target = ticketFor(r);
            a.email = target;
            return updated(a);
        });
        on("POST", "/v3/user/phone", r -> {
            Store.Account a = user(r);
            a.phone = ticketFor(r);
            return updated(a);
        });
        on("DELETE", "/v3/user/account", r -> {
            Store.Account a = user(r);
            a.deleted = true;
            for (Store.Session s : new ArrayList<>(store.sessionsByAccess.values())) {
                if (s.userId.equals(a.userId)) store.revoke(s);
            }
            return obj("userId", a.userId, "deleted", true);
        });
        on("POST", "/v3/file/upload", r -> {
            Store.Session s = anyone(r);
            if (r.body.length == 0) throw new Req.ApiError(400, "empty file");
            String fileId = store.newId("up");
            String type = r.contentType.isEmpty() ? "application/octet-stream" : r.contentType;
            store.files.put(fileId, new Object[]{r.body, type, r.param("fileName", fileId), s.userId});
            String url = "/files/" + fileId;
            if ("avatar".equals(r.param("purpose")) && !s.anonymous) store.accounts.get(s.userId).avatarUrl = url;
            return obj("fileId", fileId, "url", url, "filePath", url, "avatarPath", url, "fileSize", (long) r.body.length, "md5", Store.md5(r.body));
        });
        on("DELETE", "/v3/file/{fileId}", r -> {
            Store.Session s = anyone(r);
            Object[] f = store.files.get(r.param("fileId"));
            if (f == null) throw new Req.ApiError(404, "no such file");
            if (f.length < 4 || !s.userId.equals(f[3])) throw new Req.ApiError(403, "not your file");
            store.files.remove(r.param("fileId"));
            return obj("fileId", r.param("fileId"), "deleted", true);
        });
        on("GET", "/files/{fileId}", r -> {
            java.util.concurrent.CountDownLatch gate = fileGate;
            if (gate != null) gate.await(20, java.util.concurrent.TimeUnit.SECONDS);
            Object[] f = store.files.get(r.param("fileId"));
            if (f == null) throw new Req.ApiError(404, "no such file");
            return new Raw(200, (String) f[1], (byte[]) f[0]);
        });
    }

    private Map<String, Object> updated(Store.Account a) {
        return obj("userId", a.userId, "userInfo", userInfo(a), "updateResult", "success");
    }

    private void push() {
        on("POST", "/v3/push/token", r -> {
            Store.Session s = anyone(r);
            String token = r.require("token");
            String deviceId = r.param("deviceId", s.deviceId);
            if (deviceId == null || deviceId.isEmpty()) throw new Req.ApiError(400, "deviceId is required");
            Map<String, Object> old = store.pushTokens.get(deviceId);
            boolean changed = old == null || !token.equals(old.get("token")) || !s.userId.equals(old.get("userId"));
            Map<String, Object> row = obj("deviceId", deviceId, "token", token, "userId", s.userId,
                    "platform", r.param("platform", "android"), "allowPush", (int) r.longParam("allowPush", 1), "updateTime", store.now());
            store.pushTokens.put(deviceId, row);
            Map<String, Object> out = new LinkedHashMap<>(row);
            out.put("changed", changed);
            return out;
        });
        on("GET", "/v3/push/token", r -> {
            anyone(r);
            Map<String, Object> row = store.pushTokens.get(r.require("deviceId"));
            if (row == null) throw new Req.ApiError(404, "device not registered");
            return row;
        });
        on("DELETE", "/v3/push/token", r -> {
            Store.Session s = anyone(r);
            Map<String, Object> row = store.pushTokens.get(r.require("deviceId"));
            if (row == null) throw new Req.ApiError(404, "device not registered");
            if (!s.userId.equals(row.get("userId"))) throw new Req.ApiError(403, "device registered by another user");
            store.pushTokens.remove(r.param("deviceId"));
            return obj("deviceId", r.param("deviceId"), "removed", true);
        });
    }

    private void sync() {
        // Which kinds of data changed, with the newest syncKey of each, so the client syncs only those.
        on("GET", "/v3/system/apistatus", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            out.add(status("SystemParameter", store.parameters, "lastUpdateTime"));
            out.add(status("SystemDictionary", store.dictionary, "lastUpdateTime"));
            out.add(status("SystemString", store.strings, "syncKey"));
            out.add(status("SystemMessage", store.systemMessages, "publishId"));
            out.add(status("ResourceType", store.resourceTypes, "syncKey"));
            out.add(status("ResourceCategory", store.resourceCategories, "syncKey"));
            out.add(status("ResourceSeries", store.resourceSeries, "syncKey"));
            out.add(status("PublicResource", store.resources.values(), "syncKey"));
            out.add(status("DevotionCategory", store.devotionCategories, "syncKey"));
            out.add(status("DevotionChannel", store.channels.values(), "syncKey"));
            out.add(status("DevotionEpisode", store.episodes.values(), "syncKey"));
            out.add(status("PlanCategory", store.planCategories, "publishId"));
            out.add(status("Plan", store.plans.values(), "syncKey"));
            out.add(status("CmsCategory", store.cmsCategories, "publishId"));
            out.add(status("CmsArticle", store.cmsArticles.values(), "publishId"));
            out.add(status("DailySentenceCategory", store.sentenceCategories, "publishId"));
            out.add(status("DailySentence", store.sentences, "publishId"));
            out.add(status("AudioCategory", store.audioCategories, "publishId"));
            out.add(status("AudioAlbum", store.audioAlbums, "publishId"));
            out.add(status("Audio", store.audios, "publishId"));
            out.add(status("PrayTopic", store.prayTopics, "syncKey"));
            out.add(status("V3HomeWidget", store.widgetDetails, "syncKey"));
            out.add(status("V3HomeWidgetContainer", store.widgetContainers, "syncKey"));
            out.add(status("V3HomeWidgetVersion", store.widgetVersions, "syncKey"));
            out.add(status("V3PageContainer", store.pageContainers, "syncKey"));
            out.add(status("HomeWidgetContainer", store.homeContainers, "publishId"));
            out.add(status("HomeWidget", store.homeWidgets, "publishId"));
            if (r.session != null) {
                // The caller's records (UserRecordsSyncModule downloads them when dataCount > 0; no extraInfo: every kind).
                out.add(obj("apiType", "UserRecords", "dataCount", store.records.getOrDefault(r.session.userId, Map.of()).size()));
                // A signed-in caller's groups: their list, and each one's members by its id (GlobalSyncModule).
                List<Map<String, Object>> mine = filter(store.groups.values(), g -> ((Number) g.get("status")).intValue() == 1 && isMember((String) g.get("groupId"), r.session.userId));
                if (!r.session.anonymous) out.add(obj("apiType", "Groups", "dataCount", mine.size()));
                for (Map<String, Object> g : mine) out.add(obj("apiType", "GroupMembers", "extraInfo", g.get("groupId"), "dataCount", store.groupMembers.get((String) g.get("groupId")).size()));
                // The group plans the caller belongs to (the app then fetches them with their readers and the caller's read days).
                if (!r.session.anonymous) out.add(status("GroupPlan", filter(store.groupPlans.values(), gp -> memberOf((String) gp.get("groupPlanId"), r.session.userId) != null), "updateSequence"));
            }
            return out;
        });
        // Upload: a JSON array of {remoteId, syncId, dataType, dataId, deleted, data}; one result per record.
        on("POST", "/v3/user/records", r -> {
            Store.Session s = anyone(r);
            JsonElement body = r.json();
            if (body == null && r.param("records") != null) body = com.google.gson.JsonParser.parseString(r.param("records"));
            if (body == null || !body.isJsonArray()) throw new Req.ApiError(400, "records must be a JSON array");
            Map<String, Store.Record> mine = store.records.computeIfAbsent(s.userId, k -> new LinkedHashMap<>());
            List<Map<String, Object>> results = new ArrayList<>();
            for (JsonElement el : body.getAsJsonArray()) {
                JsonObject o = el.getAsJsonObject();
                String remoteId = str(o, "remoteId");
                String dataType = str(o, "dataType").isEmpty() ? r.param("dataType", "") : str(o, "dataType");
                String dataId = str(o, "dataId");
                long baseSync = o.has("syncId") && !o.get("syncId").isJsonNull() ? o.get("syncId").getAsLong() : 0;
                int deleted = o.has("deleted") && !o.get("deleted").isJsonNull() ? o.get("deleted").getAsInt() : 0;
                Store.Record rec = remoteId.isEmpty() ? null : mine.get(remoteId);
                if (!remoteId.isEmpty() && rec == null) {
                    results.add(obj("dataId", dataId, "remoteId", remoteId, "conflictRemoteId", "", "syncId", 0L,
                            "code", 3, "message", "unknown remoteId"));
                    continue;
                }
                if (rec != null && rec.syncId > baseSync) {
                    // Changed on the server since the client last saw it: the server's copy stays.
                    results.add(obj("dataId", dataId, "remoteId", rec.remoteId, "conflictRemoteId", rec.remoteId,
                            "syncId", rec.syncId, "code", 2, "message", "conflict"));
                    continue;
                }
                if (rec == null) {
                    rec = new Store.Record(store.newId("rec"), dataType);
                    mine.put(rec.remoteId, rec);
                }
                rec.dataId = dataId;
                rec.data = deleted != 0 ? "" : str(o, "data");
                rec.deleted = deleted;
                rec.syncId = store.nextSeq();
                results.add(obj("dataId", dataId, "remoteId", rec.remoteId, "conflictRemoteId", "",
                        "syncId", rec.syncId, "code", 1, "message", "ok"));
            }
            return results;
        });
        on("GET", "/v3/user/records", r -> {
            Store.Session s = anyone(r);
            String type = r.param("dataType");
            long since = r.longParam("syncId", 0);
            long limit = r.longParam("limit", 100);
            List<Store.Record> list = new ArrayList<>();
            for (Store.Record rec : store.records.getOrDefault(s.userId, Map.of()).values()) {
                if ((type == null || type.isEmpty() || type.equals(rec.dataType)) && rec.syncId > since) list.add(rec);
            }
            list.sort(Comparator.comparingLong(x -> x.syncId));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Record rec : list) {
                if (out.size() >= limit) break;
                out.add(obj("syncId", rec.syncId, "dataId", rec.dataId, "remoteId", rec.remoteId,
                        "conflictRemoteId", "", "dataType", rec.dataType, "syncData", rec.data, "deleted", rec.deleted));
            }
            return out;
        });
        // Play history: one row per user and episode (title, channel and cover from the episode catalogue); each change
        // takes the next syncKey, and the pull pages by (syncKey, historyId) past the caller's cursor.
        on("POST", "/v3/user/playhistory/report", r -> {
            Store.Account u = user(r);
            JsonElement body = r.json();
            if (body == null || !body.isJsonObject() || !body.getAsJsonObject().has("items")) throw new Req.ApiError(400, "items required");
            Map<Long, Map<String, Object>> mine = store.playHistory.computeIfAbsent(u.userId, k -> new LinkedHashMap<>());
            int accepted = 0;
            for (JsonElement el : body.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject o = el.getAsJsonObject();
                Map<String, Object> ep = store.episodes.get(o.get("episodeId").getAsLong());
                long at = o.has("occurredAt") ? o.get("occurredAt").getAsLong() : store.now();
                Map<String, Object> row = ep == null ? null : mine.get((Long) ep.get("episodeId"));
                if (ep == null || (row != null && !(Boolean) row.get("deleted") && (Long) row.get("playedAt") > at)) continue;
                if (row == null) mine.put((Long) ep.get("episodeId"), row = Store.obj("historyId", store.newId("ph"), "episodeId", ep.get("episodeId")));
                Map<String, Object> ch = store.channels.get((Long) ep.get("channelId"));
                row.put("mediaType", Long.valueOf(2).equals(ep.get("channelType")) ? "video" : "audio");
                row.put("title", ep.get("title"));
                row.put("channelTitle", ch == null ? "" : ch.get("channelName"));
                row.put("image", ep.get("imgPath"));
                row.put("positionSec", o.get("positionSec").getAsLong());
                row.put("durationSec", o.get("durationSec").getAsLong());
                row.put("completed", "complete".equals(str(o, "event")));
                row.put("deleted", false);
                row.put("playedAt", at);
                row.put("syncKey", store.nextSeq());
                accepted++;
            }
            return obj("accepted", accepted);
        });
        on("POST", "/v3/user/playhistory/delete", r -> {
            Store.Account u = user(r);
            JsonElement body = r.json();
            if (body == null || !body.isJsonObject() || !body.getAsJsonObject().has("episodeIds")) throw new Req.ApiError(400, "episodeIds required");
            Map<Long, Map<String, Object>> mine = store.playHistory.getOrDefault(u.userId, Map.of());
            List<Map<String, Object>> results = new ArrayList<>();
            long syncKey = 0;
            for (JsonElement el : body.getAsJsonObject().getAsJsonArray("episodeIds")) {
                Map<String, Object> row = mine.get(el.getAsLong());
                boolean found = row != null && !(Boolean) row.get("deleted");
                if (found) {
                    row.put("deleted", true);
                    row.put("syncKey", syncKey = store.nextSeq());
                }
                results.add(obj("episodeId", el.getAsLong(), "status", found ? "deleted" : "notFound"));
            }
            return obj("results", results, "syncKey", syncKey);
        });
        on("GET", "/v3/user/playhistory", r -> {
            Store.Account u = user(r);
            long since = r.longParam("syncKey", 0);
            String after = r.param("historyId", "");
            long limit = r.longParam("limit", 100);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : store.playHistory.getOrDefault(u.userId, Map.of()).values()) {
                long k = (Long) row.get("syncKey");
                if (k > since || (k == since && ((String) row.get("historyId")).compareTo(after) > 0)) rows.add(row);
            }
            rows.sort(Comparator.<Map<String, Object>>comparingLong(x -> (Long) x.get("syncKey")).thenComparing(x -> (String) x.get("historyId")));
            List<Map<String, Object>> page = rows.subList(0, (int) Math.min(limit, rows.size()));
            Map<String, Object> last = page.isEmpty() ? null : page.get(page.size() - 1);
            return obj("list", new ArrayList<>(page), "nextSyncKey", last == null ? since : last.get("syncKey"),
                    "nextHistoryId", last == null ? after : last.get("historyId"), "hasMore", rows.size() > page.size());
        });
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static Map<String, Object> status(String type, java.util.Collection<Map<String, Object>> rows, String key) {
        long max = 0;
        for (Map<String, Object> row : rows) max = Math.max(max, ((Number) row.get(key)).longValue());
        return obj("apiType", type, "syncKey", max, "param", null);
    }

    private void system() {
        on("GET", "/v3/system/parameters", r -> page(r, withServer(r, store.parameters)));
        // The analytics upload (EventLogger): a JSON array of events, signed with X-WS-Sign = SHA-256 hex of the first
        // event's userId followed by the body.
        on("POST", "/v3/analytics/events", r -> {
            String body = new String(r.body, StandardCharsets.UTF_8);
            JsonArray events = gson.fromJson(body, JsonArray.class);
            String userId = events.size() == 0 ? "" : events.get(0).getAsJsonObject().get("userId").getAsString();
            if (!sha256(userId + body).equals(r.headers.get("x-ws-sign"))) throw new Req.ApiError(403, "bad signature");
            for (JsonElement e : events) analyticsEvents.add(gson.fromJson(e, Map.class));
            return obj("received", events.size());
        });
        // The address lookup (ipinfo's /json): a loopback or private caller is a bogon, with no place.
        on("GET", "/json", r -> {
            String ip = r.remoteAddress;
            InetAddress a = InetAddress.getByName(ip);
            Map<String, Object> info = a.isLoopbackAddress() || a.isSiteLocalAddress() || a.isLinkLocalAddress()
                    ? obj("ip", ip, "bogon", true) : obj("ip", ip);
            return new Raw(200, "application/json; charset=utf-8", gson.toJson(info).getBytes(StandardCharsets.UTF_8));
        });
        on("GET", "/v3/system/dictionary", r -> page(r, store.dictionary));
        on("GET", "/v3/system/strings", r -> page(r, filter(store.strings, row -> lang(r, row))));
        // A language pack: every string of one language.
        on("GET", "/v3/system/strings/{sourceKey}", r -> {
            Map<String, Object> pack = new LinkedHashMap<>();
            for (Map<String, Object> row : store.strings) {
                if (r.param("sourceKey").equalsIgnoreCase((String) row.get("language"))) pack.put((String) row.get("stringKey"), row.get("stringValue"));
            }
            if (pack.isEmpty()) throw new Req.ApiError(404, "no strings for " + r.param("sourceKey"));
            return pack;
        });
        on("GET", "/v3/system/messages", r -> since(r, store.systemMessages, "publishId"));
        // A user's read marks of system messages (the app's SystemNotificationReportEntity list).
        on("POST", "/v3/system/messages/report", r -> {
            Store.Session s = anyone(r);
            JsonElement body = r.json();
            if (body == null || !body.isJsonArray()) throw new Req.ApiError(400, "reports must be a JSON array");
            List<Long> read = store.systemMessageReads.computeIfAbsent(s.userId, k -> new ArrayList<>());
            for (JsonElement el : body.getAsJsonArray()) {
                JsonObject o = el.getAsJsonObject();
                long id = o.get("notificationId").getAsLong();
                if (o.has("reportFields") && o.get("reportFields").toString().contains("\"readed\"") && !read.contains(id)) read.add(id);
            }
            return obj("read", read);
        });
        on("POST", "/v3/feedback", r -> {
            Store.Session s = anyone(r);
            Map<String, Object> row = obj("messageId", store.feedback.size() + 1, "messageType", (int) r.longParam("messageType", 1),
                    "messageText", r.require("messageText"), "createTime", store.now(), "userId", s.userId);
            store.feedback.add(row);
            return row;
        });
        on("GET", "/v3/feedback/history", r -> {
            Store.Session s = anyone(r);
            return filter(store.feedback, row -> s.userId.equals(row.get("userId")));
        });
    }

    private void resources() {
        on("GET", "/v3/resource/types", r -> since(r, store.resourceTypes, "syncKey"));
        on("GET", "/v3/resource/categories", r -> since(r, store.resourceCategories, "syncKey"));
        on("GET", "/v3/resource/series", r -> since(r, store.resourceSeries, "syncKey"));
        on("GET", "/v3/resource/public", r -> since(r, filter(store.resources.values(), row -> lang(r, row)), "syncKey"));
        on("GET", "/v3/resource/{resourceId}", r -> {
            Map<String, Object> res = store.resources.get(r.param("resourceId"));
            if (res == null) throw new Req.ApiError(404, "no such resource");
            return res;
        });
        // Purchased and trial resources of the user (all sample resources are free, so purchases are of price 0).
        on("POST", "/v3/user/resource/{resourceId}", r -> {
            Store.Account a = user(r);
            Map<String, Object> res = store.resources.get(r.param("resourceId"));
            if (res == null) throw new Req.ApiError(404, "no such resource");
            Map<String, Map<String, Object>> mine = store.purchases.computeIfAbsent(a.userId, k -> new LinkedHashMap<>());
            Map<String, Object> row = mine.get(r.param("resourceId"));
            if (row == null) {
                row = obj("userId", a.userId, "orderId", store.newId("order"), "resourceId", r.param("resourceId"),
                        "syncKey", store.nextSeq(), "orderDate", store.now(), "resourceDetail", res);
                mine.put(r.param("resourceId"), row);
            }
            return row;
        });
        on("GET", "/v3/user/resources/detail", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> row : since(r, store.purchases.getOrDefault(user(r).userId, Map.of()).values(), "syncKey")) {
                Map<String, Object> d = new LinkedHashMap<>((Map<String, Object>) row.get("resourceDetail"));
                d.put("syncKey", row.get("syncKey"));
                out.add(d);
            }
            return out;
        });
        on("GET", "/v3/user/resources", r -> since(r, store.purchases.getOrDefault(user(r).userId, Map.of()).values(), "syncKey"));
        on("POST", "/v3/user/resource/trial/{resourceId}", r -> {
            Store.Account a = user(r);
            Map<String, Object> res = store.resources.get(r.param("resourceId"));
            if (res == null) throw new Req.ApiError(404, "no such resource");
            Map<String, Map<String, Object>> mine = store.trials.computeIfAbsent(a.userId, k -> new LinkedHashMap<>());
            Map<String, Object> old = mine.get(r.param("resourceId"));
            int n = old == null ? 1 : ((Number) old.get("trialSequence")).intValue() + 1;
            if (n > 3) throw new Req.ApiError(403, "trial used up");
            Map<String, Object> row = obj("userId", a.userId, "resourceId", r.param("resourceId"), "trialSequence", n,
                    "syncKey", store.nextSeq(), "trialStartTime", store.now(), "trialEndTime", store.now() + 7L * 24 * 3600 * 1000,
                    "resourceDetail", res);
            mine.put(r.param("resourceId"), row);
            return row;
        });
        on("GET", "/v3/user/resources/trial", r -> since(r, store.trials.getOrDefault(user(r).userId, Map.of()).values(), "syncKey"));
        on("GET", "/v3/media/downloadurl/{fileId}", r -> {
            Object[] f = store.files.get(r.param("fileId"));
            if (f == null) throw new Req.ApiError(404, "no such file");
            byte[] bytes = (byte[]) f[0];
            return obj("fileId", r.param("fileId"), "url", servers(r).get("apiServer") + "/files/" + r.param("fileId"),
                    "fileSize", (long) bytes.length, "md5", Store.md5(bytes), "expireTime", store.now() + 3600_000L);
        });
        on("GET", "/v3/bible/{resourceId}/chapter/{usfm}", r -> {
            Content.Version v = store.bibles.get(r.param("resourceId"));
            if (v == null) throw new Req.ApiError(404, "no such version");
            String[] u = r.param("usfm").split("\\.");
            if (u.length != 2) throw new Req.ApiError(400, "usfm must be BOOK.CHAPTER");
            Content.Chapter c;
            try {
                c = v.chapter(u[0], Integer.parseInt(u[1]));
            } catch (NumberFormatException e) {
                throw new Req.ApiError(400, "bad chapter: " + u[1]);
            }
            if (c == null) throw new Req.ApiError(404, "chapter not in " + v.abbr);
            List<Map<String, Object>> verses = new ArrayList<>();
            for (int i = 0; i < c.verses.length; i++) verses.add(obj("usfm", c.usfm() + "." + (i + 1), "verse", i + 1, "text", c.verses[i]));
            return obj("resourceId", v.resourceId, "usfm", c.usfm(), "bookName", c.bookName, "chapter", c.number, "verses", verses);
        });
        on("GET", "/v3/search", r -> {
            String kw = r.require("keyword").toLowerCase();
            String only = r.param("resourceId");
            List<Map<String, Object>> hits = new ArrayList<>();
            for (Content.Version v : store.bibles.values()) {
                if (only != null && !only.isEmpty() && !only.equals(v.resourceId)) continue;
                for (Content.Chapter c : v.chapters) {
                    for (int i = 0; i < c.verses.length; i++) {
                        if (c.verses[i].toLowerCase().contains(kw)) {
                            hits.add(obj("resourceId", v.resourceId, "usfm", c.usfm() + "." + (i + 1), "text", c.verses[i]));
                        }
                    }
                }
            }
            return obj("keyword", r.param("keyword"), "total", hits.size(), "items", page(r, hits));
        });
    }

    private Map<Long, Map<String, Object>> userMap(Map<String, Map<Long, Map<String, Object>>> m, String userId) {
        return m.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    private Map<String, Object> channelOf(Req r) {
        Map<String, Object> ch = store.channels.get(num(r, "channelId"));
        if (ch == null) throw new Req.ApiError(404, "no such channel");
        return ch;
    }

    private void devotion() {
        on("GET", "/v3/devotional/categories", r -> since(r, filter(store.devotionCategories, row -> lang(r, row)), "syncKey"));
        on("GET", "/v3/devotional/channels", r -> since(r, filter(store.channels.values(), row -> lang(r, row)), "syncKey"));
        on("GET", "/v3/devotional/episodes/{channelId}", r -> {
            long id = (Long) channelOf(r).get("channelId");
            List<Map<String, Object>> list = since(r, filter(store.episodes.values(), e -> e.get("channelId").equals(id)), "syncKey");
            // sortType 1 (the app's Asc) in episode order, 0 newest first
            list.sort(Comparator.comparingLong(e -> ((Number) e.get("sequence")).longValue() * ("0".equals(r.param("sortType")) ? -1 : 1)));
            return list;
        });
        on("GET", "/v3/devotional/episode/{episodeId}", r -> {
            Map<String, Object> e = store.episodes.get(num(r, "episodeId"));
            if (e == null) throw new Req.ApiError(404, "no such episode");
            Map<String, Object> out = new LinkedHashMap<>(e);
            out.put("content", store.episodeContent.get(num(r, "episodeId")));
            if (r.session != null) {
                Map<String, Object> fav = userMap(store.favourites, r.session.userId).get(num(r, "episodeId"));
                out.put("favouriteStatus", fav == null ? 0L : fav.get("status"));
                out.put("favouriteSyncKey", fav == null ? null : fav.get("syncKey"));
            }
            return out;
        });
        on("GET", "/v3/devotional/episode/content/{episodeId}", r -> {
            String content = store.episodeContent.get(num(r, "episodeId"));
            if (content == null) throw new Req.ApiError(404, "no such episode");
            return obj("episodeId", num(r, "episodeId"), "content", content);
        });
        String[][] subs = {{"subscribe", "status", "1"}, {"cancelsubscribe", "status", "0"},
                {"topchannel", "isTop", "1"}, {"canceltopchannel", "isTop", "0"}};
        for (String[] sub : subs) {
            on("POST", "/v3/devotional/user/" + sub[0] + "/{channelId}", r -> {
                Store.Account a = user(r);
                long id = (Long) channelOf(r).get("channelId");
                Map<String, Object> row = userMap(store.subscriptions, a.userId).computeIfAbsent(id,
                        k -> obj("channelId", k, "status", 0, "isTop", 0, "topTime", 0L, "syncKey", 0L));
                if (sub[1].equals("isTop") && sub[2].equals("1") && ((Number) row.get("status")).intValue() == 0) {
                    throw new Req.ApiError(409, "subscribe before pinning");
                }
                row.put(sub[1], Integer.parseInt(sub[2]));
                if (sub[1].equals("status") && sub[2].equals("0")) row.put("isTop", 0);
                row.put("topTime", ((Number) row.get("isTop")).intValue() == 0 ? 0L : sub[1].equals("isTop") ? store.now() : row.get("topTime"));
                row.put("syncKey", store.nextSeq());
                row.put("lastUpdateTime", store.now());
                return row;
            });
        }
        on("GET", "/v3/devotional/user/subscriptions", r -> since(r, userMap(store.subscriptions, user(r).userId).values(), "syncKey"));
        on("POST", "/v3/devotional/user/favourite/{episodeId}", r -> {
            Store.Account a = user(r);
            long id = num(r, "episodeId");
            if (!store.episodes.containsKey(id)) throw new Req.ApiError(404, "no such episode");
            long status = r.longParam("status", 1);
            Map<String, Object> row = obj("episodeId", id, "status", status, "favouriteTime", store.now(), "syncKey", store.nextSeq());
            userMap(store.favourites, a.userId).put(id, row);
            return row;
        });
        on("GET", "/v3/devotional/user/favourites", r -> since(r, userMap(store.favourites, user(r).userId).values(), "syncKey"));
        // Devotional search (the app's DevotionalBl.searchDevotionalResources / getDevotionalSearchRecommend): the held
        // channels and episodes of the language whose name, title, summary or text holds the keyword; the page is answered
        // as the app reads it, its JSON ciphered under the first 16 characters of the access token's SHA-256 hex.
        on("GET", "/v3/devotional/search", r -> {
            String keyword = r.param("keyword") == null ? "" : r.param("keyword").toLowerCase(java.util.Locale.ROOT);
            if (keyword.isBlank()) throw new Req.ApiError(400, "keyword missing");
            String types = r.param("itemTypes") == null ? "resource,episode" : r.param("itemTypes");
            List<Map<String, Object>> hits = new ArrayList<>();
            for (Map<String, Object> ch : filter(store.channels.values(), row -> lang(r, row))) {
                if (types.contains("resource") && (ch.get("channelName") + " " + ch.get("description")).toLowerCase(java.util.Locale.ROOT).contains(keyword)) hits.add(searchItem(ch, null, "title"));
                for (Map<String, Object> e : store.episodes.values()) {
                    if (!types.contains("episode") || !e.get("channelId").equals(ch.get("channelId"))) continue;
                    boolean title = (e.get("title") + " " + e.get("summary")).toLowerCase(java.util.Locale.ROOT).contains(keyword);
                    if (title || store.episodeContent.get((Long) e.get("episodeId")).toLowerCase(java.util.Locale.ROOT).contains(keyword)) hits.add(searchItem(ch, e, title ? "title" : "content_text"));
                }
            }
            if ("newest".equals(r.param("sortType"))) Collections.reverse(hits);
            return searchPage(r, hits, keyword);
        });
        on("GET", "/v3/devotional/search/recommend", r -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> ch : filter(store.channels.values(), row -> lang(r, row))) items.add(searchItem(ch, null, "title"));
            return searchPage(r, items, "");
        });
    }

    private static Map<String, Object> searchItem(Map<String, Object> ch, Map<String, Object> e, String matchSource) {
        String type = new String[]{"", "audio", "video", "article"}[((Number) ch.get("channelType")).intValue()];
        return obj("itemType", e == null ? "resource" : "episode", "resourceId", String.valueOf(ch.get("channelId")), "channelId", ch.get("channelId"),
                "resourceName", ch.get("channelName"), "resourceType", type, "description", e == null ? ch.get("description") : e.get("summary"),
                "contentTitle", e == null ? "" : e.get("title"), "episodeId", e == null ? "" : String.valueOf(e.get("episodeId")),
                "cover", e == null ? ch.get("imgPath") : e.get("imgPath"), "matchSource", matchSource, "episodeTotal", ch.get("episodeCount"));
    }

    private String searchPage(Req r, List<Map<String, Object>> items, String keyword) throws Exception {
        int from = (int) Math.min(r.longParam("from", 0), items.size());
        int to = (int) Math.min(items.size(), from + r.longParam("size", 16));
        String json = gson.toJson(obj("list", items.subList(from, to), "ending", to >= items.size() ? 1 : 0, "total", items.size(), "keyword", keyword));
        String token = r.token() == null ? "" : r.token();
        javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/ECB/NoPadding");
        aes.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(sha256(token).substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] plain = json.getBytes(StandardCharsets.UTF_8);
        return Base64.getEncoder().encodeToString(aes.doFinal(java.util.Arrays.copyOf(plain, (plain.length / 16 + 1) * 16)));
    }

    private void cms() {
        on("GET", "/v2/cms/categories", r -> since(r, store.cmsCategories, "publishId"));
        on("GET", "/v2/cms/articles", r -> {
            String cat = r.param("categoryId");
            return since(r, filter(store.cmsArticles.values(), a -> cat == null || cat.isEmpty() || String.valueOf(a.get("categoryId")).equals(cat)), "publishId");
        });
        on("GET", "/v2/cms/published/article/{articleId}", r -> {
            long id = num(r, "articleId");
            if (!store.cmsArticles.containsKey(id)) throw new Req.ApiError(404, "no such article");
            return obj("articleId", id, "articleContent", store.cmsContent.get(id), "status", 1);
        });
        on("GET", "/v3/dailysentence/categories", r -> since(r, store.sentenceCategories, "publishId"));
        on("GET", "/v3/dailysentences", r -> {
            String cat = r.param("categoryId");
            long month = r.longParam("month", 0);
            return since(r, filter(store.sentences, s -> (cat == null || cat.isEmpty() || String.valueOf(s.get("categoryId")).equals(cat))
                    && (month == 0 || ((Number) s.get("month")).longValue() == month)), "publishId");
        });
        on("GET", "/v3/audio/categories", r -> since(r, store.audioCategories, "publishId"));
        on("GET", "/v3/audio/albums", r -> since(r, store.audioAlbums, "publishId"));
        on("GET", "/v3/audios", r -> {
            String album = r.param("albumId");
            return since(r, filter(store.audios, a -> album == null || album.isEmpty() || String.valueOf(a.get("albumId")).equals(album)), "publishId");
        });
    }

    private void plans() {
        on("GET", "/v3/plan/categories", r -> since(r, filter(store.planCategories, row -> lang(r, row)), "publishId"));
        on("GET", "/v3/plans", r -> {
            String cat = r.param("categoryId");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> p : store.plans.values()) {
                if ((cat == null || cat.isEmpty() || String.valueOf(p.get("categoryId")).equals(cat)) && lang(r, p)) {
                    Map<String, Object> row = new LinkedHashMap<>(p);
                    row.remove("days");
                    rows.add(row);
                }
            }
            return since(r, rows, "syncKey");
        });
        on("GET", "/v3/plan/{planId}", r -> {
            Map<String, Object> p = store.plans.get(r.param("planId"));
            if (p == null) throw new Req.ApiError(404, "no such plan");
            return p;
        });
    }

    // ---- group plans (team reading)

    private Map<String, Object> groupPlanOf(Req r, String id) {
        Map<String, Object> gp = store.groupPlans.get(id);
        if (gp == null) throw new Req.ApiError(404, "no such group plan");
        return gp;
    }

    private Map<String, Object> memberOf(String groupPlanId, String userId) {
        return store.groupPlanUsers.getOrDefault(groupPlanId, Map.of()).get(userId);
    }

    private Map<String, Object> groupPlanView(Map<String, Object> gp, String userId) {
        Map<String, Object> out = new LinkedHashMap<>(gp);
        Map<String, Object> m = userId == null ? null : memberOf((String) gp.get("groupPlanId"), userId);
        out.put("currentMemberStatus", m == null ? 0 : m.get("status"));
        int count = 0;
        for (Map<String, Object> u : store.groupPlanUsers.getOrDefault((String) gp.get("groupPlanId"), Map.of()).values()) {
            if (((Number) u.get("status")).intValue() == 1) count++;
        }
        out.put("memberCount", count);
        return out;
    }

    private int currentDay(Map<String, Object> gp) {
        long start = ((Number) gp.get("startTime")).longValue();
        int days = ((Number) gp.get("planDays")).intValue();
        long d = (store.now() - start) / (24L * 3600 * 1000) + 1;
        return (int) Math.max(0, Math.min(days, d));
    }

    private void groupPlans() {
        on("POST", "/v2/groupplan", r -> {
            Store.Account a = user(r);
            Map<String, Object> plan = store.plans.get(r.require("planId"));
            if (plan == null) throw new Req.ApiError(404, "no such plan");
            for (Map<String, Object> other : store.groupPlans.values()) {
                if (!r.param("groupId", "").isEmpty() && r.param("groupId").equals(other.get("groupId")) && plan.get("planId").equals(other.get("planId"))
                        && ((Number) other.get("status")).intValue() == 1) throw new Req.ApiError(409, "the group already reads this plan");
            }
            String id = store.newId("gp");
            long start = r.longParam("startTime", store.now());
            int days = ((Number) plan.get("planDays")).intValue();
            Map<String, Object> gp = obj("groupPlanId", id, "planType", 1, "planId", plan.get("planId"),
                    "planNumber", String.valueOf(100000 + store.groupPlans.size() + 1), "planName", plan.get("planName"),
                    "planAbbrName", plan.get("planAbbrName"), "language", plan.get("language"), "planDays", days,
                    "detailRule", plan.get("detailRule"), "fileId", "", "startTime", start, "startDayId", (int) r.longParam("startDayId", 1),
                    "endTime", start + days * 24L * 3600 * 1000, "needApprove", (int) r.longParam("needApprove", 0),
                    "status", 1, "copyright", plan.get("copyright"), "planDescription", plan.get("planDescription"),
                    "timezoneOffset", (int) r.longParam("timezoneOffset", 0), "creatorId", a.userId, "groupId", r.param("groupId", ""),
                    "updateSequence", store.nextSeq());
            store.groupPlans.put(id, gp);
            store.groupPlanUsers.computeIfAbsent(id, k -> new LinkedHashMap<>()).put(a.userId, obj("groupPlanId", id,
                    "joinTime", store.now(), "userRole", 1, "applyMessage", "", "applyTimes", 0, "status", 1,
                    "createTime", store.now(), "updateSequence", store.nextSeq(), "userInfo", brief(a.userId)));
            return groupPlanView(gp, a.userId);
        });
        on("GET", "/v2/groupplans", r -> {
            Store.Account a = user(r);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> gp : store.groupPlans.values()) {
                if (memberOf((String) gp.get("groupPlanId"), a.userId) != null) out.add(groupPlanView(gp, a.userId));
            }
            return since(r, out, "updateSequence");
        });
        on("GET", "/v2/groupplan/detail/{id}", r -> groupPlanView(groupPlanOf(r, r.param("id")), r.session == null ? null : r.session.userId));
        on("GET", "/v2/groupplan/detail/number/{number}", r -> {
            for (Map<String, Object> gp : store.groupPlans.values()) {
                if (gp.get("planNumber").equals(r.param("number"))) return groupPlanView(gp, r.session == null ? null : r.session.userId);
            }
            throw new Req.ApiError(404, "no group plan with number " + r.param("number"));
        });
        // Without userId: the caller asks to join. With userId: the creator approves that user.
        on("POST", "/v2/groupplan/user/confirm/{id}", r -> {
            Store.Account a = user(r);
            Map<String, Object> gp = groupPlanOf(r, r.param("id"));
            if (((Number) gp.get("status")).intValue() != 1) throw new Req.ApiError(409, "group plan has ended");
            Map<String, Map<String, Object>> users = store.groupPlanUsers.computeIfAbsent(r.param("id"), k -> new LinkedHashMap<>());
            String target = r.param("userId");
            if (target != null && !target.isEmpty() && !target.equals(a.userId)) {
                if (!a.userId.equals(gp.get("creatorId"))) throw new Req.ApiError(403, "only the creator approves");
                Map<String, Object> m = users.get(target);
                if (m == null) throw new Req.ApiError(404, "user has not applied");
                if (r.longParam("refuse", 0) == 1) return users.remove(target);
                m.put("status", 1);
                m.put("joinTime", store.now());
                m.put("updateSequence", store.nextSeq());
                return m;
            }
            Map<String, Object> m = users.get(a.userId);
            if (m == null) {
                m = obj("groupPlanId", r.param("id"), "joinTime", 0L, "userRole", 2, "applyMessage", r.param("applyMessage", ""),
                        "applyTimes", 0, "status", 0, "createTime", store.now(), "updateSequence", 0L, "userInfo", brief(a.userId));
                users.put(a.userId, m);
            }
            m.put("applyTimes", ((Number) m.get("applyTimes")).intValue() + 1);
            boolean approve = ((Number) gp.get("needApprove")).intValue() == 0;
            if (approve) {
                m.put("status", 1);
                m.put("joinTime", store.now());
            }
            m.put("updateSequence", store.nextSeq());
            return m;
        });
        on("POST", "/v2/groupplan/user/quit/{id}", r -> {
            Store.Account a = user(r);
            groupPlanOf(r, r.param("id"));
            Map<String, Object> m = memberOf(r.param("id"), a.userId);
            if (m == null) throw new Req.ApiError(404, "not a member");
            m.put("status", 2);
            m.put("updateSequence", store.nextSeq());
            return m;
        });
        on("POST", "/v2/groupplan/terminate/{id}", r -> {
            Store.Account a = user(r);
            Map<String, Object> gp = groupPlanOf(r, r.param("id"));
            if (!a.userId.equals(gp.get("creatorId"))) throw new Req.ApiError(403, "only the creator ends a group plan");
            gp.put("status", 2);
            gp.put("endTime", store.now());
            gp.put("updateSequence", store.nextSeq());
            return groupPlanView(gp, a.userId);
        });
        on("POST", "/v2/groupplan/description/{id}", r -> {
            Map<String, Object> gp = groupPlanOf(r, r.param("id"));
            if (!user(r).userId.equals(gp.get("creatorId"))) throw new Req.ApiError(403, "only the creator edits a group plan");
            gp.put("description", r.require("description"));
            gp.put("updateSequence", store.nextSeq());
            return groupPlanView(gp, (String) gp.get("creatorId"));
        });
        on("POST", "/v2/groupplan/user/remove/{id}", r -> {
            Map<String, Object> gp = groupPlanOf(r, r.param("id"));
            if (!user(r).userId.equals(gp.get("creatorId"))) throw new Req.ApiError(403, "only the creator removes members");
            List<Map<String, Object>> out = new ArrayList<>();
            for (String uid : r.require("userIds").split(",")) {
                Map<String, Object> m = memberOf(r.param("id"), uid.trim());
                if (m == null || uid.trim().equals(gp.get("creatorId"))) continue;
                m.put("status", 3);
                m.put("updateSequence", store.nextSeq());
                out.add(m);
            }
            return out;
        });
        on("GET", "/v2/groupplan/users/{id}", r -> {
            user(r);
            groupPlanOf(r, r.param("id"));
            return since(r, store.groupPlanUsers.getOrDefault(r.param("id"), Map.of()).values(), "updateSequence");
        });
        // Members who reported reading during the last day.
        on("GET", "/v2/groupplan/activeusers/{id}", r -> {
            user(r);
            groupPlanOf(r, r.param("id"));
            long since = store.now() - 24L * 3600 * 1000;
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<String, Map<Integer, Map<String, Object>>> e : store.groupPlanDays.getOrDefault(r.param("id"), Map.of()).entrySet()) {
                long last = 0;
                for (Map<String, Object> d : e.getValue().values()) last = Math.max(last, ((Number) d.get("updateTime")).longValue());
                if (last >= since) out.add(obj("userInfo", brief(e.getKey()), "lastReadTime", last));
            }
            return out;
        });
        // Upload day statuses: a JSON array of {groupPlanId, dayId, status} or one as form fields.
        on("POST", "/v2/groupplan/daystatus", r -> {
            Store.Account a = user(r);
            JsonElement body = r.json();
            JsonArray items = new JsonArray();
            if (body != null && body.isJsonArray()) items = body.getAsJsonArray();
            else {
                JsonObject o = new JsonObject();
                o.addProperty("groupPlanId", r.require("groupPlanId"));
                o.addProperty("dayId", num(r, "dayId"));
                o.addProperty("status", r.require("status"));
                items.add(o);
            }
            List<Map<String, Object>> results = new ArrayList<>();
            for (JsonElement el : items) {
                JsonObject o = el.getAsJsonObject();
                String gpId = str(o, "groupPlanId");
                Map<String, Object> gp = store.groupPlans.get(gpId);
                Map<String, Object> m = memberOf(gpId, a.userId);
                int dayId = o.has("dayId") ? o.get("dayId").getAsInt() : 0;
                if (gp == null || m == null || ((Number) m.get("status")).intValue() != 1
                        || dayId < 1 || dayId > ((Number) gp.get("planDays")).intValue()) {
                    results.add(obj("groupPlanId", gpId, "dayId", dayId, "code", 3, "message", "not a member or bad day"));
                    continue;
                }
                long seq = store.nextSeq();
                store.groupPlanDays.computeIfAbsent(gpId, k -> new LinkedHashMap<>()).computeIfAbsent(a.userId, k -> new LinkedHashMap<>())
                        .put(dayId, obj("groupPlanId", gpId, "dayId", dayId, "status", str(o, "status"),
                                "readDayId", currentDay(gp), "updateSequence", seq, "updateTime", store.now()));
                results.add(obj("groupPlanId", gpId, "dayId", dayId, "code", 1, "updateSequence", seq, "message", "ok"));
            }
            return results;
        });
        on("GET", "/v2/groupplan/daystatus", r -> {
            Store.Account a = user(r);
            String gpId = r.require("groupPlanId");
            groupPlanOf(r, gpId);
            return since(r, store.groupPlanDays.getOrDefault(gpId, Map.of()).getOrDefault(a.userId, Map.of()).values(), "updateSequence");
        });
        on("POST", "/v2/groupplan/message/{id}", r -> {
            Store.Account a = user(r);
            groupPlanOf(r, r.param("id"));
            if (memberOf(r.param("id"), a.userId) == null) throw new Req.ApiError(403, "not a member");
            Map<String, Object> msg = obj("messageId", (long) store.groupPlanMessages.size() + 1, "messageType", (int) r.longParam("messageType", 1),
                    "status", 1, "groupPlanId", r.param("id"), "toUserId", r.param("toUserId", ""), "fromUserId", a.userId,
                    "title", r.param("title", ""), "content", r.require("content"), "updateSequence", store.nextSeq(), "createTime", store.now());
            store.groupPlanMessages.add(msg);
            return msg;
        });
        on("GET", "/v2/groupplan/message/{id}", r -> {
            Store.Account a = user(r);
            groupPlanOf(r, r.param("id"));
            return since(r, filter(store.groupPlanMessages, m -> m.get("groupPlanId").equals(r.param("id"))
                    && (((String) m.get("toUserId")).isEmpty() || a.userId.equals(m.get("toUserId")) || a.userId.equals(m.get("fromUserId")))), "updateSequence");
        });
        // Messages of every group plan the user belongs to, created after createTime.
        on("GET", "/v2/groupplan/messages", r -> {
            Store.Account a = user(r);
            long after = r.longParam("createTime", 0);
            List<Map<String, Object>> out = filter(store.groupPlanMessages, m -> memberOf((String) m.get("groupPlanId"), a.userId) != null
                    && ((Number) m.get("createTime")).longValue() > after
                    && (((String) m.get("toUserId")).isEmpty() || a.userId.equals(m.get("toUserId")) || a.userId.equals(m.get("fromUserId"))));
            out.sort(Comparator.comparingLong(m -> ((Number) m.get("createTime")).longValue()));
            return out;
        });
        on("GET", "/v2/groupplan/report/list/{id}", r -> {
            user(r);
            Map<String, Object> gp = groupPlanOf(r, r.param("id"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : store.groupPlanUsers.getOrDefault(r.param("id"), Map.of()).values()) {
                if (((Number) m.get("status")).intValue() != 1) continue;
                String uid = (String) ((Map<?, ?>) m.get("userInfo")).get("userId");
                out.add(userReport(gp, uid));
            }
            out.sort((x, y) -> Integer.compare((Integer) y.get("finishedDays"), (Integer) x.get("finishedDays")));
            return out;
        });
        on("GET", "/v2/groupplan/report/user/{id}", r -> userReport(groupPlanOf(r, r.param("id")), r.param("userId", user(r).userId)));
        on("GET", "/v2/groupplan/report/useroverview/{id}", r -> {
            Store.Account a = user(r);
            Map<String, Object> gp = groupPlanOf(r, r.param("id"));
            Map<String, Object> rep = userReport(gp, a.userId);
            rep.put("currentDayId", currentDay(gp));
            rep.put("planDays", gp.get("planDays"));
            return rep;
        });
        // One day's members: read on the day, read later, not read.
        on("GET", "/v2/groupplan/report/day/{id}", r -> {
            user(r);
            Map<String, Object> gp = groupPlanOf(r, r.param("id"));
            int day = (int) r.longParam("dayId", 0);
            long dayEnd = ((Number) gp.get("startTime")).longValue() + day * 24L * 3600 * 1000;
            List<Map<String, Object>> done = new ArrayList<>(), late = new ArrayList<>(), undone = new ArrayList<>();
            for (Map<String, Object> m : store.groupPlanUsers.getOrDefault(r.param("id"), Map.of()).values()) {
                if (((Number) m.get("status")).intValue() != 1) continue;
                String uid = (String) ((Map<?, ?>) m.get("userInfo")).get("userId");
                Map<String, Object> s = store.groupPlanDays.getOrDefault(r.param("id"), Map.of()).getOrDefault(uid, Map.of()).get(day);
                if (s == null || !"1".equals(String.valueOf(s.get("status")))) undone.add(obj("userInfo", brief(uid)));
                else (((Number) s.get("updateTime")).longValue() <= dayEnd ? done : late).add(obj("userInfo", brief(uid), "updateTime", s.get("updateTime")));
            }
            return obj("done", done, "expiredDone", late, "undone", undone);
        });
        on("GET", "/v2/groupplan/report/daily/{id}", r -> {
            user(r);
            Map<String, Object> gp = groupPlanOf(r, r.param("id"));
            int days = ((Number) gp.get("planDays")).intValue();
            int members = 0;
            for (Map<String, Object> m : store.groupPlanUsers.getOrDefault(r.param("id"), Map.of()).values()) {
                if (((Number) m.get("status")).intValue() == 1) members++;
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (int d = 1; d <= days; d++) {
                int done = 0, late = 0;
                long dayEnd = ((Number) gp.get("startTime")).longValue() + d * 24L * 3600 * 1000;
                for (Map<Integer, Map<String, Object>> byDay : store.groupPlanDays.getOrDefault(r.param("id"), Map.of()).values()) {
                    Map<String, Object> s = byDay.get(d);
                    if (s != null && "1".equals(String.valueOf(s.get("status")))) {
                        if (((Number) s.get("updateTime")).longValue() <= dayEnd) done++; else late++;
                    }
                }
                out.add(obj("dayId", d, "dayTime", dayEnd - 24L * 3600 * 1000, "finishedCount", done, "expiredCount", late, "memberCount", members,
                        "finishRate", members == 0 ? 0.0 : (double) done / members));
            }
            return out;
        });
    }

    private Map<String, Object> userReport(Map<String, Object> gp, String userId) {
        Map<Integer, Map<String, Object>> days = store.groupPlanDays.getOrDefault((String) gp.get("groupPlanId"), Map.of()).getOrDefault(userId, Map.of());
        int finished = 0;
        long last = 0;
        for (Map<String, Object> d : days.values()) {
            if ("1".equals(String.valueOf(d.get("status")))) finished++;
            last = Math.max(last, ((Number) d.get("updateTime")).longValue());
        }
        int total = ((Number) gp.get("planDays")).intValue();
        Map<String, Object> m = memberOf((String) gp.get("groupPlanId"), userId);
        long start = ((Number) gp.get("startTime")).longValue(), dayMs = 24L * 3600 * 1000;
        int late = 0, week = 0, combo = 0, run = 0;
        for (int d = 1; d <= ((Number) gp.get("planDays")).intValue(); d++) {
            Map<String, Object> s = days.get(d);
            boolean read = s != null && "1".equals(String.valueOf(s.get("status")));
            run = read ? run + 1 : 0;
            combo = Math.max(combo, run);
            if (!read) continue;
            long t = ((Number) s.get("updateTime")).longValue();
            if (t > start + d * dayMs) late++;
            if (t > store.now() - 7 * dayMs) week++;
        }
        return obj("groupPlanId", gp.get("groupPlanId"), "userInfo", brief(userId), "finishedDays", finished, "expiredDays", late,
                "maxCombo", combo, "weeklyDays", week, "joinTime", m == null ? 0L : m.get("joinTime"),
                "totalDays", total, "finishRate", total == 0 ? 0.0 : (double) finished / total, "lastReadTime", last);
    }

    // ---- groups and feeds: rows in the app's shapes (Group, GroupMember; a member's status is 1, 0 while a request to join
    // waits, 2 once she has left, been removed or turned down; every change takes a new syncKey)

    private Map<String, Object> groupOf(String id) {
        Map<String, Object> g = store.groups.get(id);
        if (g == null || ((Number) g.get("status")).intValue() == 0) throw new Req.ApiError(1614, "no such group");
        return g;
    }

    private Map<String, Object> memberRow(String groupId, String userId) {
        return store.groupMembers.getOrDefault(groupId, Map.of()).get(userId);
    }

    private boolean isMember(String groupId, String userId) {
        Map<String, Object> m = memberRow(groupId, userId);
        return m != null && ((Number) m.get("status")).intValue() == 1;
    }

    /** The caller's role in the group, when she is one of its members and it is among [roles]; 403 otherwise. */
    private void requireRole(String groupId, String userId, String... roles) {
        groupOf(groupId);
        if (!isMember(groupId, userId) || !List.of(roles).contains(memberRow(groupId, userId).get("roleType"))) {
            throw new Req.ApiError(403, "not allowed in this group");
        }
    }

    /** The group with its member and request counts. */
    private Map<String, Object> groupView(Map<String, Object> g) {
        Map<String, Object> out = new LinkedHashMap<>(g);
        List<Map<String, Object>> members = new ArrayList<>(store.groupMembers.getOrDefault((String) g.get("groupId"), Map.of()).values());
        out.put("memberCounts", filter(members, m -> ((Number) m.get("status")).intValue() == 1).size());
        out.put("pendingCount", filter(members, m -> ((Number) m.get("status")).intValue() == 0).size());
        return out;
    }

    /** Sets [userId]'s member row of the group (made when she has none) to [roleType] and [status], with a new syncKey. */
    private Map<String, Object> putMember(String groupId, String userId, String roleType, int status) {
        Store.Account a = store.accounts.get(userId);
        Map<String, Object> m = store.groupMembers.computeIfAbsent(groupId, k -> new LinkedHashMap<>()).computeIfAbsent(userId, k -> obj("groupId", groupId,
                "userId", userId, "nickName", a == null ? "" : a.nickName, "avatarPath", a == null ? "" : a.avatarUrl, "joinTime", 0L));
        if (status != 2 && ((Number) m.getOrDefault("status", 2)).intValue() != status) m.put("joinTime", store.now());
        m.put("roleType", roleType);
        m.put("status", status);
        m.put("syncKey", store.nextSeq());
        return m;
    }

    private void touch(Map<String, Object> g) {
        g.put("lastUpdateTime", store.now());
        g.put("syncKey", store.nextSeq());
    }

    private static final List<String> MANAGERS = List.of("owner", "admin");

    private List<String> userIds(Req r) {
        List<String> ids = new ArrayList<>();
        for (String id : r.param("userIds", "").split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
        return ids;
    }

    private void groups() {
        on("POST", "/v3/group", r -> {
            Store.Account a = user(r);
            String id = store.newId("g");
            Map<String, Object> g = obj("groupId", id, "groupName", r.require("groupName"), "groupAvatarPath", r.param("groupAvatarPath", ""),
                    "groupApproval", (int) r.longParam("groupApproval", 0), "groupAllow", (int) r.longParam("groupAllow", 1),
                    "groupAvatarBackground", (int) r.longParam("groupAvatarBackground", 0), "abilityFeed", 0, "groupDescription", "",
                    "createTime", store.now(), "status", 1);
            touch(g);
            store.groups.put(id, g);
            putMember(id, a.userId, "owner", 1);
            return groupView(g);
        });
        // The caller's groups, each with its activities (its prayer practices).
        on("GET", "/v3/groups", r -> {
            Store.Account a = user(r);
            List<Map<String, Object>> infos = new ArrayList<>();
            for (Map<String, Object> g : store.groups.values()) {
                if (((Number) g.get("status")).intValue() == 1 && isMember((String) g.get("groupId"), a.userId)) {
                    infos.add(obj("info", groupView(g), "activities", groupActivities((String) g.get("groupId"), a.userId)));
                }
            }
            return obj("infos", infos);
        });
        on("GET", "/v3/group/{id}/activities", r -> {
            groupOf(r.param("id"));
            if (!isMember(r.param("id"), user(r).userId)) throw new Req.ApiError(403, "not a member");
            return obj("activities", groupActivities(r.param("id"), user(r).userId));
        });
        on("GET", "/v3/group/{id}", r -> groupView(groupOf(r.param("id"))));
        on("POST", "/v3/group/{id}", r -> {
            requireRole(r.param("id"), user(r).userId, "owner");
            Map<String, Object> g = groupOf(r.param("id"));
            for (String k : List.of("groupName", "groupDescription", "groupAvatarPath")) if (r.param(k) != null) g.put(k, r.param(k));
            for (String k : List.of("groupAllow", "groupApproval", "groupAvatarBackground", "sortNumber", "visible")) if (r.param(k) != null) g.put(k, (int) r.longParam(k, 0));
            touch(g);
            return groupView(g);
        });
        on("DELETE", "/v3/group/{id}", r -> {
            requireRole(r.param("id"), user(r).userId, "owner");
            Map<String, Object> g = groupOf(r.param("id"));
            g.put("status", 0);
            touch(g);
            return groupView(g);
        });
        // The community features (feeds, the prayer wall), which the owner turns on with the code she was given.
        on("POST", "/v3/group/{id}/community", r -> {
            requireRole(r.param("id"), user(r).userId, "owner");
            r.require("code");
            Map<String, Object> g = groupOf(r.param("id"));
            g.put("abilityFeed", 1);
            touch(g);
            return groupView(g);
        });
        // Asking to join: a member at once, or a request while the group (or the caller) asks approval.
        on("POST", "/v3/group/{id}/join", r -> {
            Store.Account a = user(r);
            Map<String, Object> g = groupOf(r.param("id"));
            if (((Number) g.get("groupAllow")).intValue() != 1) throw new Req.ApiError(1601, "the group takes no new members");
            if (isMember(r.param("id"), a.userId)) throw new Req.ApiError(1603, "already a member");
            boolean approval = ((Number) g.get("groupApproval")).intValue() == 1 || "true".equals(r.param("needApproval"));
            return putMember(r.param("id"), a.userId, "normal", approval ? 0 : 1);
        });
        on("POST", "/v3/group/{id}/quit", r -> {
            requireRole(r.param("id"), user(r).userId, "admin", "normal");
            return putMember(r.param("id"), user(r).userId, "normal", 2);
        });
        on("GET", "/v3/group/{id}/members", r -> {
            user(r);
            groupOf(r.param("id"));
            return obj("members", since(r, store.groupMembers.getOrDefault(r.param("id"), Map.of()).values(), "syncKey"));
        });
        // The owner's member actions on userIds: agree (a request becomes a member), refuse (a request), remove, invite (in at
        // once), admin, revoke (an admin back to a member), owner (hands the group to one member; the owner stays a member).
        on("POST", "/v3/group/{id}/members/{action}", r -> {
            Store.Account a = user(r);
            String id = r.param("id");
            requireRole(id, a.userId, "owner");
            List<Map<String, Object>> changed = new ArrayList<>();
            for (String uid : userIds(r)) {
                Map<String, Object> m = memberRow(id, uid);
                int status = m == null ? 2 : ((Number) m.get("status")).intValue();
                String role = m == null ? "" : (String) m.get("roleType");
                switch (r.param("action")) {
                    case "agree": if (status == 0) changed.add(putMember(id, uid, "normal", 1)); break;
                    case "refuse": if (status == 0) changed.add(putMember(id, uid, "normal", 2)); break;
                    case "remove": if (status == 1 && !role.equals("owner")) changed.add(putMember(id, uid, "normal", 2)); break;
                    case "invite": if (status != 1) changed.add(putMember(id, uid, "normal", 1)); break;
                    case "admin": if (status == 1 && role.equals("normal")) changed.add(putMember(id, uid, "admin", 1)); break;
                    case "revoke": if (status == 1 && role.equals("admin")) changed.add(putMember(id, uid, "normal", 1)); break;
                    case "owner":
                        if (status != 1 || uid.equals(a.userId)) throw new Req.ApiError(1614, "not a member of the group");
                        changed.add(putMember(id, a.userId, "normal", 1));
                        changed.add(putMember(id, uid, "owner", 1));
                        break;
                    default: throw new Req.ApiError(404, "no member action " + r.param("action"));
                }
            }
            touch(groupOf(id));
            return obj("members", changed);
        });
        feeds();
    }

    // A feed's status, a comment's too: 0 normal, -1 deleted by its author, -2 by one who manages the group. A like, a
    // comment or an edit gives its feed a new syncKey, so a member's sync takes the feed again.

    private Map<String, Object> feedOf(Req r) {
        Map<String, Object> f = store.feeds.get(r.param("feedId"));
        if (f == null || ((Number) f.get("feedStatus")).intValue() != 0) throw new Req.ApiError(404, "no such feed");
        return f;
    }

    private Map<String, Object> withAuthor(Map<String, Object> row) {
        Map<String, Object> out = new LinkedHashMap<>(row);
        Store.Account a = store.accounts.get((String) row.get("userId"));
        out.put("userName", a == null ? "" : a.nickName);
        out.put("userAvatarPath", a == null ? "" : a.avatarUrl);
        return out;
    }

    /** The feed with its group's name and avatar, its author, its comments and likes. */
    private Map<String, Object> feedView(Map<String, Object> f) {
        Map<String, Object> out = withAuthor(f);
        Map<String, Object> g = store.groups.get((String) f.get("groupId"));
        out.put("groupName", g.get("groupName"));
        out.put("groupAvatarPath", g.get("groupAvatarPath"));
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Map<String, Object> c : store.comments) if (c.get("feedId").equals(f.get("feedId"))) comments.add(withAuthor(c));
        out.put("comments", comments);
        out.put("commentCount", filter(comments, c -> ((Number) c.get("commentStatus")).intValue() == 0).size());
        List<Map<String, Object>> likes = new ArrayList<>();
        for (String uid : store.likes.getOrDefault((String) f.get("feedId"), List.of())) {
            likes.add(withAuthor(obj("likeId", f.get("feedId") + ":" + uid, "likeStatus", 0, "feedId", f.get("feedId"), "userId", uid)));
        }
        out.put("likes", likes);
        out.put("likeCount", likes.size());
        return out;
    }

    private void touchFeed(Map<String, Object> f) {
        f.put("lastUpdateTime", store.now() / 1000);
        f.put("syncKey", store.nextSeq());
    }

    private void feeds() {
        on("POST", "/v3/group/{id}/feed", r -> {
            Store.Account a = user(r);
            String groupId = r.param("id");
            if (!isMember(groupId, a.userId)) throw new Req.ApiError(403, "not a member");
            if (r.param("feedContent", "").isEmpty() && r.param("extraInfo", "").isEmpty()) throw new Req.ApiError(400, "feedContent is required");
            String id = store.newId("feed");
            Map<String, Object> f = obj("feedId", id, "feedType", r.param("feedType", "normal.direct"), "feedContent", r.param("feedContent", ""),
                    "feedStatus", 0, "groupId", groupId, "userId", a.userId, "activityId", r.param("activityId"), "sessionId", r.param("sessionId"),
                    "pinned", false, "extraInfo", r.param("extraInfo", ""), "shareBatchId", r.param("shareBatchId", ""),
                    "createTime", store.now() / 1000, "orderTime", store.now());
            touchFeed(f);
            store.feeds.put(id, f);
            List<String> others = new ArrayList<>();
            for (Map<String, Object> m : store.groupMembers.getOrDefault(groupId, Map.of()).values()) {
                if (((Number) m.get("status")).intValue() == 1 && !a.userId.equals(m.get("userId"))) others.add((String) m.get("userId"));
            }
            String groupName = (String) groupOf(groupId).get("groupName");
            executor.execute(() -> sockets.changeHint(others, "group.feed.normal.create", a.nickName + " posted in " + groupName, groupId));
            return feedView(f);
        });
        // A member's page of the group's feeds changed after syncKey; ending 1 on the last page.
        on("GET", "/v3/group/{id}/feeds", r -> {
            if (!isMember(r.param("id"), user(r).userId)) throw new Req.ApiError(403, "not a member");
            List<Map<String, Object>> rows = since(r, filter(store.feeds.values(), f -> f.get("groupId").equals(r.param("id"))), "syncKey");
            long last = rows.isEmpty() ? 0 : ((Number) rows.get(rows.size() - 1).get("syncKey")).longValue();
            List<Map<String, Object>> feeds = new ArrayList<>();
            for (Map<String, Object> f : rows) feeds.add(feedView(f));
            boolean more = !filter(store.feeds.values(), f -> f.get("groupId").equals(r.param("id")) && ((Number) f.get("syncKey")).longValue() > last).isEmpty();
            return obj("feeds", feeds, "ending", more && !rows.isEmpty() ? 0 : 1);
        });
        on("GET", "/v3/feed/{feedId}", r -> feedView(feedOf(r)));
        // Its author edits a post's content and pictures.
        on("POST", "/v3/feed/{feedId}", r -> {
            Map<String, Object> f = feedOf(r);
            if (!user(r).userId.equals(f.get("userId"))) throw new Req.ApiError(403, "not yours");
            for (String k : List.of("feedContent", "extraInfo")) if (r.param(k) != null) f.put(k, r.param(k));
            touchFeed(f);
            return feedView(f);
        });
        on("DELETE", "/v3/feed/{feedId}", r -> {
            Store.Account a = user(r);
            Map<String, Object> f = feedOf(r);
            boolean mine = a.userId.equals(f.get("userId"));
            if (!mine) requireRole((String) f.get("groupId"), a.userId, "owner", "admin");
            f.put("feedStatus", mine ? -1 : -2);
            touchFeed(f);
            return feedView(f);
        });
        on("POST", "/v3/feed/{feedId}/pin", r -> {
            Map<String, Object> f = feedOf(r);
            requireRole((String) f.get("groupId"), user(r).userId, "owner", "admin");
            f.put("pinned", "true".equals(r.param("pinned")));
            touchFeed(f);
            return feedView(f);
        });
        on("POST", "/v3/feed/{feedId}/like", r -> {
            Store.Account a = user(r);
            Map<String, Object> f = feedOf(r);
            if (!isMember((String) f.get("groupId"), a.userId)) throw new Req.ApiError(403, "not a member");
            List<String> l = store.likes.computeIfAbsent(r.param("feedId"), k -> new ArrayList<>());
            l.remove(a.userId);
            if (!"false".equals(r.param("liked"))) l.add(a.userId);
            touchFeed(f);
            return feedView(f);
        });
        on("POST", "/v3/feed/{feedId}/comment", r -> {
            Store.Account a = user(r);
            Map<String, Object> f = feedOf(r);
            if (!isMember((String) f.get("groupId"), a.userId)) throw new Req.ApiError(403, "not a member");
            Map<String, Object> c = obj("commentId", store.newId("c"), "commentType", "normal", "commentContent", r.require("commentContent"),
                    "commentStatus", 0, "feedId", f.get("feedId"), "userId", a.userId, "parentId", r.param("parentId"),
                    "createTime", store.now() / 1000, "lastUpdateTime", store.now() / 1000, "editTime", 0L, "syncKey", store.nextSeq());
            store.comments.add(c);
            touchFeed(f);
            return withAuthor(c);
        });
        // Its author edits a comment (commentContent) or deletes it (DELETE), as does one who manages the group.
        on("POST", "/v3/comment/{commentId}", r -> comment(r, false));
        on("DELETE", "/v3/comment/{commentId}", r -> comment(r, true));
        // Announcements, which the owner and admins post, edit and delete; members list those changed after syncKey.
        on("POST", "/v3/group/{id}/announcement", r -> {
            Store.Account a = user(r);
            requireRole(r.param("id"), a.userId, "owner", "admin");
            Map<String, Object> n = obj("announcementId", store.newId("a"), "groupId", r.param("id"), "userId", a.userId, "title", r.param("title", ""),
                    "content", r.require("content"), "pinned", "true".equals(r.param("pinned")), "status", 0, "createTime", store.now() / 1000,
                    "lastUpdateTime", store.now() / 1000, "syncKey", store.nextSeq());
            store.groupAnnouncements.add(n);
            return n;
        });
        on("GET", "/v3/group/{id}/announcements", r -> {
            if (!isMember(r.param("id"), user(r).userId)) throw new Req.ApiError(403, "not a member");
            List<Map<String, Object>> rows = since(r, filter(store.groupAnnouncements, n -> n.get("groupId").equals(r.param("id"))), "syncKey");
            long last = rows.isEmpty() ? sinceKey(r) : ((Number) rows.get(rows.size() - 1).get("syncKey")).longValue();
            return obj("announcements", rows, "hasMore", !filter(store.groupAnnouncements, n -> n.get("groupId").equals(r.param("id"))
                    && ((Number) n.get("syncKey")).longValue() > last).isEmpty(), "lastSyncKey", last);
        });
        on("POST", "/v3/announcement/{announcementId}", r -> announcement(r, false));
        on("DELETE", "/v3/announcement/{announcementId}", r -> announcement(r, true));
        // A group's prayer wall: the members' requests (ResponsePraySubjectWallListItem rows), each kept by its author under the
        // id of her prayer item; status -1 once taken down; a shared progress goes with its request.
        on("POST", "/v3/group/{id}/wall/{subjectId}", r -> {
            Store.Account a = user(r);
            if (!isMember(r.param("id"), a.userId)) throw new Req.ApiError(403, "not a member");
            Map<String, Object> w = wallRow(r.param("id"), r.param("subjectId"));
            if (w == null) {
                w = obj("groupId", r.param("id"), "subjectId", r.param("subjectId"), "authorUserId", a.userId, "endType", 0L, "answerText", "",
                        "answeredTime", 0L, "progresses", new ArrayList<>(), "createTime", store.now() / 1000, "status", 0L);
                store.prayWalls.add(w);
            } else if (!a.userId.equals(w.get("authorUserId"))) throw new Req.ApiError(403, "not your request");
            for (String k : List.of("subjectName", "subjectText", "answerText")) if (r.param(k) != null) w.put(k, r.param(k));
            for (String k : List.of("endType", "answeredTime", "status")) if (r.param(k) != null) w.put(k, r.longParam(k, 0));
            w.put("syncKey", store.nextSeq());
            return wallView(w);
        });
        on("POST", "/v3/group/{id}/wall/{subjectId}/progress", r -> {
            Map<String, Object> w = wallRow(r.param("id"), r.param("subjectId"));
            if (w == null || !user(r).userId.equals(w.get("authorUserId"))) throw new Req.ApiError(403, "not your request");
            @SuppressWarnings("unchecked") List<Object> progresses = (List<Object>) w.get("progresses");
            progresses.add(obj("momentId", r.require("momentId"), "momentText", r.require("momentText"), "momentTime", store.now() / 1000));
            w.put("syncKey", store.nextSeq());
            return wallView(w);
        });
        on("GET", "/v3/group/{id}/wall", r -> {
            if (!isMember(r.param("id"), user(r).userId)) throw new Req.ApiError(403, "not a member");
            List<Map<String, Object>> items = new ArrayList<>();
            long max = sinceKey(r);
            for (Map<String, Object> w : since(r, filter(store.prayWalls, w -> w.get("groupId").equals(r.param("id"))), "syncKey")) {
                items.add(wallView(w));
                max = Math.max(max, ((Number) w.get("syncKey")).longValue());
            }
            return obj("items", items, "maxSyncKey", max);
        });
        on("GET", "/v3/feed/{feedId}/comments", r -> obj("comments", since(r, filter(store.comments, c -> c.get("feedId").equals(r.param("feedId"))), "syncKey"), "ending", 1));
    }

    private Map<String, Object> wallRow(String groupId, String subjectId) {
        for (Map<String, Object> w : store.prayWalls) if (w.get("groupId").equals(groupId) && w.get("subjectId").equals(subjectId)) return w;
        return null;
    }

    private Map<String, Object> wallView(Map<String, Object> w) {
        Map<String, Object> out = new LinkedHashMap<>(w);
        Store.Account a = store.accounts.get((String) w.get("authorUserId"));
        out.put("authorNickname", a == null ? "" : a.nickName);
        out.put("authorAvatarUrl", a == null ? "" : a.avatarUrl);
        return out;
    }

    private Map<String, Object> announcement(Req r, boolean delete) {
        Map<String, Object> n = null;
        for (Map<String, Object> row : store.groupAnnouncements) if (row.get("announcementId").equals(r.param("announcementId")) && ((Number) row.get("status")).intValue() == 0) n = row;
        if (n == null) throw new Req.ApiError(404, "no such announcement");
        requireRole((String) n.get("groupId"), user(r).userId, "owner", "admin");
        if (delete) n.put("status", -1);
        else for (String k : List.of("title", "content")) if (r.param(k) != null) n.put(k, r.param(k));
        n.put("lastUpdateTime", store.now() / 1000);
        n.put("syncKey", store.nextSeq());
        return n;
    }

    private Map<String, Object> comment(Req r, boolean delete) {
        Store.Account a = user(r);
        Map<String, Object> c = null;
        for (Map<String, Object> row : store.comments) if (row.get("commentId").equals(r.param("commentId")) && ((Number) row.get("commentStatus")).intValue() == 0) c = row;
        if (c == null) throw new Req.ApiError(404, "no such comment");
        Map<String, Object> f = store.feeds.get((String) c.get("feedId"));
        String groupId = (String) f.get("groupId");
        boolean mine = a.userId.equals(c.get("userId"));
        if (!mine && !(delete && isMember(groupId, a.userId) && MANAGERS.contains(memberRow(groupId, a.userId).get("roleType")))) throw new Req.ApiError(403, "not yours");
        if (delete) c.put("commentStatus", mine ? -1 : -2);
        else {
            c.put("commentContent", r.require("commentContent"));
            c.put("editTime", store.now() / 1000);
        }
        c.put("lastUpdateTime", store.now() / 1000);
        c.put("syncKey", store.nextSeq());
        touchFeed(f);
        return withAuthor(c);
    }

    // ---- prayers

    private Map<String, Object> subjectOf(Req r, String userId) {
        Map<String, Object> s = store.praySubjects.get(r.param("subjectId"));
        if (s == null || ((Number) s.getOrDefault("status", 0L)).longValue() < 0) throw new Req.ApiError(404, "no such prayer subject");
        if (!userId.equals(s.get("authorUserId"))) throw new Req.ApiError(403, "not your prayer subject");
        return s;
    }

    /**
     * A prayer row as the app keeps it (the JSON body, under the path's [idField]): stored as [userId]'s ([ownerField])
     * with a new syncKey; another user's row of that id is refused. The row it replaced, or null.
     */
    private Map<String, Object> keepPrayRow(Req r, Map<String, Map<String, Object>> rows, String idField, String ownerField, String userId) {
        String id = r.param(idField);
        Map<String, Object> old = rows.get(id);
        if (old != null && !userId.equals(old.get(ownerField))) throw new Req.ApiError(403, "not your " + idField);
        JsonElement body = r.json();
        if (body == null || !body.isJsonObject()) throw new Req.ApiError(400, "the row must be a JSON object");
        @SuppressWarnings("unchecked") Map<String, Object> row = new GsonBuilder().setObjectToNumberStrategy(com.google.gson.ToNumberPolicy.LONG_OR_DOUBLE)
                .create().fromJson(body, LinkedHashMap.class);
        row.put(idField, id);
        row.put(ownerField, userId);
        row.put("syncKey", store.nextSeq());
        rows.put(id, row);
        return old;
    }

    /** The practice of the path, when the caller started it or is in its group; 404 or 403 otherwise. */
    private Map<String, Object> practiceOf(Req r) {
        Map<String, Object> p = store.prayPractices.get(r.param("practiceId"));
        if (p == null) throw new Req.ApiError(404, "no such practice");
        if (!user(r).userId.equals(p.get("userId")) && !isMember(String.valueOf(p.get("groupId")), user(r).userId)) throw new Req.ApiError(403, "not your practice");
        return p;
    }

    private Map<String, Object> practiceMember(String practiceId, String userId) {
        for (Map<String, Object> m : store.prayPracticeMembers) if (m.get("practiceId").equals(practiceId) && m.get("userId").equals(userId)) return m;
        return null;
    }

    /** A practice's members, each with her name and avatar. */
    private List<Map<String, Object>> practiceMembers(String practiceId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : filter(store.prayPracticeMembers, m -> m.get("practiceId").equals(practiceId))) {
            Map<String, Object> v = new LinkedHashMap<>(m);
            Store.Account a = store.accounts.get((String) m.get("userId"));
            v.put("nickname", a == null ? "" : a.nickName);
            v.put("avatarUrl", a == null ? "" : a.avatarUrl);
            out.add(v);
        }
        return out;
    }

    /** [p] as [userId] has it: its starter's row, or the practice with her part of it (none before she joins) and the later of their keys. */
    private Map<String, Object> practiceView(Map<String, Object> p, String userId) {
        Map<String, Object> v = new LinkedHashMap<>(p);
        if (userId.equals(p.get("userId"))) return v;
        Map<String, Object> m = practiceMember((String) p.get("practiceId"), userId);
        for (String k : List.of("roleType", "joinSource", "joinTime", "memberStatus", "lastPrayedTime")) v.put(k, m == null ? 0L : m.get(k));
        if (m != null) v.put("syncKey", Math.max(((Number) p.get("syncKey")).longValue(), ((Number) m.get("syncKey")).longValue()));
        return v;
    }

    /** [groupId]'s prayer practices (not removed) as its activities of type pray, each named by its practice's id: whether [userId] joined it, how many did. */
    private List<Map<String, Object>> groupActivities(String groupId, String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : filter(store.prayPractices.values(), x -> groupId.equals(x.get("groupId")) && ((Number) x.getOrDefault("status", 0L)).longValue() >= 0)) {
            Predicate<Map<String, Object>> joined = m -> m != null && ((Number) m.get("memberStatus")).longValue() == 1;
            out.add(obj("activityId", p.get("practiceId"), "activityType", "pray", "groupId", groupId, "activityName", p.get("frameName"), "activityAvatarPath", "",
                    "activityUserCount", filter(store.prayPracticeMembers, m -> m.get("practiceId").equals(p.get("practiceId")) && joined.test(m)).size(),
                    "activityJoined", joined.test(practiceView(p, userId)) ? 1 : 0, "activityStatus", p.get("practiceStatus"), "activityStartTime", p.get("startTime"),
                    "activityEndTime", p.get("endTime"), "activityClosedTime", p.get("closedTime"), "activityTimezone", p.get("timezoneOffset"),
                    "activityFrameFamilyId", p.get("frameFamilyId"), "activityCadence", p.get("cadence")));
        }
        return out;
    }

    /** [rows] above the request's syncKey, with the highest key among them (the request's when none). */
    private static Map<String, Object> syncList(Req r, List<Map<String, Object>> rows) {
        List<Map<String, Object>> items = since(r, rows, "syncKey");
        long max = sinceKey(r);
        for (Map<String, Object> s : items) max = Math.max(max, ((Number) s.get("syncKey")).longValue());
        return obj("items", items, "maxSyncKey", max);
    }

    private void prayers() {
        on("GET", "/v3/home/pagecontainers", r -> since(r, store.pageContainers, "syncKey"));
        on("GET", "/v3/home/widgetcontainers", r -> since(r, store.widgetContainers, "syncKey"));
        on("GET", "/v3/home/widgets", r -> since(r, store.widgetDetails, "syncKey"));
        on("GET", "/v3/home/widgetversions", r -> since(r, store.widgetVersions, "syncKey"));
        // A language's widget file: its containers, then their widgets, after the newest publishId the app holds.
        on("GET", "/v3/homepage/containers", r -> since(r, filter(store.homeContainers, c -> c.get("language").equals(r.param("language", "en"))), "publishId"));
        on("GET", "/v3/homepage/widgets", r -> since(r, filter(store.homeWidgets, w -> store.homeContainers.stream().anyMatch(c ->
                c.get("containerId").equals(w.get("containerId")) && c.get("language").equals(r.param("language", "en")))), "publishId"));
        on("GET", "/v3/pray/brings", r -> obj("items", since(r, store.prayBrings, "syncKey"), "maxSyncKey", status("x", store.prayBrings, "syncKey").get("syncKey")));
        on("GET", "/v3/picture/categories", r -> since(r, store.pictureCategories, "publishId"));
        on("GET", "/v3/pictures", r -> since(r, filter(store.pictures, p -> r.param("categoryId") == null || String.valueOf(p.get("categoryId")).equals(r.param("categoryId"))), "publishId"));
        on("GET", "/img/{name}", r -> {
            // An image the store's content names (a picture, a cover, a widget's or container's image): a plain 640x240 PNG in a colour of its own.
            String path = "img/" + r.vars.get("name");
            boolean held = java.util.stream.Stream.of(store.pictures, store.pictureCategories, store.homeContainers, store.homeWidgets,
                    store.widgetContainers, store.widgetDetails, store.devotionCategories, store.channels.values(), store.episodes.values(),
                    store.planCategories).flatMap(java.util.Collection::stream).anyMatch(row -> row.containsValue(path));
            if (!held) throw new Req.ApiError(404, "no picture " + path);
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(640, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(new java.awt.Color(0x808080 | (path.hashCode() & 0x7F7F7F)));
            g.fillRect(0, 0, 640, 240);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return new Raw(200, "image/png", out.toByteArray());
        });
        on("GET", "/v3/pray/topics", r -> obj("items", since(r, store.prayTopics, "syncKey"), "maxSyncKey", status("x", store.prayTopics, "syncKey").get("syncKey")));
        on("GET", "/v3/pray/frameworks", r -> obj("items", store.prayFrameworks, "maxSyncKey", status("x", store.prayFrameworks, "syncKey").get("syncKey")));
        on("POST", "/v3/pray/subject", r -> {
            Store.Account a = user(r);
            String id = store.newId("ps");
            Map<String, Object> s = obj("subjectId", id, "authorUserId", a.userId, "authorNickname", a.nickName,
                    "authorAvatarUrl", a.avatarUrl, "subjectName", r.require("subjectName"), "subjectText", r.param("subjectText", ""),
                    "itemKind", r.longParam("itemKind", 1), "endType", 0L, "answerText", "", "answeredTime", 0L, "itemStatus", 1L,
                    "inList", true, "joinSource", 0L, "sourceGroupId", r.param("groupId", ""), "sourceGroupName",
                    r.param("groupId") == null ? "" : String.valueOf(store.groups.getOrDefault(r.param("groupId"), Map.of()).getOrDefault("groupName", "")),
                    "lastPrayedTime", 0L, "sinceTime", store.now(), "hasProgress", false, "latestProgressTime", 0L,
                    "postings", new ArrayList<>(), "originState", "", "status", 1L, "syncKey", store.nextSeq(), "prayCount", 0L);
            store.praySubjects.put(id, s);
            return s;
        });
        on("GET", "/v3/pray/subjects", r -> {
            Store.Account a = user(r);
            List<Map<String, Object>> items = since(r, filter(store.praySubjects.values(), s -> a.userId.equals(s.get("authorUserId"))), "syncKey");
            long max = sinceKey(r);
            for (Map<String, Object> s : items) max = Math.max(max, ((Number) s.get("syncKey")).longValue());
            return obj("items", items, "maxSyncKey", max);
        });
        on("GET", "/v3/pray/subject/{subjectId}", r -> subjectOf(r, user(r).userId));
        on("POST", "/v3/pray/subject/{subjectId}", r -> {
            Store.Account a = user(r);
            return obj("subjectId", r.param("subjectId"), "created", keepPrayRow(r, store.praySubjects, "subjectId", "authorUserId", a.userId) == null);
        });
        on("GET", "/v3/pray/subject/{subjectId}/moments", r -> {
            subjectOf(r, user(r).userId);
            return syncList(r, filter(store.prayMoments.values(), m -> r.param("subjectId").equals(m.get("subjectId"))));
        });
        // A practice is its starter's row; a member of a group practice's group keeps her part of it (joined, prayed) as a member row.
        on("POST", "/v3/pray/practice/{practiceId}", r -> {
            Store.Account a = user(r);
            Map<String, Object> p = store.prayPractices.get(r.param("practiceId"));
            if (p == null || a.userId.equals(p.get("userId")) || !isMember(String.valueOf(p.get("groupId")), a.userId)) {
                keepPrayRow(r, store.prayPractices, "practiceId", "userId", a.userId);
                p = store.prayPractices.get(r.param("practiceId"));
            }
            if (isMember(String.valueOf(p.get("groupId")), a.userId)) {
                Map<String, Object> m = practiceMember(r.param("practiceId"), a.userId);
                if (m == null) store.prayPracticeMembers.add(m = obj("practiceId", r.param("practiceId"), "userId", a.userId));
                for (String k : List.of("roleType", "joinSource", "joinTime", "memberStatus", "lastPrayedTime", "status")) m.put(k, r.longParam(k, 0));
                m.put("syncKey", store.nextSeq());
            }
            return obj("practiceId", p.get("practiceId"), "frameFamilyId", p.get("frameFamilyId"), "frameId", p.get("frameId"), "startTime", p.get("startTime"));
        });
        on("GET", "/v3/pray/practices", r -> {
            Store.Account a = user(r);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> p : store.prayPractices.values()) {
                if (a.userId.equals(p.get("userId")) || practiceMember((String) p.get("practiceId"), a.userId) != null) rows.add(practiceView(p, a.userId));
            }
            return syncList(r, rows);
        });
        // A practice as the caller has it (a group practice of her group, joined or not), with who prayed in it today (by its timezoneOffset).
        on("GET", "/v3/pray/practice/{practiceId}", r -> {
            Map<String, Object> view = practiceView(practiceOf(r), user(r).userId);
            long offset = ((Number) view.getOrDefault("timezoneOffset", 0L)).longValue() * 60;
            view.put("practicedTodayUsers", filter(practiceMembers(r.param("practiceId")), m -> ((Number) m.get("lastPrayedTime")).longValue() > 0
                    && Math.floorDiv(((Number) m.get("lastPrayedTime")).longValue() + offset, 86400) == Math.floorDiv(store.now() / 1000 + offset, 86400)));
            return view;
        });
        on("GET", "/v3/pray/practice/{practiceId}/members", r -> {
            practiceOf(r);
            return syncList(r, practiceMembers(r.param("practiceId")));
        });
        on("POST", "/v3/pray/reflection/{reflectionId}", r -> {
            keepPrayRow(r, store.prayReflections, "reflectionId", "userId", user(r).userId);
            return obj("reflectionId", r.param("reflectionId"));
        });
        on("GET", "/v3/pray/reflections", r -> {
            java.util.concurrent.CountDownLatch gate = reflectionsGate;
            if (gate != null) gate.await(20, java.util.concurrent.TimeUnit.SECONDS);
            Store.Account a = user(r);
            return syncList(r, filter(store.prayReflections.values(), p -> a.userId.equals(p.get("userId"))));
        });
        on("POST", "/v3/pray/subject/{subjectId}/pray", r -> {
            Map<String, Object> s = subjectOf(r, user(r).userId);
            s.put("lastPrayedTime", store.now());
            s.put("prayCount", ((Number) s.get("prayCount")).longValue() + 1);
            s.put("syncKey", store.nextSeq());
            return s;
        });
        // A progress moment the app wrote on its item (the moment as the item's moment list gives it).
        on("POST", "/v3/pray/subject/{subjectId}/progress", r -> {
            Store.Account a = user(r);
            subjectOf(r, a.userId);
            r.vars.put("momentId", r.require("momentId"));
            keepPrayRow(r, store.prayMoments, "momentId", "userId", a.userId);
            store.prayMoments.get(r.param("momentId")).put("subjectId", r.param("subjectId"));
            return obj("subjectId", r.param("subjectId"), "momentId", r.param("momentId"));
        });
        on("POST", "/v3/pray/subject/{subjectId}/finish", r -> {
            Map<String, Object> s = subjectOf(r, user(r).userId);
            s.put("endType", r.longParam("endType", 1));
            s.put("answerText", r.param("answerText", ""));
            s.put("answeredTime", store.now());
            s.put("itemStatus", 2L);
            s.put("syncKey", store.nextSeq());
            return s;
        });
        on("DELETE", "/v3/pray/subject/{subjectId}", r -> {
            Map<String, Object> s = subjectOf(r, user(r).userId);
            s.put("status", -1L);
            s.put("syncKey", store.nextSeq());
            return obj("subjectId", s.get("subjectId"), "deleted", true, "syncKey", s.get("syncKey"));
        });
    }

    // ---- donations and the payment server (answers unpaid)

    /**
     * Where the payment server's paths stand: the app's default payment server
     * (https://pay.sampleapp.example/donation, Sdk.donationBackendUrl) moved here by KmmServer.resolveUrl.
     */
    static final String PAY = "/donation";

    private void misc() {
        on("POST", "/v2/user/donation", r -> {
            Store.Account a = user(r);
            double amount;
            try {
                amount = Double.parseDouble(r.require("amount"));
            } catch (NumberFormatException e) {
                throw new Req.ApiError(400, "bad amount");
            }
            if (amount <= 0) throw new Req.ApiError(400, "amount must be positive");
            Map<String, Object> d = obj("donationId", store.newId("don"), "userId", a.userId, "amount", amount,
                    "currency", r.require("currency").toUpperCase(), "status", 0, "payTime", 0L, "payMethod", "",
                    "lastUpdateTime", store.now(), "nonce", store.newToken("dn"));
            store.donations.add(d);
            return d;
        });
        on("GET", "/v2/user/donation/list", r -> {
            Store.Account a = user(r);
            return filter(store.donations, d -> a.userId.equals(d.get("userId")));
        });
        on("GET", PAY + "/rate/{from}/{to}", r -> {
            Map<String, Double> usd = Map.of("USD", 1.0, "EUR", 0.9, "CNY", 7.2, "HKD", 7.8, "TWD", 32.0, "GBP", 0.8);
            Double f = usd.get(r.param("from").toUpperCase());
            Double t = usd.get(r.param("to").toUpperCase());
            if (f == null || t == null) throw new Req.ApiError(404, "unknown currency");
            return t / f;
        });
        on("POST", PAY + "/braintree/client_token", r -> store.newToken("bt"));
        // Nothing is charged here: checkout answers 0 (unpaid) and the donation stays unpaid.
        on("POST", PAY + "/braintree/checkout", r -> {
            for (Map<String, Object> d : store.donations) {
                if (d.get("donationId").equals(r.param("id"))) return 0;
            }
            throw new Req.ApiError(404, "no such donation");
        });
        for (String p : new String[]{"/stripe/create_payment_intent", "/stripe/alipay/create_payment_intent",
                "/stripe/payment_intents", "/stripe/alipay/payment_intents"}) {
            on("POST", PAY + p, r -> "pi_" + r.require("id") + "_secret_" + Store.hash(r.require("amount")).substring(0, 8));
        }
        for (String p : new String[]{"/stripe/ephemeral_keys", "/stripe/alipay/ephemeral_keys"}) {
            on("POST", PAY + p, r -> obj("id", store.newToken("ek"), "secret", store.newToken("eks"),
                    "expires", store.now() / 1000 + 3600));
        }
    }

    // ---- the wdpay gateway (WdpayApi: base + /api/v1/...); an order stays unpaid until Store.markWdpayPaid

    static final String WDPAY = "/api/v1";

    private void wdpay() {
        on("POST", WDPAY + "/payment/public-key", r -> {
            if (!"stripe".equals(r.require("channel"))) throw new Req.ApiError(400, "unknown channel");
            return obj("stripePublishableKey", "pk_local_" + Store.hash(r.require("appId")).substring(0, 16));
        });
        on("GET", WDPAY + "/payment/amount-limits", r -> obj("minAmount", store.wdpayMinCents,
                "maxAmount", store.wdpayMaxCents, "currency", "USD"));
        on("POST", WDPAY + "/customer/ephemeral-key", r -> {
            Store.Account a = user(r);
            return obj("secret", store.newToken("ek"), "expires", store.now() / 1000 + 3600,
                    "associated_objects", List.of(obj("type", "customer", "id", "cus_" + a.userId)));
        });
        on("POST", WDPAY + "/payment/intent", r -> {
            long amount = r.longParam("amount", 0);
            if (amount < store.wdpayMinCents || amount > store.wdpayMaxCents) throw new Req.ApiError(400, "amount out of range");
            if (!"USD".equals(r.require("currency"))) throw new Req.ApiError(400, "unknown currency");
            String id = store.newId("pay");
            Map<String, Object> p = obj("ID", id, "userId", r.session == null || r.session.anonymous ? "" : r.session.userId,
                    "amount", amount, "currency", "USD", "recordType", "payment", "recordStatus", "created", "status", 100,
                    "payMethod", "", "receiptEmail", r.param("receiptEmail", ""), "createTime", store.now(),
                    "queryToken", store.newToken("qt"), "clientSecret", id + "_secret_" + Store.hash(id + amount).substring(0, 8));
            store.wdpayPayments.add(p);
            return obj("clientSecret", p.get("clientSecret"), "paymentId", id, "queryToken", p.get("queryToken"));
        });
        on("GET", WDPAY + "/payment/status/{id}", r -> {
            for (Map<String, Object> p : store.wdpayPayments) {
                if (!p.get("ID").equals(r.param("id"))) continue;
                boolean owner = r.session != null && !r.session.anonymous && r.session.userId.equals(p.get("userId"));
                if (!owner && !p.get("queryToken").equals(r.param("queryToken"))) throw new Req.ApiError(403, "not your payment");
                return obj("status", p.get("status"), "amount", p.get("amount"), "payMethod", p.get("payMethod"));
            }
            throw new Req.ApiError(404, "no such payment");
        });
        on("GET", WDPAY + "/payment/records", r -> {
            Store.Account a = user(r);
            List<Map<String, Object>> mine = filter(store.wdpayPayments, p -> a.userId.equals(p.get("userId")));
            mine.sort(Comparator.comparingLong(p -> -((Number) p.get("createTime")).longValue()));
            long limit = r.longParam("limit", 50);
            return obj("list", mine.size() > limit ? new ArrayList<>(mine.subList(0, (int) limit)) : mine);
        });
        on("GET", WDPAY + "/subscription/list", r -> {
            Store.Account a = user(r);
            return obj("list", filter(store.wdpaySubscriptions, s -> a.userId.equals(s.get("userId"))));
        });
    }
}
