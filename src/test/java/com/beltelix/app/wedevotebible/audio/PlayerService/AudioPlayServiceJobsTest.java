package com.beltelix.app.wedevotebible.audio.PlayerService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import app.core.ReadingTracker;
import com.beltelix.app.wedevotebible.audio.AudioBarBottomLayout;
import com.ralterix.bible.R;
import app.core.AudioPlayListener;
import app.core.PlayerCallback;
import app.core.AudioRepository;
import app.core.DatabaseInitializer;
import app.core.InitResult;
import com.beltelix.app.wedevotebible.constants.KmmServer;
import app.core.LocalizedStrings;
import app.core.ResourceQueries;
import app.core.ServiceLocator;
import com.beltelix.app.wedevotebible.model.AudioCatalogOrder;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import server.AppServer;

/** The background audio: an album's tracks of resource.db played from the stand-in server's files, with play/pause, next and the notification's button; a bar's client plays through it. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayServiceJobsTest {
    private final DatabaseInitializer databases = DatabaseInitializer.Companion.getInstance();
    private AppServer server;
    private ServiceController<AudioPlayService> controller;
    private AudioPlayService.PlayerBinder binder;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        databases.setMinimumInstallStorageBytes(0);
        assertEquals(InitResult.Success, databases.initializeBlocking(app));
        databases.onSuccess();
        ResourceQueries rows = new ResourceQueries(databases.driver("resource.db"));
        rows.insertAudioSeries(51L, 1L, 1L, "Readings", "", "", "", "en", "", "", 1L, 1L, 1L, 0L, 0L);
        rows.insertAudioAlbum(5101L, 51L, "GEN", "Readings from SEV", "", "", "", "", "en", "", 1L, 1L, 1L, 1L, 0L, 0L);
        String[][] tracks = {{"510101", "Genesis 1", "GEN.1", "audio-510101"}, {"510102", "Psalm 23", "PSA.23", "audio-510102"},
                {"510103", "Psalm 24", "PSA.24", "audio-none"}};
        for (int i = 0; i < tracks.length; i++) {
            rows.insertAudio(Long.parseLong(tracks[i][0]), 5101L, tracks[i][2], tracks[i][1], "", "", "", "", "", "", 0L, i + 1L, 1L, 1L, tracks[i][3], 0L, 0L);
        }
        server = AppServer.start();
        System.setProperty(KmmServer.LOCAL_SERVER_PROPERTY, server.baseUrl());
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 10));
        controller = Robolectric.buildService(AudioPlayService.class).create();
        binder = (AudioPlayService.PlayerBinder) controller.get().onBind(new Intent(app, AudioPlayService.class));
    }

    @After
    public void stop() {
        controller.destroy();
        server.stop();
        System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
        databases.close();
    }

    @Test
    public void anAlbumTrackPlaysPausesFromTheNotificationAndGoesOnToTheNext() throws Exception {
        binder.playAudio(AudioRepository.INSTANCE.getAudios(51, 5101, AudioCatalogOrder.Ascending).get(0), 0, 1);
        waitFor(() -> binder.isAudioPlaying());
        assertEquals(510101L, binder.getCurrentAudio().getAudioId());
        Notification shown = latestNotification();
        assertEquals("Genesis 1", shown.extras.getString(Notification.EXTRA_TITLE));

        binder.togglePlay(1);
        assertFalse(binder.isAudioPlaying());
        Intent button = shadowOf(latestNotification().actions[0].actionIntent).getSavedIntent();
        controller.withIntent(button).startCommand(0, 1);
        assertTrue(binder.isAudioPlaying());

        assertTrue(binder.playNext(true));
        waitFor(() -> binder.getCurrentAudio().getAudioId() == 510102L && binder.isAudioPlaying());
        assertEquals("Psalm 23", latestNotification().extras.getString(Notification.EXTRA_TITLE));
    }

    /** The player's own notification (MusicRemoteView) shows the track; its next button plays the album's next track. */
    @Test
    public void theNotificationsNextButtonPlaysTheNextTrack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        binder.playAudio(AudioRepository.INSTANCE.getAudios(51, 5101, AudioCatalogOrder.Ascending).get(0), 0, 1);
        waitFor(() -> binder.isAudioPlaying());
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(7);
        android.view.View controls = shown.contentView.apply(app, new android.widget.FrameLayout(app));
        assertEquals("Genesis 1", ((TextView) controls.findViewById(R.id.notification_textview_title)).getText().toString());
        controls.findViewById(R.id.notification_img_next).performClick();
        waitFor(() -> binder.getCurrentAudio().getAudioId() == 510102L && binder.isAudioPlaying());
    }

    /** The service's headset receiver: a headset unplugged while a track plays pauses it. */
    @Test
    public void anUnpluggedHeadsetPausesTheTrack() throws Exception {
        binder.playAudio(AudioRepository.INSTANCE.getAudios(51, 5101, AudioCatalogOrder.Ascending).get(0), 0, 1);
        waitFor(() -> binder.isAudioPlaying());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        waitFor(() -> !binder.isAudioPlaying());
    }

    @Test
    public void aTrackWithNoFileIsRefused() throws Exception {
        boolean[] failed = {false};
        binder.addListener(new AudioPlayListener() {
            @Override public void onError() { failed[0] = true; }
        });
        binder.playAudio(AudioRepository.INSTANCE.getAudios(51, 5101, AudioCatalogOrder.Ascending).get(2), 0, 1);
        waitFor(() -> failed[0]);
        assertFalse(binder.isAudioPlaying());
        assertFalse(binder.isLoadingAudio());
        assertEquals(LocalizedStrings.INSTANCE.messagePlayAudioFailed(), ShadowToast.getTextOfLatestToast());
    }

    /** After a track the player could not play, a track that plays goes on to the next one when asked. */
    @Test
    public void aTrackPlayedAfterAFailedOneGoesOnToTheNext() throws Exception {
        boolean[] failed = {false};
        binder.addListener(new AudioPlayListener() {
            @Override public void onError() { failed[0] = true; }
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        binder.playAudio(AudioRepository.INSTANCE.getAudios(51, 5101, AudioCatalogOrder.Ascending).get(1), 0, 1);
        waitFor(() -> failed[0]);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 10));
        binder.playAudio(AudioRepository.INSTANCE.getAudios(51, 5101, AudioCatalogOrder.Ascending).get(0), 0, 1);
        waitFor(() -> binder.isAudioPlaying());
        assertTrue(binder.playNext(true));
        waitFor(() -> binder.getCurrentAudio().getAudioId() == 510102L && binder.isAudioPlaying());
    }

    @Test
    public void anAudioBarsClientPlaysThroughTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayService.class), binder);
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        java.util.List<String> told = new java.util.ArrayList<>();
        AudioPlayer client = new AudioPlayer(screen, new PlayerCallback() {
            @Override public void onLoading() { told.add("loading"); }
            @Override public void onPlay() { told.add("play"); }
            @Override public void onPause() { told.add("pause"); }
            @Override public void onStop() { told.add("stop"); }
            @Override public void onError() { told.add("error"); }
            @Override public void onAudioChanged(AudioItem audio) { told.add(audio.getTitle()); }
            @Override public void onAudioUpdated(AudioItem audio) { }
            @Override public boolean onComplete(boolean lastAudio) { return false; }
        });
        AudioItem psalm = new AudioItem();
        psalm.setAudioId(510102L);
        psalm.setTitle("Psalm 23");
        psalm.setFileId("audio-510102");
        psalm.setSeriesId(51L);
        psalm.setAlbumId(5101);
        client.play(psalm, "plan");
        waitFor(() -> binder.isAudioPlaying());
        assertEquals(510102L, binder.getCurrentAudio().getAudioId());
        assertTrue(told.contains("Psalm 23") && told.contains("play"));
        client.stop();
        assertFalse(binder.isAudioPlaying());
        assertEquals("stop", told.get(told.size() - 1));
    }

    @Test
    public void theBottomBarPlaysPausesAndGoesOnToTheNext() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayService.class), binder);
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AudioBarBottomLayout bar = new AudioBarBottomLayout(screen, null);
        screen.setContentView(bar);
        AudioItem genesis = new AudioItem();
        genesis.setAudioId(510101L);
        genesis.setTitle("Genesis 1");
        genesis.setFileId("audio-510101");
        genesis.setSeriesId(51L);
        genesis.setAlbumId(5101);
        bar.playAudio(genesis, ReadingTracker.SOURCE_BOTTOM_BAR);
        waitFor(() -> binder.isAudioPlaying());
        TextView title = bar.findViewById(R.id.audio_bottom_TextView_PlayTitle);
        assertEquals("Genesis 1", title.getText().toString());
        assertEquals(AudioPlayer.PlaybackState.PLAYING, bar.getPlayStatusForAudio(510101L));

        bar.findViewById(R.id.audio_bottom_play_image).performClick();
        assertFalse(binder.isAudioPlaying());
        bar.findViewById(R.id.audio_bottom_next_image).performClick();
        waitFor(() -> binder.getCurrentAudio().getAudioId() == 510102L && binder.isAudioPlaying());
        assertEquals("Psalm 23", title.getText().toString());
    }

    private Notification latestNotification() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(1001);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }
}
