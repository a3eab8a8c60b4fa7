package com.beltelix.app.wedevotebible.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.TextView;
import app.core.AppSettingsStore;
import app.core.DatabaseInitializer;
import app.core.ServiceLocator;
import app.core.ServiceLocatorDevotionKt;
import app.core.ServiceLocatorSessionKt;
import app.core.ToastUtils;
import com.beltelix.app.wedevotebible.constants.ChannelType;
import com.beltelix.app.wedevotebible.constants.KmmServer;
import com.beltelix.app.wedevotebible.user.LoginActivity;
import com.ralterix.bible.R;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;
import server.AppServer;

/** The home tabs that wait on the session: the mine tab, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsJobsTest {
    private Application app;
    private AppServer server;

    @Before
    public void startBehindTheGuard() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        // Free space for the SDK's bootstrap; the local databases first, as LoadingActivity does before the session.
        ShadowStatFs.registerStats(app.getFilesDir(), 100_000, 100_000, 100_000);
        DatabaseInitializer.Companion.getInstance().close();
        DatabaseInitializer.Companion.getInstance().setMinimumInstallStorageBytes(0);
        DatabaseInitializer.Companion.getInstance().initializeBlocking(app);
        DatabaseInitializer.Companion.getInstance().onSuccess();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        server = AppServer.start();
        System.setProperty(KmmServer.LOCAL_SERVER_PROPERTY, server.baseUrl());
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> ServiceLocatorSessionKt.initializeSession(ServiceLocator.INSTANCE, c));
        // The settings store Sdk installs is not in the build: one that keeps the texts' defaults.
        ServiceLocator.setSettingsStore((AppSettingsStore) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {AppSettingsStore.class},
                (proxy, method, args) -> method.getName().equals("getLocalizedString") ? args[1] : method.getReturnType() == String.class ? "" : method.getReturnType() == java.util.List.class ? java.util.Collections.emptyList() : null));
        java.lang.reflect.Field lastTap = ToastUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
    }

    @After
    public void stop() {
        ServiceLocator.setSettingsStore(null);
        server.stop();
        System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
        DatabaseInitializer.Companion.getInstance().close();
    }

    /** Signed out, the mine tab shows the login row; its login button opens the form, and once signed in the tab shows the account's name. */
    @Test
    public void mineTabShowsTheLoginRowThenTheSignedInName() throws Exception {
        server.store.createAccount("email", "amy@example.com", "pw123456", "Amy");
        ActivityController<HomeMainActivity> controller = Robolectric.buildActivity(HomeMainActivity.class, new Intent(app, HomeMainActivity.class)).setup();
        HomeMainActivity home = controller.get();
        home.findViewById(R.id.main_navigation_mine_layout).performClick();
        View page = home.currentPage().getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.home_mine_un_login_container_Layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.home_mine_has_login_container_Layout).getVisibility());

        page.findViewById(R.id.home_mine_login_button).performClick();
        Intent toLogin = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        login.accountEditText.setText("amy@example.com");
        login.passwordEditText.setText("pw123456");
        login.loginButton.performClick();
        waitFor(login::isFinishing);

        controller.pause().resume();
        assertEquals(View.VISIBLE, page.findViewById(R.id.home_mine_has_login_container_Layout).getVisibility());
        assertEquals("Amy", ((TextView) page.findViewById(R.id.home_mine_nickname_TextView)).getText().toString());
        controller.destroy();
    }

    /** Home recreated (a theme or configuration change) on the mine tab stays on it, its page shown once and no other. */
    @Test
    public void recreatedHomeKeepsItsTabAndItsPages() {
        ActivityController<HomeMainActivity> controller = Robolectric.buildActivity(HomeMainActivity.class, new Intent(app, HomeMainActivity.class)).setup();
        controller.get().findViewById(R.id.main_navigation_mine_layout).performClick();
        controller.recreate();
        assertEquals(HomeMainActivity.TAB_MINE, HomeMainActivity.currentTabIndex());
        java.util.List<androidx.fragment.app.Fragment> shown = new java.util.ArrayList<>(controller.get().getSupportFragmentManager().getFragments());
        shown.removeIf(page -> page.isHidden() || page.getTag() == null || !page.getTag().startsWith("home:tab:"));
        assertEquals(1, shown.size());
        assertEquals("home:tab:" + HomeMainActivity.TAB_MINE, shown.get(0).getTag());
        controller.destroy();
    }

    /** The episode played last, kept as the player keeps it, is offered on the audio tab's last-played card after a restart. */
    @Test
    public void theEpisodePlayedLastIsOfferedOnTheAudioTabAfterARestart() throws Exception {
        ServiceLocatorDevotionKt.playHistory(ServiceLocator.INSTANCE).save(42L, "Day 3", "Psalms", ChannelType.Audio.getValue(), "", 300_000, 600_000, false);
        Application again = com.beltelix.app.wedevotebible.user.DownloadJobsTest.restart();

        ActivityController<HomeMainActivity> controller = Robolectric.buildActivity(HomeMainActivity.class, new Intent(again, HomeMainActivity.class)).setup();
        HomeMainActivity home = controller.get();
        home.findViewById(R.id.main_navigation_audio_layout).performClick();
        View page = home.currentPage().getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.home_last_play_episode_layout).getVisibility());
        assertEquals("Psalms - Day 3", ((TextView) page.findViewById(R.id.home_last_play_title_text)).getText().toString());
        controller.destroy();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
