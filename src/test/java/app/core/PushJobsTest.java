package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;
import com.beltelix.app.wedevotebible.ComposeNodes;
import com.beltelix.app.wedevotebible.SignedInSession;
import com.beltelix.app.wedevotebible.base.APP;
import com.beltelix.app.wedevotebible.plan.DetailPlanInfoActivity;
import com.beltelix.app.wedevotebible.tools.fcm.MyFirebaseMessagingService;
import com.beltelix.app.wedevotebible.ui.home.HomeMainActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.ralterix.bible.R;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push received shows its notification; its tap opens home with the push's link, which opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    @After
    public void closeDatabases() {
        DatabaseInitializer.Companion.getInstance().close();
    }

    @Test
    public void pushShowsItsNotificationAndTheTapOpensItsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        DatabaseInitializer.Companion.getInstance().setMinimumInstallStorageBytes(0);
        DatabaseInitializer.Companion.getInstance().initializeBlocking(app);
        DatabaseInitializer.Companion.getInstance().driver("plan.db").execute(null, "INSERT OR IGNORE INTO plan (plan_id, plan_name, "
                + "plan_type, plan_days, detail_rule, display_order) VALUES ('ps', 'Psalm 23', 'sys', 1, 'PSA.23', 1)", 0, null);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Map<String, String> data = new HashMap<>();
        data.put("pushId", "7");
        data.put("pushTitle", "New plan");
        data.put("pushBody", "Psalm 23 in a day");
        data.put("pushDeeplink", "plan/detail/ps");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);

        service.onMessageReceived(new RemoteMessage(data));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty()); // still starting: dropped

        Field starting = APP.class.getDeclaredField("starting"); // what APP.onCreate does once the guard passes
        starting.setAccessible(true);
        starting.set(null, false);
        service.onMessageReceived(new RemoteMessage(data));
        Notification shown = shadowOf(notifications).getNotification("7".hashCode());
        assertEquals("New plan", shadowOf(shown).getContentTitle().toString());
        // Android 13 and later let the user allow notifications only to an app that declares it posts them.
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions).contains(Manifest.permission.POST_NOTIFICATIONS));

        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(HomeMainActivity.class.getName(), tap.getComponent().getClassName());
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class, tap).setup().get();
        DetailPlanInfoActivity detail = Robolectric.buildActivity(DetailPlanInfoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Psalm 23", ((TextView) detail.findViewById(R.id.detail_plan_plan_name_TextView)).getText().toString());

        // A later push under the same id replaces the notification; its tap opens the later link.
        data.put("pushDeeplink", "plan/detail/ps2");
        service.onMessageReceived(new RemoteMessage(data));
        Intent later = shadowOf(shadowOf(notifications).getNotification("7".hashCode()).contentIntent).getSavedIntent();
        assertTrue(later.getStringExtra("url"), later.getStringExtra("url").endsWith("plan/detail/ps2"));
    }

    /** A new push token is registered once the app has started; one issued while it is still starting is dropped. */
    @Test
    public void aNewTokenIsRegisteredOnceTheAppHasStarted() throws Exception {
        ServiceLocator.INSTANCE.attach(RuntimeEnvironment.getApplication());
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Field starting = APP.class.getDeclaredField("starting");
        starting.setAccessible(true);
        starting.set(null, true);
        service.onNewToken("token-1");
        assertNull(ServiceLocator.pushService().registeredToken());

        starting.set(null, false); // what APP.onCreate does once the guard passes
        service.onNewToken("token-2");
        assertEquals("token-2", ServiceLocator.pushService().registeredToken());
        starting.set(null, true); // APP's static state, as the other test finds it
    }

    /** A new token reaches the server as the signed-in user's device's. */
    @Test
    public void aNewTokenReachesTheServerForTheSignedInUser() throws Exception {
        SignedInSession session = new SignedInSession(RuntimeEnvironment.getApplication());
        Field starting = APP.class.getDeclaredField("starting");
        starting.setAccessible(true);
        try {
            String amy = session.signIn("Amy");
            starting.set(null, false); // what APP.onCreate does once the guard passes
            Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-3");
            ComposeNodes.await(() -> {
                synchronized (session.server.store) {
                    return session.server.store.pushTokens.values().stream().anyMatch(t -> "token-3".equals(t.get("token")) && amy.equals(t.get("userId")));
                }
            });
        } finally {
            starting.set(null, true);
            session.stop();
        }
    }
}
