package com.beltelix.app.wedevotebible.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import app.core.DatabaseInitializer;
import app.core.DeepLinkHandler;
import app.core.MessageQueries;
import app.core.ServiceLocator;
import com.beltelix.app.wedevotebible.model.SystemNotificationModel;
import com.beltelix.app.wedevotebible.ui.home.HomeMainActivity;
import com.ralterix.bible.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A system message opened as a message link opens it (DeepLinkHandler.showMessageDetail) shows its content and is marked read. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    @After
    public void closeDatabases() {
        DatabaseInitializer.Companion.getInstance().close();
    }

    @Test
    public void openedMessageShowsItsContentAndIsRead() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        DatabaseInitializer.Companion.getInstance().setMinimumInstallStorageBytes(0);
        DatabaseInitializer.Companion.getInstance().initializeBlocking(app);
        DatabaseInitializer.Companion.getInstance().driver("message.db").execute(null,
                "INSERT INTO system_notification (notification_id, title, content, readed) VALUES (7, 'News', '<p>Hello</p>', 0)", 0, null);
        SystemNotificationModel message = new SystemNotificationModel();
        message.setNotificationId(7L);
        message.setTitle("News");
        message.setContent("<p>Hello</p>");

        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        DeepLinkHandler.INSTANCE.showMessageDetail(new Intent(home, MessageDetailActivity.class), home, "7", message);
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        WebView content = detail.findViewById(R.id.activity_message_detail_content_WebView);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("News</p>"));
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("<p>Hello</p>"));
        MessageQueries queries = new MessageQueries(DatabaseInitializer.Companion.getInstance().driver("message.db"));
        assertEquals(Long.valueOf(1L), queries.querySystemNotificationByKey(7L).executeAsOne().getReaded());
    }
}
