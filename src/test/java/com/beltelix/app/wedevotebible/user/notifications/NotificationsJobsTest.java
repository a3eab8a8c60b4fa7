package com.beltelix.app.wedevotebible.user.notifications;

import static com.beltelix.app.wedevotebible.ComposeNodes.await;
import static com.beltelix.app.wedevotebible.ComposeNodes.click;
import static com.beltelix.app.wedevotebible.ComposeNodes.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import androidx.compose.ui.platform.ComposeView;
import app.core.DatabaseInitializer;
import app.core.DeepLinkHandler;
import app.core.MessageQueries;
import app.core.MessageService;
import app.core.ServiceLocator;
import com.beltelix.app.wedevotebible.SignedInSession;
import com.beltelix.app.wedevotebible.ui.home.HomeMainActivity;
import com.beltelix.app.wedevotebible.user.MessageDetailActivity;
import com.ralterix.bible.R;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The notifications list behind the guard, opened by the mine/messages link: a tapped notification opens its message and is read; "read all" reads the rest. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsJobsTest {

    @After
    public void closeDatabases() {
        DatabaseInitializer.Companion.getInstance().close();
    }

    @Test
    public void aNotificationOpensItsMessageAndAllAreRead() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        DatabaseInitializer.Companion.getInstance().setMinimumInstallStorageBytes(0);
        DatabaseInitializer.Companion.getInstance().initializeBlocking(app);
        DatabaseInitializer.Companion.getInstance().driver("message.db").execute(null,
                "INSERT INTO system_notification (notification_id, title, summary, content, status, readed, sort_order) VALUES (7, 'News', 'Short', '<p>Hello</p>', 1, 0, 2), (8, 'Later', 'More', '<p>Bye</p>', 1, 0, 1)", 0, null);

        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        assertTrue(DeepLinkHandler.handleLink(home, null, "beltelix://mine/messages", false));
        NotificationsActivity list = Robolectric.buildActivity(NotificationsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ComposeView view = list.findViewById(R.id.notifications_composeView);
        assertNotNull(node(view, "News"));

        click(view, "listItem_0");
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("sysMessage").contains("News"));
        MessageQueries queries = new MessageQueries(DatabaseInitializer.Companion.getInstance().driver("message.db"));
        assertEquals(Long.valueOf(1L), queries.querySystemNotificationByKey(7L).executeAsOne().getReaded());
        assertEquals(Long.valueOf(0L), queries.querySystemNotificationByKey(8L).executeAsOne().getReaded());

        list.findViewById(R.id.notifications_read_all_TextView).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.ralterix.lib.widget.R.id.dialog_alert_middle_Button).performClick();
        assertEquals(Long.valueOf(1L), queries.querySystemNotificationByKey(8L).executeAsOne().getReaded());
        assertEquals(View.GONE, list.findViewById(R.id.notifications_read_all_TextView).getVisibility());
    }

    /** Amy signed in: a message the server published before she connected comes with the mine tab's sync, one it publishes while she is connected over the socket; both are listed, a message's page shows today's date, and the server hears it was read. */
    @Test
    public void theServersMessagesReachTheList() {
        SignedInSession session = new SignedInSession(RuntimeEnvironment.getApplication());
        try {
            String amy = session.signIn("Amy");
            session.server.store.publishSystemMessage("Harvest supper", "<p>Bring a dish.</p>");
            HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
            home.findViewById(R.id.main_navigation_mine_layout).performClick();
            await(() -> listed("Harvest supper"));
            await(() -> session.server.sockets.connectedUsers().contains(amy));
            session.server.store.publishSystemMessage("Choir practice", "<p>Thursday at seven.</p>");
            await(() -> listed("Choir practice"));

            assertTrue(DeepLinkHandler.handleLink(home, null, "beltelix://mine/messages", false));
            NotificationsActivity list = Robolectric.buildActivity(NotificationsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            ComposeView view = list.findViewById(R.id.notifications_composeView);
            assertNotNull(node(view, "Harvest supper"));
            assertNotNull(node(view, "Choir practice"));
            click(view, "listItem_0");
            MessageDetailActivity page = Robolectric.buildActivity(MessageDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
            String shown = shadowOf((WebView) page.findViewById(R.id.activity_message_detail_content_WebView)).getLastLoadDataWithBaseURL().data;
            assertTrue(shown, shown.contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));

            SignedInSession.logIn("amy@example.com", "pw123456"); // the socket connects again: the message read goes to the server
            await(() -> {
                synchronized (session.server.store) {
                    return session.server.store.systemMessageReads.getOrDefault(amy, java.util.List.of()).size() == 1;
                }
            });
        } finally {
            session.stop();
        }
    }

    private static boolean listed(String title) {
        return MessageService.INSTANCE.getAll().stream().anyMatch(n -> title.equals(n.getTitle()));
    }
}
