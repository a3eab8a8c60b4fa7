package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import com.beltelix.app.wedevotebible.constants.KmmServer;
import com.beltelix.app.wedevotebible.model.AccountType;
import com.beltelix.app.wedevotebible.model.EntityMapper;
import com.beltelix.app.wedevotebible.model.SessionOperationResult;
import com.beltelix.app.wedevotebible.model.UserBasicEntity;
import com.beltelix.app.wedevotebible.model.VerificationScene;
import io.ktor.client.HttpClient;
import io.ktor.client.HttpClientKt;
import io.ktor.client.engine.okhttp.OkHttp;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.GlobalScope;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.AppServer;

/** The business SDK's session layer (SessionBlImpl, built as Sdk builds it) against the stand-in server: register, log in and out, a wrong password. */
@RunWith(RobolectricTestRunner.class)
public class SessionLayerTest {
    interface Call<T> { Object run(Continuation<? super T> c); }

    private AppServer server;
    private SessionBlImpl session;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        server = AppServer.start();
        System.setProperty(KmmServer.LOCAL_SERVER_PROPERTY, server.baseUrl());
        SdkConfig config = new SdkConfig(new PlatformStorage(app), com.beltelix.app.wedevotebible.base.SDKBusinessPatch.INSTANCE,
                AppEnvironmentHolder.INSTANCE.getEnvironment(), new PreferencesStore(app.getSharedPreferences("appConfig", Context.MODE_PRIVATE), false));
        config.setReady(true);
        HttpClient client = HttpClientKt.HttpClient(OkHttp.INSTANCE, c -> Unit.INSTANCE);
        NotificationCenter center = new NotificationCenter(config);
        session = new SessionBlImpl(config, new CftFetcher(config, client), new DBCache(config, new EntityMapper()), id -> true, GlobalScope.INSTANCE, center);
        session.attachBelteLixApi(new BelteLixApi(config, client, center));
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
    }

    @SuppressWarnings("unchecked")
    private static <T> T run(Call<T> call) throws Exception {
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> call.run((Continuation<? super T>) c));
    }

    @Test
    public void wrongPasswordIsRefusedThenLogInAndOut() throws Exception {
        server.store.createAccount("email", "amy@example.com", "pw123456", "Amy");
        SessionOperationResult wrong = run(c -> session.loginWithEmail("amy@example.com", "nope", c));
        assertEquals(1003, wrong.getCode());
        assertFalse(session.isLoggedIn());

        SessionOperationResult login = run(c -> session.loginWithEmail("amy@example.com", "pw123456", c));
        assertTrue(login.getMsg(), login.isSuccess());
        assertTrue(session.isLoggedIn());
        assertEquals(login.getUserId(), session.currentUserId());

        for (int i = 0; i < 100 && session.getLoginHistory().isEmpty(); i++) Thread.sleep(20);
        assertEquals("amy@example.com", session.getLoginHistory().get(0).getAccount());
        assertTrue(session.isLastLoginUser());
        run(c -> session.logout(c));
        assertFalse(session.isLoggedIn());
    }

    @Test
    public void aSignInThroughAProviderAsAnotherAccountDoesNotRenewAsTheFormerOne() throws Exception {
        server.store.createAccount("email", "amy@example.com", "pw123456", "Amy");
        SessionOperationResult amy = run(c -> session.loginWithEmail("amy@example.com", "pw123456", c));
        assertTrue(amy.getMsg(), amy.isSuccess());

        server.store.accessTokenLifetime = 1;
        SessionOperationResult other = run(c -> session.thirdPartyLogin("google", "", "open-cara", "provider-token", c));
        assertTrue(other.getMsg(), other.isSuccess());
        String cara = session.currentUserId();
        assertFalse(cara.equals(amy.getUserId()));
        server.store.accessTokenLifetime = 7200;

        // Cara's token runs out; renewing it must not sign Amy back in with her saved login.
        Thread.sleep(2100);
        run(c -> session.getBusinessRequestHeaders(c));
        assertFalse(amy.getUserId().equals(session.currentUserId()));
    }

    @Test
    public void registerWithAMailedCodeThenLogIn() throws Exception {
        SessionOperationResult guest = run(c -> session.anonymousLogin(c));
        assertTrue(guest.getCode() + " " + guest.getMsg(), guest.isSuccess());
        SessionOperationResult sent = run(c -> session.sendVerificationCode(AccountType.Email, "bob@example.com", VerificationScene.RegisterAccount, null, c));
        assertTrue(sent.getCode() + " " + sent.getMsg(), sent.isSuccess());
        String code = server.verificationCodeFor("bob@example.com");
        SessionOperationResult checked = run(c -> session.checkVerificationCode(AccountType.Email, "bob@example.com", VerificationScene.RegisterAccount, code, c));
        assertTrue(checked.getMsg(), checked.getVerificationTicket().length() > 0);

        UserBasicEntity bob = new UserBasicEntity("", "Bob", "", "", "", "", "", "", "", "", "", "bob@example.com", true, 0L);
        SessionOperationResult registered = run(c -> session.registerAccount(AccountType.Email, checked.getVerificationTicket(), "secret99", bob, c));
        assertTrue(registered.getMsg(), registered.isSuccess());
        assertTrue(((SessionOperationResult) run(c -> session.loginWithEmail("bob@example.com", "secret99", c))).isSuccess());
    }
}
