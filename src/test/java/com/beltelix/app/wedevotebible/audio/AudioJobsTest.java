package com.beltelix.app.wedevotebible.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.core.AudioRepository;
import app.core.AudioSeriesAdapter;
import app.core.DatabaseInitializer;
import app.core.DeepLinkHandler;
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioItem;
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioPlayService;
import com.beltelix.app.wedevotebible.constants.KmmServer;
import com.beltelix.app.wedevotebible.model.AudioCatalogOrder;
import com.beltelix.app.wedevotebible.model.AudioSeriesEntity;
import com.beltelix.app.wedevotebible.ui.home.HomeMainActivity;
import com.ralterix.bible.R;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import server.AppServer;

/** Audio Bibles behind the guard: the series list and an album's tracks (resource.db), opened by the program's links; a track played in the service. */
@RunWith(RobolectricTestRunner.class)
public class AudioJobsTest {
    private final DatabaseInitializer databases = DatabaseInitializer.Companion.getInstance();
    private AppServer server;
    private ServiceController<AudioPlayService> service;
    private AudioPlayService.PlayerBinder binder;
    private HomeMainActivity home;

    @Before
    public void start() throws Exception {
        server = com.beltelix.app.wedevotebible.devotion.AudioContentJobsTest.startSession();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The server's audio catalogue (series 51 "Readings", album 5101, Genesis 1 and Psalm 23) comes down with the session's sync.
        waitFor(() -> AudioRepository.INSTANCE.getAudios(51, 5101, AudioCatalogOrder.Ascending).size() == 2);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 10));
        service = Robolectric.buildService(AudioPlayService.class).create();
        binder = (AudioPlayService.PlayerBinder) service.get().onBind(new Intent(app, AudioPlayService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayService.class), binder);
        home = Robolectric.buildActivity(HomeMainActivity.class, new Intent(app, HomeMainActivity.class)).setup().get();
    }

    @After
    public void stop() {
        service.destroy();
        server.stop();
        System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
        databases.close();
    }

    /** The audio link opens the audio Bible list: the series under their language's heading; a series opens its albums. */
    @Test
    public void theAudioBibleListShowsTheSeriesAndOpensOne() {
        assertTrue(DeepLinkHandler.handleLink(home, home.getPlanListener(), "beltelix://audiobible", false));
        Intent opened = shadowOf(home).getNextStartedActivity();
        MultimediaAlbumListActivity list = Robolectric.buildActivity(MultimediaAlbumListActivity.class, opened).setup().get();
        RecyclerView rows = list.findViewById(R.id.multimedia_album_list_data_RecyclerView);
        AudioSeriesAdapter<?> adapter = (AudioSeriesAdapter<?>) rows.getAdapter();
        assertEquals(2, adapter.getItemCount());
        assertEquals("Readings", ((AudioSeriesEntity) adapter.getItem(1)).getSeriesName());

        com.ralterix.lib.base.BaseViewHolder row = adapter.createViewHolder(rows, 1);
        adapter.bindViewHolder(row, 1);
        row.itemView.performClick();
        Intent album = shadowOf(list).getNextStartedActivity();
        assertEquals(AudioAlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(51, album.getIntExtra("categoryId", -1));
    }

    /** An album link opens the series' albums; an album shows its tracks, and a tapped track plays in the service. */
    @Test
    public void anAlbumShowsItsTracksAndATrackPlays() throws Exception {
        assertTrue(DeepLinkHandler.handleLink(home, home.getPlanListener(), "beltelix://audiobible/album/51", false));
        AudioAlbumActivity screen = Robolectric.buildActivity(AudioAlbumActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView albums = screen.findViewById(R.id.audio_content_listView);
        assertEquals(1, albums.getAdapter().getCount());
        albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 5101L);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.dialog_audio_playing_list_layout).getVisibility());
        ListView tracks = screen.findViewById(R.id.audio_playing_list);
        assertEquals(2, tracks.getAdapter().getCount());
        assertEquals("Psalm 23", ((AudioItem) tracks.getAdapter().getItem(1)).getTitle());
        TextView title = tracks.getAdapter().getView(0, null, tracks).findViewById(R.id.audio_playing_item_Textview_title);
        assertEquals("Genesis 1", title.getText().toString());

        tracks.performItemClick(tracks.getAdapter().getView(0, null, tracks), 0, 510101L);
        waitFor(() -> binder.isAudioPlaying());
        assertEquals(510101L, binder.getCurrentAudio().getAudioId());
        assertEquals(View.GONE, screen.findViewById(R.id.dialog_audio_playing_list_layout).getVisibility());
    }

    /** The bar of an album's screen playing a track opens the player screen, which shows the track and pauses, plays and goes on. */
    @Test
    public void thePlayerScreenShowsTheTrackAndPausesPlaysAndGoesOn() throws Exception {
        AudioPlayerActivity player = openPlayer();
        TextView title = player.findViewById(R.id.audio_content_Textview_title);
        waitFor(() -> "Genesis 1".equals(title.getText().toString()));

        player.findViewById(R.id.audio_content_ImageView_play).performClick();
        waitFor(() -> !binder.isAudioPlaying());
        player.findViewById(R.id.audio_content_ImageView_play).performClick();
        waitFor(() -> binder.isAudioPlaying());
        player.findViewById(R.id.audio_content_ImageView_next).performClick();
        waitFor(() -> binder.getCurrentAudio().getAudioId() == 510102L && binder.isAudioPlaying());
        waitFor(() -> "Psalm 23".equals(title.getText().toString()));
    }

    /** The text button shows the track's chapter in the Bible version its series reads (the server's catalogue gives SEV's audio_bible "51_en"), once downloaded. */
    @Test
    public void thePlayersTextButtonShowsTheChapterOfADownloadedVersion() throws Exception {
        // The version is not on this device yet: no sheet (the other version, downloaded, is not shown instead).
        com.beltelix.app.wedevotebible.SignedInSession.download("bible-scv");
        AudioPlayerActivity player = openPlayer();
        waitFor(() -> player.findViewById(R.id.audio_content_ImageView_text).getAlpha() == 1f);
        ShadowDialog.reset();
        player.findViewById(R.id.audio_content_ImageView_text).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertNull(ShadowDialog.getLatestDialog());

        com.beltelix.app.wedevotebible.SignedInSession.download("bible-sev");
        player.findViewById(R.id.audio_content_ImageView_text).performClick();
        android.webkit.WebView[] text = new android.webkit.WebView[1];
        waitFor(() -> ShadowDialog.getLatestDialog() != null && (text[0] = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView())) != null);
        assertTrue(shadowOf(text[0]).getLastLoadDataWithBaseURL().data.contains("1 At the start God made the heavens and the earth."));
    }

    /** A track played from an album's screen, its bar opens the player screen. */
    private AudioPlayerActivity openPlayer() throws Exception {
        assertTrue(DeepLinkHandler.handleLink(home, home.getPlanListener(), "beltelix://audiobible/album/51", false));
        AudioAlbumActivity screen = Robolectric.buildActivity(AudioAlbumActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView albums = screen.findViewById(R.id.audio_content_listView);
        albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 5101L);
        ListView tracks = screen.findViewById(R.id.audio_playing_list);
        tracks.performItemClick(tracks.getAdapter().getView(0, null, tracks), 0, 510101L);
        waitFor(() -> binder.isAudioPlaying());

        screen.findViewById(R.id.audio_bottom_player).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(AudioPlayerActivity.class, opened).setup().get();
    }

    private static android.webkit.WebView webView(View view) {
        if (view instanceof android.webkit.WebView) return (android.webkit.WebView) view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.webkit.WebView found = webView(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }
}
