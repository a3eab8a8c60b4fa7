package com.beltelix.app.wedevotebible.user.notifications;

import static com.beltelix.app.wedevotebible.ComposeNodes.click;
import static com.beltelix.app.wedevotebible.ComposeNodes.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import androidx.compose.ui.platform.ComposeView;
import app.core.DatabaseInitializer;
import app.core.DeepLinkHandler;
import app.core.MessageQueries;
import app.core.ServiceLocator;
import com.beltelix.app.wedevotebible.ui.home.HomeMainActivity;
import com.beltelix.app.wedevotebible.user.MessageDetailActivity;
import com.ralterix.bible.R;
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
}
