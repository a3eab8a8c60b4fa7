package com.beltelix.app.wedevotebible.user.loginentry;

import static com.beltelix.app.wedevotebible.ComposeNodes.click;
import static com.beltelix.app.wedevotebible.ComposeNodes.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.ViewGroup;
import androidx.compose.ui.platform.ComposeView;
import app.core.DatabaseInitializer;
import app.core.ActivityUtils;
import app.core.ServiceLocator;
import app.core.ServiceLocatorAccountKt;
import app.core.ServiceLocatorSessionKt;
import app.core.SessionBl;
import com.beltelix.app.wedevotebible.base.RootActivity;
import com.beltelix.app.wedevotebible.constants.KmmServer;
import com.beltelix.app.wedevotebible.user.LoginActivity;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;
import server.AppServer;

/** The login entry behind the guard: an account used on this device is listed when signing in again, and picking it asks for its password. */
@RunWith(RobolectricTestRunner.class)
public class LoginEntryJobsTest {
    private Application app;
    private AppServer server;

    @Before
    public void startBehindTheGuard() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        server = AppServer.start();
        System.setProperty(KmmServer.LOCAL_SERVER_PROPERTY, server.baseUrl());
        // Robolectric reports no free space unless told: the SDK's bootstrap would refuse to install its files.
        ShadowStatFs.registerStats(app.getFilesDir(), 100_000, 100_000, 100_000);
        // What LoadingActivity does before it starts the session: the local databases are initialised.
        DatabaseInitializer.Companion.getInstance().close();
        DatabaseInitializer.Companion.getInstance().setMinimumInstallStorageBytes(0);
        DatabaseInitializer.Companion.getInstance().initializeBlocking(app);
        DatabaseInitializer.Companion.getInstance().onSuccess();
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> ServiceLocatorSessionKt.initializeSession(ServiceLocator.INSTANCE, c));
        server.store.createAccount("email", "amy@example.com", "pw123456", "Amy");
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void aKeptAccountIsListedAndAsksForItsPassword() throws Exception {
        SessionBl session = ServiceLocatorAccountKt.accountBl(ServiceLocator.INSTANCE);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> session.loginWithEmail("amy@example.com", "pw123456", c));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> session.logout(c));

        RootActivity caller = Robolectric.buildActivity(RootActivity.class).setup().get();
        ActivityUtils.startLogin(caller, null, -1, false);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(LoginEntryActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LoginEntryActivity> controller = Robolectric.buildActivity(LoginEntryActivity.class, intent).setup();
        LoginEntryActivity entry = controller.get();
        ComposeView view = (ComposeView) ((ViewGroup) entry.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> node(view, "loginEntry.historyItem_0") != null);
        assertNotNull(node(view, "Amy"));

        click(view, "loginEntry.historyItem_0");
        waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        controller.destroy(); // its scene stops with it, as it would in the app (a live one would keep drawing in later tests)
    }

    /** The session answers on its own threads: the main looper is run until the condition holds (about 30 s at most). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
