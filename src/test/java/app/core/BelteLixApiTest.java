package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import com.beltelix.app.wedevotebible.constants.KmmServer;
import com.beltelix.app.wedevotebible.model.AuthAnonymousTokenResponse;
import com.beltelix.app.wedevotebible.model.AuthLoginResponse;
import com.beltelix.app.wedevotebible.model.AuthProfileInfoResponse;
import com.beltelix.app.wedevotebible.network.model.ApiResponse;
import com.beltelix.app.wedevotebible.network.model.ResponseSystemParameter;
import com.beltelix.app.wedevotebible.network.model.ResponseUserRecordsDownload;
import com.beltelix.app.wedevotebible.network.model.ResponseUserRecordsUpload;
import io.ktor.client.HttpClientKt;
import io.ktor.client.engine.okhttp.OkHttp;
import io.ktor.client.plugins.DefaultRequestKt;
import io.ktor.client.request.UtilsKt;
import java.util.List;
import java.util.Map;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.AppServer;

/**
 * The app's client of its server (BelteLixApi, built on an SdkConfig as AppComponentsFactory builds it) against the
 * stand-in: a session is set up, signed in and refreshed; system parameters are fetched; user data goes up and down.
 */
@RunWith(RobolectricTestRunner.class)
public class BelteLixApiTest {
    interface Call<T> { Object run(BelteLixApi api, Continuation<? super T> c); }

    private AppServer server;
    private BelteLixApi api;
    private SdkConfig config;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        server = AppServer.start();
        System.setProperty(KmmServer.LOCAL_SERVER_PROPERTY, server.baseUrl());
        config = new SdkConfig(new PlatformStorage(app), com.beltelix.app.wedevotebible.base.SDKBusinessPatch.INSTANCE,
                AppEnvironmentHolder.INSTANCE.getEnvironment(), new PreferencesStore(app.getSharedPreferences("appConfig", Context.MODE_PRIVATE), false));
        api = new BelteLixApi(config, HttpClientKt.HttpClient(OkHttp.INSTANCE, c -> Unit.INSTANCE), new NotificationCenter(config));
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
    }

    @SuppressWarnings("unchecked")
    private <T> T run(Call<T> call) throws Exception {
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> call.run(api, (Continuation<? super T>) c));
    }

    private static Map<String, String> bearer(String token) {
        return Map.of("Authorization", "Bearer " + token);
    }

    @Test
    public void sessionIsSetUpSignedInAndRefreshed() throws Exception {
        server.store.createAccount("email", "amy@example.com", "pw123456", "Amy");
        ApiResponse<AuthAnonymousTokenResponse> anonymous = run((a, c) -> a.authAnonymousToken(Map.of(), null, 10L, c));
        String guest = anonymous.getData().getResolvedAccessToken();
        assertTrue(guest.length() > 0);

        ApiResponse<AuthLoginResponse> wrong = run((a, c) -> a.loginWithCipherInfo("{\"username\":\"amy@example.com\",\"password\":\"nope\"}", "amy@example.com", bearer(guest), null, 10L, c));
        assertEquals(1003, wrong.getErrno());
        ApiResponse<AuthLoginResponse> login = run((a, c) -> a.loginWithCipherInfo("{\"username\":\"amy@example.com\",\"password\":\"pw123456\"}", "amy@example.com", bearer(guest), null, 10L, c));
        String token = login.getData().getTokenInfo().getAccessToken();
        ApiResponse<AuthProfileInfoResponse> info = run((a, c) -> a.userInfo(bearer(token), c));
        assertEquals("Amy", info.getData().getUserInfo().getNickname());

        ApiResponse<AuthLoginResponse> refreshed = run((a, c) -> a.refreshToken(login.getData().getTokenInfo().getRefreshToken(), Map.of(), token, 10L, c));
        assertEquals(login.getData().getUserId(), refreshed.getData().getUserId());
        assertEquals(401, ((ApiResponse<?>) run((a, c) -> a.userInfo(bearer(token), c))).getErrno());
        assertEquals(200, ((ApiResponse<?>) run((a, c) -> a.userInfo(bearer(refreshed.getData().getTokenInfo().getAccessToken()), c))).getErrno());
    }

    @Test
    public void systemParametersAreFetchedAndAServerErrorIsReported() throws Exception {
        List<ResponseSystemParameter> parameters = run((a, c) -> a.querySystemParameters(0, c));
        assertTrue(parameters.stream().anyMatch(p -> p.getParameterName().equals("MinAndroidVersionCode")));
        List<ResponseSystemParameter> rest = run((a, c) -> a.querySystemParameters(parameters.size(), c));
        assertTrue(rest.isEmpty());

        server.failNext("/v3/system/parameters", 500, 1);
        try {
            run((a, c) -> a.querySystemParameters(0, c));
            fail("a server error is an ApiException");
        } catch (ApiException e) {
            assertEquals(500, e.getCode());
        }
    }

    @Test
    public void userDataGoesUpAndComesDown() throws Exception {
        server.store.createAccount("email", "bo@example.com", "pw123456", "Bo");
        ApiResponse<AuthLoginResponse> login = run((a, c) -> a.loginWithCipherInfo("{\"username\":\"bo@example.com\",\"password\":\"pw123456\"}", "bo@example.com", Map.of(), null, 10L, c));
        String token = login.getData().getTokenInfo().getAccessToken();
        api.setHttpClient(HttpClientKt.HttpClient(OkHttp.INSTANCE, cfg -> {
            DefaultRequestKt.defaultRequest(cfg, b -> { UtilsKt.header(b, "Authorization", "Bearer " + token); return Unit.INSTANCE; });
            return Unit.INSTANCE;
        }));
        String note = "[{\"remoteId\":\"\",\"syncId\":0,\"dataType\":\"note\",\"dataId\":\"n1\",\"deleted\":0,\"data\":\"%7B%22text%22%3A%22hi%22%7D\"}]";
        List<ResponseUserRecordsUpload> up = run((a, c) -> a.postUserRecords(note, 0, c));
        assertEquals(1, up.get(0).getCode());

        List<ResponseUserRecordsDownload> down = run((a, c) -> a.fetchUserRecords("note", 0L, c));
        assertEquals(up.get(0).getRemoteId(), down.get(0).getRemoteId());
        assertEquals("%7B%22text%22%3A%22hi%22%7D", down.get(0).getSyncData());
        assertTrue(((List<?>) run((a, c) -> a.fetchUserRecords("note", up.get(0).getSyncId(), c))).isEmpty());

        String stale = "[{\"remoteId\":\"" + up.get(0).getRemoteId() + "\",\"syncId\":0,\"dataType\":\"note\",\"dataId\":\"n1\",\"deleted\":1,\"data\":\"\"}]";
        List<ResponseUserRecordsUpload> conflict = run((a, c) -> a.postUserRecords(stale, 0, c));
        assertEquals(2, conflict.get(0).getCode());
    }
}
