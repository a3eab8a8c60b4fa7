package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.beltelix.app.wedevotebible.constants.KmmServer;
import com.beltelix.app.wedevotebible.constants.SystemParameterType;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import server.AppServer;

/** The system sync (SystemSyncModule): the session's start fetches the server's system parameters, dictionary and texts into the system store. */
@RunWith(RobolectricTestRunner.class)
public class SystemSyncJobsTest {
    private AppServer server;

    @Before
    public void startBehindTheGuard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        ShadowStatFs.registerStats(app.getFilesDir(), 100_000, 100_000, 100_000);
        server = AppServer.start();
        System.setProperty(KmmServer.LOCAL_SERVER_PROPERTY, server.baseUrl());
        // What LoadingActivity does before it starts the session: the local databases are initialised.
        DatabaseInitializer.Companion.getInstance().close();
        DatabaseInitializer.Companion.getInstance().setMinimumInstallStorageBytes(0);
        DatabaseInitializer.Companion.getInstance().initializeBlocking(app);
        DatabaseInitializer.Companion.getInstance().onSuccess();
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
    }

    private static void startSession() throws Exception {
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> ServiceLocatorSessionKt.initializeSession(ServiceLocator.INSTANCE, (Continuation<? super kotlin.Unit>) c));
    }

    @Test
    public void theSessionStartFetchesTheServersSystemParameters() throws Exception {
        startSession();
        await(() -> "/help".equals(ServiceLocator.INSTANCE.getSettingsStore().getSystemParameter(SystemParameterType.HelpUrl)));
        await(() -> "English".equals(ServiceLocator.INSTANCE.getSettingsStore().getDictionaryValue("language", "en")));
    }

    /** A server error on the parameters ends that step only (logged, nothing thrown): the dictionary still comes down. */
    @Test
    public void aFailedParameterFetchLeavesTheRestOfTheSync() throws Exception {
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            server.failNext("/v3/system/parameters", 500, 1);
            startSession();
            await(() -> "English".equals(ServiceLocator.INSTANCE.getSettingsStore().getDictionaryValue("language", "en")));
            assertEquals("", ServiceLocator.INSTANCE.getSettingsStore().getSystemParameter(SystemParameterType.HelpUrl));
            assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /v3/system/parameters")));
            assertTrue(uncaught.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
