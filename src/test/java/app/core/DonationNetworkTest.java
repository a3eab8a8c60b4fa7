package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.beltelix.app.wedevotebible.constants.AppEnvironment;
import com.beltelix.app.wedevotebible.constants.KmmServer;
import io.ktor.client.HttpClient;
import io.ktor.client.HttpClientKt;
import io.ktor.client.engine.okhttp.OkHttp;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.AppServer;

/**
 * Behind the guard, with the stand-in server named by {@code wdbible.server}: the classic donation
 * client (as Sdk wires it: the environment's API server, the default payment server) asks for an
 * exchange rate and reads the answer; a server error and an order without sign-in come back as errors.
 */
@RunWith(RobolectricTestRunner.class)
public class DonationNetworkTest {
    private AppServer server;
    private HttpClient http;

    @Before
    public void start() throws Exception {
        ServiceLocator.INSTANCE.attach(RuntimeEnvironment.getApplication());
        server = AppServer.start();
        System.setProperty(KmmServer.LOCAL_SERVER_PROPERTY, server.baseUrl());
        http = HttpClientKt.HttpClient(OkHttp.INSTANCE, config -> Unit.INSTANCE);
    }

    @After
    public void stop() {
        http.close();
        server.stop();
        System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
    }

    private ClassicDonationApi api() {
        AppEnvironment env = AppEnvironmentHolder.INSTANCE.getEnvironment();
        return new ClassicDonationApi(http, () -> env.getDefaultServer().getApiServer(),
                () -> KmmServer.resolveUrl("https://pay.sampleapp.example/donation"));
    }

    @SuppressWarnings("unchecked")
    private static <T> T call(Function1<Continuation<? super T>, Object> body) throws InterruptedException {
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> body.invoke((Continuation<? super T>) cont));
    }

    @Test
    public void exchangeRateComesFromTheStandIn() throws Exception {
        assertEquals(server.baseUrl(), AppEnvironmentHolder.INSTANCE.getEnvironment().getDefaultServer().getApiServer());
        ClassicDonationApi api = api();
        Float rate = call(cont -> api.getExchangeRate("USD", "CNY", cont));
        assertEquals(7.2f, rate, 1e-4f);
        assertTrue(server.requests().contains("GET /donation/rate/USD/CNY"));
    }

    @Test
    public void serverErrorAndOrderWithoutSignInAreErrors() throws Exception {
        ClassicDonationApi api = api();
        server.failNext("/donation/rate", 500, 1);
        try {
            call(cont -> api.getExchangeRate("USD", "EUR", cont));
            fail("a server error must not read as a rate");
        } catch (Exception e) {
            assertEquals(500, ((DisplayableException) e).getCode());
        }
        Float rate = call(cont -> api.getExchangeRate("USD", "EUR", cont));
        assertEquals(0.9f, rate, 1e-4f);
        try {
            call(cont -> api.createOrder(5f, "USD", cont));
            fail("an order needs a signed-in user");
        } catch (Exception e) {
            assertEquals(401, ((DisplayableException) e).getCode());
            assertTrue(((DisplayableException) e).getFromServer());
        }
    }
}
