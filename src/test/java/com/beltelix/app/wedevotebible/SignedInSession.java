package com.beltelix.app.wedevotebible;

import static com.beltelix.app.wedevotebible.ComposeNodes.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import app.core.ActivityUtils;
import app.core.DatabaseInitializer;
import app.core.DownloadRepository;
import app.core.GroupBl;
import app.core.ServiceLocator;
import app.core.ServiceLocatorAccountKt;
import app.core.ServiceLocatorDownloadsKt;
import app.core.ServiceLocatorSessionKt;
import app.core.SessionBl;
import app.core.UserResourceBl;
import com.beltelix.app.wedevotebible.base.RootActivity;
import com.beltelix.app.wedevotebible.constants.KmmServer;
import com.beltelix.app.wedevotebible.model.SessionOperationResult;
import com.beltelix.app.wedevotebible.user.LoginActivity;
import java.util.HashMap;
import java.util.Map;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;
import server.AppServer;

/**
 * The job tests' sign-in: the session started as LoadingActivity starts it (behind the guard) against the stand-in
 * server, and members who sign in as the program signs them in: through the login form, or the session's own login.
 */
public final class SignedInSession {
    public final AppServer server;
    private final Application app;
    private final Map<String, String> userIds = new HashMap<>();

    public SignedInSession(Application app) {
        this.app = app;
        ServiceLocator.INSTANCE.attach(app);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        // Robolectric reports no free space unless told: the SDK's bootstrap would refuse to install its files.
        ShadowStatFs.registerStats(app.getFilesDir(), 100_000, 100_000, 100_000);
        try {
            server = AppServer.start();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        System.setProperty(KmmServer.LOCAL_SERVER_PROPERTY, server.baseUrl());
        DatabaseInitializer.Companion.getInstance().close();
        DatabaseInitializer.Companion.getInstance().setMinimumInstallStorageBytes(0);
        DatabaseInitializer.Companion.getInstance().initializeBlocking(app);
        DatabaseInitializer.Companion.getInstance().onSuccess();
        run(c -> ServiceLocatorSessionKt.initializeSession(ServiceLocator.INSTANCE, c));
    }

    /** [name]'s account on the server (name@example.com, made on first use): its user id. */
    public String userId(String name) {
        return userIds.computeIfAbsent(name, n -> server.store.createAccount("email", n + "@example.com", "pw123456", n).userId);
    }

    /** [name] signs in with the session's login; their user id. */
    public String signIn(String name) {
        String id = userId(name);
        logIn(name + "@example.com", "pw123456");
        return id;
    }

    /** The session's login with an e-mail and password (whoever was signed in signs out first). */
    public static void logIn(String email, String password) {
        signOut();
        SessionBl session = ServiceLocatorAccountKt.accountBl(ServiceLocator.INSTANCE);
        assertTrue(((SessionOperationResult) run(c -> session.loginWithEmail(email, password, c))).isSuccess());
        ShadowLooper.idleMainLooper(); // the session's change reaches the screens before the next one opens
    }

    /** [name] signs in through the login form, opened as ActivityUtils.startLogin opens it; their user id. */
    public String signInOnTheForm(String name) {
        String id = userId(name);
        RootActivity caller = Robolectric.buildActivity(RootActivity.class).setup().get();
        ActivityUtils.startLogin(caller, null, -1, false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        login.accountEditText.setText(name + "@example.com");
        login.passwordEditText.setText("pw123456");
        login.loginButton.performClick();
        await(login::isFinishing);
        return id;
    }

    /** The app downloads the server's Bible version [resourceId] (of the catalogue the session's start brought), as the download screens start it. */
    public static void download(String resourceId) throws InterruptedException {
        UserResourceBl catalogue = ServiceLocatorDownloadsKt.userResourceBl(ServiceLocator.INSTANCE);
        await(() -> catalogue.getResourceEntity(resourceId) != null);
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        boolean[] ok = new boolean[1];
        DownloadRepository.startDownloadWithCallback(catalogue.getResourceEntity(resourceId).getFileId(),
                com.beltelix.app.wedevotebible.model.ResourceDownloadPriority.High, success -> {
                    ok[0] = success;
                    done.countDown();
                });
        assertTrue(done.await(20, java.util.concurrent.TimeUnit.SECONDS) && ok[0]);
    }

    /** Whoever is signed in signs out with the session's logout. */
    public static void signOut() {
        SessionBl session = ServiceLocatorAccountKt.accountBl(ServiceLocator.INSTANCE);
        if (session.isLoggedIn()) run(session::logout);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The app on another device: a fresh data folder (no group.db, nor anyone's pray.db or group_plan.db), opened anew as a new start opens it
     * (a new process: a new groups store); whoever was signed in signs out.
     */
    public void newDevice() {
        signOut();
        DatabaseInitializer.Companion.getInstance().close();
        app.deleteDatabase(GroupBl.DB_NAME);
        app.deleteDatabase("pray.db");
        app.deleteDatabase("group_plan.db");
        java.io.File[] users = new java.io.File(app.getFilesDir(), "Users").listFiles(java.io.File::isDirectory);
        for (java.io.File user : users == null ? new java.io.File[0] : users) {
            app.deleteDatabase(new java.io.File(user, "pray.db").getPath());
            app.deleteDatabase(new java.io.File(user, "group_plan.db").getPath());
        }
        try {
            java.lang.reflect.Field store = GroupBl.class.getDeclaredField("instance");
            store.setAccessible(true);
            store.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        DatabaseInitializer.Companion.getInstance().initializeBlocking(app);
        DatabaseInitializer.Companion.getInstance().onSuccess();
    }

    /** [name] signs in on another device ([newDevice]) and opens the groups page as the groups tab opens it: its sync brings her groups, [group] among them; her user id. */
    public String signInOnANewDevice(String name, String group) {
        newDevice();
        String id = signIn(name);
        com.beltelix.app.wedevotebible.groups.start.GroupsStartActivity page = Robolectric.buildActivity(com.beltelix.app.wedevotebible.groups.start.GroupsStartActivity.class,
                new android.content.Intent(app, com.beltelix.app.wedevotebible.groups.start.GroupsStartActivity.class)).setup().get();
        android.view.View view = page.findViewById(com.ralterix.bible.R.id.groups_start_composeView);
        await(() -> ComposeNodes.node((androidx.compose.ui.platform.ComposeView) view, group) != null);
        return id;
    }

    public void stop() {
        server.stop();
        System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
    }

    private interface Call { Object run(kotlin.coroutines.Continuation<Object> c); }

    @SuppressWarnings("unchecked")
    private static Object run(Call call) {
        try {
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> call.run((kotlin.coroutines.Continuation<Object>) c));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
