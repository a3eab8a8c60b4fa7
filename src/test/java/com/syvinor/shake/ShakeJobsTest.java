package com.syvinor.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.syvinor.shake.chat.ChatNotification;
import com.syvinor.shake.internal.AppContextProvider;
import com.syvinor.shake.internal.NotificationReceiver;
import com.syvinor.shake.ui.ChatLauncherActivity;
import com.syvinor.shake.ui.ShakeActivity;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowLooper;
import server.shake.ShakeServer;

/**
 * The bug-report SDK's jobs behind the guard. The app has no call to Shake.start, so the test starts it
 * after doing what APP.onCreate does once the guard passes, pointed at the SDK's stand-in server. The
 * SDK keeps process-wide state (started once, its current activity), so its jobs run in one sequence.
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeJobsTest {
    private Application application;

    private ShakeActivity open(ShakeScreen screen) {
        Shake.show(screen);
        Intent intent = shadowOf(application).getNextStartedActivity();
        ShakeActivity activity = Robolectric.buildActivity(ShakeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private static TextView find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void reportFormChatAndLogger() throws Exception {
        application = RuntimeEnvironment.getApplication();
        app.core.ServiceLocator.INSTANCE.attach(application);
        SensorManager sensors = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ShakeServer server = ShakeServer.start();
        try {
            AppContextProvider.setBaseUrl(server.baseUrl());
            Shake.start(application, "test-key", "test-secret");

            // A shake over the app's screen (not a gentle move) captures it and opens the report form.
            Robolectric.buildActivity(Activity.class).setup();
            float[] tilt = {0, 5, 20};
            for (int i = 0; i < 3; i++) {
                assertNull(shadowOf(application).getNextStartedActivity());
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(accelerometer).setValues(new float[] {0, 9.8f, tilt[i]}).setTimestamp(i * 200_000_000L).build());
            }
            Intent shaken = shadowOf(application).getNextStartedActivity();
            assertNotNull(shaken);
            ShakeActivity report = Robolectric.buildActivity(ShakeActivity.class, shaken).setup().get();
            ShadowLooper.idleMainLooper();

            // Report screen: an empty form is refused, a filled one is sent with its screenshot and the screen closes.
            View submit = report.findViewById(R.id.shake_sdk_button_submit);
            TextView status = report.findViewById(R.id.shake_sdk_form_error);
            submit.performClick();
            assertEquals(report.getString(R.string.shake_sdk_error_required), status.getText().toString());
            assertTrue(server.reports().isEmpty());

            View form = report.findViewById(R.id.shake_sdk_form_container);
            ((EditText) form.findViewWithTag("title")).setText("Verse text cut off");
            ((EditText) form.findViewWithTag("email")).setText("reader@example.com");
            ((EditText) form.findViewWithTag("description")).setText("John 3:16 ends mid-sentence");
            submit.performClick();
            waitFor(report::isFinishing);
            assertEquals(1, server.reports().size());
            String sent = server.reports().get(0).toString();
            assertTrue(sent, sent.contains("Verse text cut off") && sent.contains("reader@example.com"));
            assertTrue(server.file(server.reports().get(0).get("screenshot_url").getAsString()).length > 0);

            // Chat: the first message opens a ticket, the next one is a reply in its chat.
            ShakeActivity chat = open(ShakeScreen.CHAT);
            ((EditText) chat.findViewById(R.id.shake_sdk_chat_input)).setText("Where are my notes?");
            chat.findViewById(R.id.shake_sdk_chat_send).performClick();
            waitFor(() -> find(chat.findViewById(R.id.shake_sdk_chat_messages), "Where are my notes?") != null);
            ((EditText) chat.findViewById(R.id.shake_sdk_chat_input)).setText("They were in Psalms");
            chat.findViewById(R.id.shake_sdk_chat_send).performClick();
            waitFor(() -> find(chat.findViewById(R.id.shake_sdk_chat_messages), "They were in Psalms") != null);
            String ticketId = chat.getSupportFragmentManager().findFragmentByTag("ChatFragment").getArguments().getString("ticketId");
            assertEquals(2, server.ticket(ticketId).getAsJsonArray("messages").size());
            chat.closeShake();

            // A chat notification's reply action sends the typed text through NotificationReceiver.
            Shake.showChatNotification(new ChatNotification(ticketId, "", "Support", "Found them?"));
            Notification posted = shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
            Bundle typed = new Bundle();
            typed.putCharSequence("key_text_reply", "Yes, thanks");
            Intent fill = new Intent();
            RemoteInput.addResultsToIntent(posted.actions[0].getRemoteInputs(), fill, typed);
            posted.actions[0].actionIntent.send(application, 0, fill);
            // Robolectric does not hand explicit broadcasts to manifest receivers: the test does, as the system would.
            new NotificationReceiver().onReceive(application, shadowOf(application).getBroadcastIntents().get(0));
            waitFor(() -> server.ticket(ticketId).getAsJsonArray("messages").size() == 3);

            // Inspect shows the device; its activity history lists the app's screens and the SDK's log.
            ShakeActivity logger = open(ShakeScreen.NEW);
            find(logger.findViewById(R.id.shake_sdk_form_container), logger.getString(R.string.shake_sdk_inspect)).performClick();
            ShadowLooper.idleMainLooper();
            assertNotNull(find(logger.findViewById(R.id.shake_sdk_list_container), "Device: "));
            find(logger.findViewById(R.id.shake_sdk_list_container), logger.getString(R.string.shake_sdk_activity_history)).performClick();
            ShadowLooper.idleMainLooper();
            assertNotNull(find(logger.getWindow().getDecorView(), ": Activity became a top view"));
            assertNotNull(find(logger.getWindow().getDecorView(), "ShakeActivity onResume called"));
        } finally {
            server.stop();
        }
    }

    /** A tapped chat notification opens its launcher screen, which has no layout: it hands the tap on and closes. */
    @Test
    public void chatNotificationLauncherCloses() {
        application = RuntimeEnvironment.getApplication();
        Intent tapped = new Intent(application, ChatLauncherActivity.class).putExtra(ChatNotification.ID, "ticket-1");
        assertTrue(Robolectric.buildActivity(ChatLauncherActivity.class, tapped).setup().get().isFinishing());
    }
}
