package com.beltelix.app.wedevotebible.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.TextView;
import app.core.ActivityUtils;
import app.core.CrashReporter;
import app.core.ServiceLocator;
import app.core.ServiceLocatorAccountKt;
import app.core.ServiceLocatorSessionKt;
import com.beltelix.app.wedevotebible.base.RootActivity;
import com.beltelix.app.wedevotebible.constants.KmmServer;
import com.beltelix.app.wedevotebible.user.settings.SettingActivity;
import com.ralterix.bible.R;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import server.AppServer;

/** The account jobs behind the guard: the session is started as LoadingActivity starts it, the screens are opened as their callers open them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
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
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> ServiceLocatorSessionKt.initializeSession(ServiceLocator.INSTANCE, c));
        server.store.createAccount("email", "amy@example.com", "pw123456", "Amy");
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
    }

    /** The login form (as ActivityUtils.startLogin opens it): e-mail and password sign in and close it; settings' exit signs out. */
    @Test
    public void logInThenLogOut() throws Exception {
        LoginActivity login = openLogin();
        login.accountEditText.setText("amy@example.com");
        login.passwordEditText.setText("pw123456");
        assertTrue(login.loginButton.isEnabled());
        login.loginButton.performClick();
        waitFor(login::isFinishing);
        assertTrue(ServiceLocatorAccountKt.accountBl(ServiceLocator.INSTANCE).isLoggedIn());
        assertEquals(256, shadowOf(login).getResultCode());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
        settings.findViewById(R.id.user_exit_account_TextView).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.ralterix.lib.widget.R.id.dialog_alert_right_Button).performClick();
        waitFor(() -> !ServiceLocatorAccountKt.accountBl(ServiceLocator.INSTANCE).isLoggedIn());
        assertTrue(settings.isFinishing());
    }

    /** A wrong password: the server's refusal is shown and the form stays, nobody signed in. */
    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity login = openLogin();
        login.accountEditText.setText("amy@example.com");
        login.passwordEditText.setText("wrong-password");
        login.loginButton.performClick();
        Dialog[] shown = new Dialog[1];
        waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].findViewById(com.ralterix.lib.widget.R.id.dialog_alert_message_TextView) != null);
        TextView message = shown[0].findViewById(com.ralterix.lib.widget.R.id.dialog_alert_message_TextView);
        assertEquals(CrashReporter.errorMessage(403), message.getText().toString());
        assertFalse(login.isFinishing());
        assertFalse(ServiceLocatorAccountKt.accountBl(ServiceLocator.INSTANCE).isLoggedIn());
    }

    private LoginActivity openLogin() {
        RootActivity caller = Robolectric.buildActivity(RootActivity.class).setup().get();
        ActivityUtils.startLogin(caller, null, -1, false);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** The server answers on its own threads: the main looper is run until the condition holds (about 15 s at most). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
