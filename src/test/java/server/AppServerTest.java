package server;

import static org.junit.Assert.*;

import com.beltelix.app.wedevotebible.constants.KmmServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The stand-in backend (stubs/server) over HTTP with OkHttp, and the base-URL setting that points the app at it. */
public class AppServerTest {
    private AppServer server;
    private final OkHttpClient http = new OkHttpClient();

    @Before
    public void start() throws IOException {
        server = AppServer.start();
        System.setProperty(KmmServer.LOCAL_SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void stop() {
        System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
        server.stop();
    }

    private JsonObject call(Request.Builder b, int expectStatus) throws IOException {
        try (Response r = http.newCall(b.build()).execute()) {
            JsonObject o = JsonParser.parseString(r.body().string()).getAsJsonObject();
            assertEquals(o.toString(), expectStatus, r.code());
            assertEquals(expectStatus, o.get("errno").getAsInt());
            return o;
        }
    }

    private Request.Builder post(String path, String token, String... kv) {
        FormBody.Builder f = new FormBody.Builder();
        for (int i = 0; i + 1 < kv.length; i += 2) f.add(kv[i], kv[i + 1]);
        Request.Builder b = new Request.Builder().url(server.baseUrl() + path).post(f.build());
        return token == null ? b : b.header("Authorization", "Bearer " + token);
    }

    private Request.Builder get(String path, String token) {
        Request.Builder b = new Request.Builder().url(server.baseUrl() + path);
        return token == null ? b : b.header("Authorization", "Bearer " + token);
    }

    @Test
    public void baseUrlSettingPointsEveryServerAtTheStandIn() {
        KmmServer named = new KmmServer("https://api.x", "https://auth.x", "https://img.x", "https://a.x", "https://m.x",
                "https://e.x", "https://s.x", "wss://ws.x", "https://pay.x");
        KmmServer used = KmmServer.resolve(named);
        assertEquals(server.baseUrl(), used.getApiServer());
        assertEquals(server.baseUrl(), used.getAuthServer());
        assertEquals("ws://127.0.0.1:" + server.port(), used.getWebSocketServer());
        assertTrue(KmmServer.resolveCftParamConfig("[]").contains(server.baseUrl() + "/bdw-v3.json"));
        assertEquals(server.baseUrl() + "/json?a=1", KmmServer.resolveUrl("https://ipinfo.example/json?a=1"));
        System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
        assertSame(named, KmmServer.resolve(named));
    }

    @Test
    public void sessionIsSetUpAndRefreshed() throws IOException {
        JsonObject anon = call(post("/v3/auth/anonymous", null, "deviceId", "dev-1"), 200).getAsJsonObject("data");
        assertTrue(anon.get("anonymous").getAsBoolean());
        server.store.createAccount("email", "ann@example.org", "pw", "Ann");
        call(post("/v3/auth/login", null, "loginValue", "ann@example.org", "password", "nope"), 403);
        JsonObject login = call(post("/v3/auth/login", null, "loginValue", "ann@example.org", "password", "pw"), 200)
                .getAsJsonObject("data").getAsJsonObject("tokenInfo");
        String refresh = login.get("refreshToken").getAsString();
        JsonObject renewed = call(post("/v3/auth/refresh", null, "refreshToken", refresh), 200)
                .getAsJsonObject("data").getAsJsonObject("tokenInfo");
        assertNotEquals(login.get("accessToken").getAsString(), renewed.get("accessToken").getAsString());
        // The old pair is spent: its access token and refresh token no longer work.
        call(get("/v3/user/info", login.get("accessToken").getAsString()), 401);
        call(post("/v3/auth/refresh", null, "refreshToken", refresh), 401);
        JsonObject info = call(get("/v3/user/info", renewed.get("accessToken").getAsString()), 200).getAsJsonObject("data");
        assertEquals("Ann", info.get("nickName").getAsString());
    }

    @Test
    public void pushTokenIsRegisteredForTheDevice() throws IOException {
        String token = call(post("/v3/auth/anonymous", null, "deviceId", "dev-2"), 200)
                .getAsJsonObject("data").get("accessToken").getAsString();
        call(post("/v3/push/token", null, "token", "fcm-1", "deviceId", "dev-2"), 401);
        JsonObject reg = call(post("/v3/push/token", token, "token", "fcm-1", "deviceId", "dev-2"), 200).getAsJsonObject("data");
        assertTrue(reg.get("changed").getAsBoolean());
        reg = call(post("/v3/push/token", token, "token", "fcm-1", "deviceId", "dev-2"), 200).getAsJsonObject("data");
        assertFalse(reg.get("changed").getAsBoolean());
        assertEquals("fcm-1", call(get("/v3/push/token?deviceId=dev-2", token), 200)
                .getAsJsonObject("data").get("token").getAsString());
    }

    @Test
    public void userDataSyncsUpAndDownWithConflicts() throws IOException {
        server.store.createAccount("email", "bo@example.org", "pw", "Bo");
        String token = call(post("/v3/auth/login", null, "loginValue", "bo@example.org", "password", "pw"), 200)
                .getAsJsonObject("data").get("accessToken").getAsString();
        MediaType json = MediaType.get("application/json");
        String note = "[{\"remoteId\":\"\",\"syncId\":0,\"dataType\":\"note\",\"dataId\":\"n1\",\"deleted\":0,\"data\":\"%7B%22t%22%3A1%7D\"}]";
        JsonObject up = call(get("/v3/user/records", token).post(RequestBody.create(note, json)), 200)
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(1, up.get("code").getAsInt());
        String remoteId = up.get("remoteId").getAsString();
        long syncId = up.get("syncId").getAsLong();
        // A second device still at syncId 0 edits the same record: the server keeps its copy.
        String stale = "[{\"remoteId\":\"" + remoteId + "\",\"syncId\":0,\"dataType\":\"note\",\"dataId\":\"n1\",\"deleted\":0,\"data\":\"x\"}]";
        JsonObject conflict = call(get("/v3/user/records", token).post(RequestBody.create(stale, json)), 200)
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(2, conflict.get("code").getAsInt());
        JsonElement down = call(get("/v3/user/records?dataType=note&syncId=0", token), 200).get("data");
        assertEquals(1, down.getAsJsonArray().size());
        assertEquals("%7B%22t%22%3A1%7D", down.getAsJsonArray().get(0).getAsJsonObject().get("syncData").getAsString());
        assertEquals(0, call(get("/v3/user/records?dataType=note&syncId=" + syncId, token), 200).getAsJsonArray("data").size());
    }

    @Test
    public void systemParametersPageAndServerErrorsShow() throws IOException {
        int total = 0;
        for (int offset = 0; ; ) {
            int n = call(get("/v3/system/parameters?limit=4&offset=" + offset, null), 200).getAsJsonArray("data").size();
            if (n == 0) break;
            total += n;
            offset += n;
        }
        assertEquals(server.store.parameters.size(), total);
        server.failNext("/v3/system/parameters", 500, 1);
        call(get("/v3/system/parameters", null), 500);
        call(get("/v3/system/parameters", null), 200);
    }
}
