package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import com.beltelix.app.wedevotebible.constants.ClientDataType;
import com.beltelix.app.wedevotebible.constants.KmmServer;
import com.beltelix.app.wedevotebible.model.ChangeHintContent;
import com.beltelix.app.wedevotebible.model.EntityMapper;
import com.beltelix.app.wedevotebible.model.WSMessageSeparateEntity;
import com.beltelix.app.wedevotebible.model.WSMessageType;
import io.ktor.client.HttpClient;
import io.ktor.client.HttpClientKt;
import io.ktor.client.engine.okhttp.OkHttp;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.GlobalScope;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import server.AppServer;

/** The SDK's message socket (WebSocketAgent, built as Sdk builds it) against the stand-in server's socket. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketJobsTest {
    private AppServer server;
    private SdkConfig config;
    private SessionBlImpl session;
    private NotificationCenter center;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        server = AppServer.start();
        System.setProperty(KmmServer.LOCAL_SERVER_PROPERTY, server.baseUrl());
        config = new SdkConfig(new PlatformStorage(app), com.beltelix.app.wedevotebible.base.SDKBusinessPatch.INSTANCE,
                AppEnvironmentHolder.INSTANCE.getEnvironment(), new PreferencesStore(app.getSharedPreferences("appConfig", Context.MODE_PRIVATE), false));
        config.setReady(true);
        HttpClient client = HttpClientKt.HttpClient(OkHttp.INSTANCE, c -> Unit.INSTANCE);
        center = new NotificationCenter(config);
        session = new SessionBlImpl(config, new CftFetcher(config, client), new DBCache(config, new EntityMapper()), id -> true, GlobalScope.INSTANCE, center);
        session.attachBelteLixApi(new BelteLixApi(config, client, center));
        // What the session layer hands the platform's socket client: its headers (the user's token).
        AppDependencies.INSTANCE.setWebSocketHeaders(c -> session.getWebSocketRequestHeaders(c));
    }

    @After
    public void stop() {
        server.stop();
        AppDependencies.INSTANCE.setWebSocketHeaders(c -> java.util.Collections.emptyMap());
        System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void connectsAndPassesOnAGroupChangeHint() throws Exception {
        server.store.createAccount("email", "amy@example.com", "pw123456", "Amy");
        server.store.createAccount("email", "bob@example.com", "pw123456", "Bob");
        assertTrue(((com.beltelix.app.wedevotebible.model.SessionOperationResult) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> session.loginWithEmail("amy@example.com", "pw123456", (Continuation) c))).isSuccess());
        String bob = login("bob@example.com");
        String groupId = call("/v3/group", bob, "{\"groupName\":\"Readers\"}").getString("groupId");
        call("/v3/group/" + groupId + "/join", session.getAccessToken(), "{}");

        boolean[] connected = {false};
        ChangeHintContent[] hint = {null};
        center.addClientListener(ClientDataType.WebSocketConnected, e -> { connected[0] = true; return Unit.INSTANCE; });
        center.addClientListener(ClientDataType.GotGroupChangeHintMessage, e -> { hint[0] = (ChangeHintContent) e.getContext(); return Unit.INSTANCE; });
        WebSocketAgent agent = new WebSocketAgent(config, center, session, GlobalScope.INSTANCE);
        assertFalse(agent.send(WSMessageType.Heartbeat, "{}"));
        agent.start();
        // The socket is opened with the session's token, so the server knows who is connected.
        await(() -> connected[0] && server.sockets.connectedUsers().contains(session.currentUserId()),
                () -> agent.getState() + " " + server.sockets.connectedUsers() + " " + server.requests());
        assertEquals(ConnectionState.Connected, agent.getState());

        call("/v3/group/" + groupId + "/feed", bob, "{\"feedContent\":\"Psalm 23 today\"}");
        await(() -> hint[0] != null, () -> "no hint");
        assertEquals("Bob posted in Readers", hint[0].getHintInfo().getMainInfo());
        assertEquals(groupId, hint[0].getHintInfo().getSubInfo());
        agent.close();
    }

    @Test
    public void aMessageWhosePagesDoNotMatchTheirChecksumIsDropped() {
        WebSocketAgent agent = new WebSocketAgent(config, center, session, GlobalScope.INSTANCE);
        WSMessageSeparateEntity page = agent.createSeparateEntity(WSMessageType.ChangeHint, "{\"n\":1}");
        assertEquals("{\"n\":1}", agent.combineSeparateEntities(java.util.List.of(page)).getContent());
        page.getPage().setPayloadChecksum("0");
        assertNull(agent.combineSeparateEntities(java.util.List.of(page)));
        agent.close();
    }

    @Test
    public void aMessageWhosePagesArriveOutOfOrderIsJoinedInPageOrder() {
        WebSocketAgent agent = new WebSocketAgent(config, center, session, GlobalScope.INSTANCE);
        String whole = agent.createSeparateEntity(WSMessageType.ChangeHint, "{\"n\":12}").getPage().getPayloadChecksum();
        WSMessageSeparateEntity first = agent.createSeparateEntity(WSMessageType.ChangeHint, "{\"n\":");
        WSMessageSeparateEntity second = agent.createSeparateEntity(WSMessageType.ChangeHint, "12}");
        first.getPage().setTotalPages(2);
        first.getPage().setPayloadChecksum(whole);
        second.getPage().setPageIndex(2);
        second.getPage().setTotalPages(2);
        second.getPage().setPayloadChecksum(whole);
        assertEquals("{\"n\":12}", agent.combineSeparateEntities(java.util.List.of(second, first)).getContent());
        agent.close();
    }

    private void await(BooleanSupplier condition, java.util.function.Supplier<String> what) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
        assertTrue(what.get(), condition.getAsBoolean());
    }

    private String login(String email) throws Exception {
        return call("/v3/auth/login", null, "{\"account\":\"" + email + "\",\"password\":\"pw123456\"}").getJSONObject("tokenInfo").getString("accessToken");
    }

    /** Another member's device, talking to the server directly. */
    private JSONObject call(String path, String token, String json) throws Exception {
        Request.Builder b = new Request.Builder().url(server.baseUrl() + path).post(RequestBody.create(json, MediaType.get("application/json")));
        if (token != null) b.header("Authorization", "Bearer " + token);
        try (Response r = new OkHttpClient().newCall(b.build()).execute()) {
            JSONObject body = new JSONObject(r.body().string());
            assertEquals(body.toString(), 200, body.getInt("errno"));
            assertNotNull(body.opt("data"));
            return body.optJSONObject("data");
        }
    }
}
