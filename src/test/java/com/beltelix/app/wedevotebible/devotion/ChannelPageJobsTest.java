package com.beltelix.app.wedevotebible.devotion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.core.DatabaseInitializer;
import app.core.ServiceLocator;
import app.core.ServiceLocatorDevotionKt;
import app.core.ServiceLocatorSessionKt;
import com.beltelix.app.wedevotebible.constants.KmmServer;
import com.beltelix.app.wedevotebible.devotion.dailyVerse.BreadDetailActivity;
import com.ralterix.bible.R;
import java.util.concurrent.TimeUnit;
import org.junit.After;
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

/** A channel's page (BreadDetailActivity) behind the guard, on the stand-in server's channel and episodes. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPageJobsTest {

    private final DatabaseInitializer databases = DatabaseInitializer.Companion.getInstance();
    private AppServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
        System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
        databases.close();
    }

    /** A channel link opens the channel page, which lists the server's episodes; a tap opens the episode's screen. */
    @Test
    public void aChannelLinkOpensItsPageWithItsEpisodesAndAnEpisodeOpens() throws Exception {
        startSession();
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        app.core.DeepLinkHandler.INSTANCE.openDevotionalLink(caller, null, new String[] {"devotional", "channel", "101"});
        Intent opened = shadowOf(caller).getNextStartedActivity();
        ActivityController<BreadDetailActivity> controller = Robolectric.buildActivity(BreadDetailActivity.class, opened).setup();
        RecyclerView rows = controller.get().findViewById(R.id.bread_detail_element_RecycleView);
        for (int i = 0; i < 200 && rows.getAdapter().getItemCount() < 4; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
        assertEquals(4, rows.getAdapter().getItemCount()); // the header and the channel's three episodes
        RecyclerView.ViewHolder header = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(header, 0);
        assertEquals("Morning Light", ((TextView) header.itemView.findViewById(R.id.bread_detail_title_Textview)).getText().toString());
        RecyclerView.ViewHolder second = rows.getAdapter().createViewHolder(rows, 1);
        rows.getAdapter().bindViewHolder(second, 2);
        assertEquals("The Shepherd", ((TextView) second.itemView.findViewById(R.id.bread_detail_item_title_TextView)).getText().toString());
        second.itemView.performClick();
        Intent episode = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.beltelix.app.wedevotebible.devotion.AudioContentActivity", episode.getComponent().getClassName());
        assertEquals(1, episode.getIntExtra("episode", -1));
        controller.destroy();
    }

    /** The program's start behind the guard, online, with the SDK session on the stand-in server; its channels synced as the audio tab syncs them. */
    private void startSession() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(application);
        ShadowStatFs.registerStats(application.getFilesDir(), 100_000, 100_000, 100_000);
        databases.close();
        databases.setMinimumInstallStorageBytes(0);
        databases.initializeBlocking(application);
        databases.onSuccess();
        android.net.ConnectivityManager connectivity = application.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        server = AppServer.start();
        System.setProperty(KmmServer.LOCAL_SERVER_PROPERTY, server.baseUrl());
        kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                (scope, c) -> ServiceLocatorSessionKt.initializeSession(ServiceLocator.INSTANCE, c));
        ServiceLocatorDevotionKt.devotionalService(ServiceLocator.INSTANCE).setLanguage("en");
        kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                (scope, c) -> app.core.ChannelPageSupportKt.syncChannels(app.core.PraySync.INSTANCE, c));
    }
}
