package com.beltelix.app.wedevotebible.devotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;
import app.core.DatabaseInitializer;
import app.core.EpisodePlayer;
import app.core.ServiceLocator;
import app.core.ServiceLocatorSessionKt;
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioPlayService;
import com.beltelix.app.wedevotebible.constants.KmmServer;
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity;
import com.beltelix.app.wedevotebible.ui.home.HomeMainActivity;
import com.google.gson.Gson;
import com.ralterix.bible.R;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;
import server.AppServer;

/** Devotion audio behind the guard: an audio episode opened as the program opens episodes shows its text and plays its audio. */
@RunWith(RobolectricTestRunner.class)
public class AudioContentJobsTest {

    private final DatabaseInitializer databases = DatabaseInitializer.Companion.getInstance();

    @After
    public void closeDatabases() {
        databases.close();
        System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
    }

    /** The audio screen shows the episode's title and text; its play button plays the episode's audio in the background player. */
    @Test
    public void anAudioEpisodeShowsItsTextAndPlays() throws Exception {
        AppServer server = startSession();
        // The player starts on the catalogue's first track (resource.db, from the session's sync).
        waitFor(() -> app.core.AudioRepository.INSTANCE.getDefaultAudio() != null);
        ServiceController<AudioPlayService> service = Robolectric.buildService(AudioPlayService.class).create();
        try {
            Application app = RuntimeEnvironment.getApplication();
            AudioPlayService.PlayerBinder binder = bindPlayer(service);
            DevotionalEpisodeEntity episode = morningPsalm();

            HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class, new Intent(app, HomeMainActivity.class)).setup().get();
            EpisodePlayer.playEpisode(home, episode, new ArrayList<>());
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(AudioContentActivity.class.getName(), opened.getComponent().getClassName());
            AudioContentActivity screen = Robolectric.buildActivity(AudioContentActivity.class, opened).setup().get();

            WebView page = screen.findViewById(R.id.audio_content_webview);
            waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
            assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("The Lord is my shepherd"));
            assertEquals("Morning Psalm", ((TextView) screen.findViewById(R.id.audio_content_title_TextView)).getText().toString());
            assertEquals("01:00", ((TextView) screen.findViewById(R.id.audio_content_time_TextView)).getText().toString());

            screen.findViewById(R.id.audio_content_Play_Image).performClick();
            waitFor(() -> binder.isAudioPlaying() && binder.getCurrentAudio().getAudioId() == 510102L);
            assertEquals(2001L, binder.getCurrentAudio().getEpisodeId());
        } finally {
            service.destroy();
            server.stop();
        }
    }

    /** The episode's screen opened again while its audio plays shows the pause button; its album name, with the channel not on the device, opens nothing. */
    @Test
    public void theScreenOfThePlayingEpisodeShowsItPlaying() throws Exception {
        AppServer server = startSession();
        waitFor(() -> app.core.AudioRepository.INSTANCE.getDefaultAudio() != null);
        ServiceController<AudioPlayService> service = Robolectric.buildService(AudioPlayService.class).create();
        try {
            Application app = RuntimeEnvironment.getApplication();
            AudioPlayService.PlayerBinder binder = bindPlayer(service);
            DevotionalEpisodeEntity episode = morningPsalm();
            HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class, new Intent(app, HomeMainActivity.class)).setup().get();
            EpisodePlayer.playEpisode(home, episode, new ArrayList<>());
            Robolectric.buildActivity(AudioContentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get()
                    .findViewById(R.id.audio_content_Play_Image).performClick();
            waitFor(() -> binder.isAudioPlaying() && binder.getCurrentAudio().getAudioId() == 510102L);

            EpisodePlayer.playEpisode(home, episode, new ArrayList<>());
            AudioContentActivity again = Robolectric.buildActivity(AudioContentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            android.widget.ImageView play = again.findViewById(R.id.audio_content_Play_Image);
            waitFor(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.ic_player_pause_white);
            again.findViewById(R.id.audio_content_album_TextView).performClick();
            assertEquals(null, shadowOf(again).getNextStartedActivity());
        } finally {
            service.destroy();
            server.stop();
        }
    }

    /** A video episode opened as the program opens episodes shows its title and plays its file's address in the VideoView. */
    @Test
    public void aVideoEpisodePlaysItsFile() throws Exception {
        AppServer server = startSession();
        try {
            Application app = RuntimeEnvironment.getApplication();
            DevotionalEpisodeEntity episode = new Gson().fromJson("{\"episodeId\":3101,\"channelId\":301,\"channelType\":2,"
                    + "\"title\":\"Evening Hymn\",\"content\":\"\",\"summary\":\"\",\"fullSummary\":\"\",\"author\":\"\",\"videoId\":3001,"
                    + "\"video\":{\"videoId\":3001,\"duration\":\"00:10\",\"files\":[{\"videoId\":3001,\"fileId\":\"video-3001\","
                    + "\"dimensions\":720,\"md5\":\"\",\"downloadFileSize\":64,\"downloadFileName\":\"\",\"duration\":\"\"}]}}", DevotionalEpisodeEntity.class);
            HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class, new Intent(app, HomeMainActivity.class)).setup().get();
            EpisodePlayer.playEpisode(home, episode, new ArrayList<>());
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(VideoContentActivity.class.getName(), opened.getComponent().getClassName());
            VideoContentActivity screen = Robolectric.buildActivity(VideoContentActivity.class, opened).setup().get();

            VideoView video = screen.findViewById(R.id.video_content_VideoView);
            waitFor(() -> shadowOf(video).getVideoURIString() != null);
            assertEquals(server.baseUrl() + "/files/video-3001", shadowOf(video).getVideoURIString());
            assertEquals("Evening Hymn", ((TextView) screen.findViewById(R.id.video_content_title_TextView)).getText().toString());
        } finally {
            server.stop();
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The program's start behind the guard, online, with the SDK session on the stand-in server (the devotion and audio tests'). */
    public static AppServer startSession() throws Exception {
        DatabaseInitializer databases = DatabaseInitializer.Companion.getInstance();
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        ShadowStatFs.registerStats(app.getFilesDir(), 100_000, 100_000, 100_000);
        databases.close();
        databases.setMinimumInstallStorageBytes(0);
        databases.initializeBlocking(app);
        databases.onSuccess();
        android.net.ConnectivityManager connectivity = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        AppServer server = AppServer.start();
        System.setProperty(KmmServer.LOCAL_SERVER_PROPERTY, server.baseUrl());
        kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                (scope, c) -> ServiceLocatorSessionKt.initializeSession(ServiceLocator.INSTANCE, c));
        return server;
    }

    /** The player service bound the way the screens bind it, its media a minute long. */
    private static AudioPlayService.PlayerBinder bindPlayer(ServiceController<AudioPlayService> service) {
        Application app = RuntimeEnvironment.getApplication();
        AudioPlayService.PlayerBinder binder = (AudioPlayService.PlayerBinder) service.get().onBind(new Intent(app, AudioPlayService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayService.class), binder);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 10));
        return binder;
    }

    /** An audio episode of channel 101, as the devotional list hands it on. */
    private static DevotionalEpisodeEntity morningPsalm() {
        return new Gson().fromJson("{\"episodeId\":2001,\"channelId\":101,\"albumId\":1,\"channelType\":1,"
                + "\"title\":\"Morning Psalm\",\"content\":\"The Lord is my shepherd\",\"summary\":\"\",\"fullSummary\":\"\","
                + "\"author\":\"A. Reader\",\"audioId\":510102,\"audio\":{\"audioId\":510102,\"fileId\":\"audio-510102\",\"md5\":\"\","
                + "\"downloadFileSize\":0,\"downloadFileName\":\"\",\"duration\":\"01:00\"}}", DevotionalEpisodeEntity.class);
    }
}
