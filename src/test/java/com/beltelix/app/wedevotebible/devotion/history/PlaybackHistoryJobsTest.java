package com.beltelix.app.wedevotebible.devotion.history;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import app.core.DatabaseInitializer;
import app.core.ServiceLocator;
import app.core.ServiceLocatorDevotionKt;
import com.beltelix.app.wedevotebible.ComposeNodes;
import com.beltelix.app.wedevotebible.constants.ChannelType;
import com.beltelix.app.wedevotebible.constants.KmmServer;
import com.beltelix.app.wedevotebible.devotion.AudioContentJobsTest;
import com.beltelix.app.wedevotebible.devotion.DevotionalSearchJobsTest;
import com.beltelix.app.wedevotebible.ui.home.HomeMainActivity;
import com.ralterix.bible.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import server.AppServer;

/** The audio tab's play history behind the guard: its history menu lists the episode played; a deleted entry leaves the list and the store. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackHistoryJobsTest {

    private AppServer server;
    private ActivityController<PlaybackHistoryActivity> history;

    @After
    public void stop() {
        if (history != null) history.destroy();
        if (server != null) server.stop();
        System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
        DatabaseInitializer.Companion.getInstance().close();
    }

    @Test
    public void theHistoryMenuListsTheEpisodePlayed() throws Exception {
        ComposeView view = openHistory();
        ComposeNodes.await(() -> ComposeNodes.node(view, "Day 3") != null);
    }

    @Test
    public void aDeletedEntryLeavesTheListAndTheStore() throws Exception {
        ComposeView view = openHistory();
        ComposeNodes.await(() -> ComposeNodes.node(view, "playbackHistory.episodeDelete_0") != null);
        ComposeNodes.click(view, "playbackHistory.episodeDelete_0");
        ComposeNodes.await(() -> ComposeNodes.node(view, "Day 3") == null);
        assertNull(ServiceLocatorDevotionKt.playHistory(ServiceLocator.INSTANCE).lastPlayed());
    }

    /** An episode played as the player keeps it (HomeTabsJobsTest), then the audio tab's history menu tapped. */
    private ComposeView openHistory() throws Exception {
        server = AudioContentJobsTest.startSession();
        ServiceLocatorDevotionKt.playHistory(ServiceLocator.INSTANCE).save(42L, "Day 3", "Psalms", ChannelType.Audio.getValue(), "", 300_000, 600_000, false);
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeMainActivity.class)).setup().get();
        home.findViewById(R.id.main_navigation_audio_layout).performClick();
        Toolbar toolbar = home.currentPage().getView().findViewById(R.id.home_resource_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.resource_history_entry, 0);
        history = Robolectric.buildActivity(PlaybackHistoryActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        return DevotionalSearchJobsTest.composeView(history.get().findViewById(android.R.id.content));
    }
}
