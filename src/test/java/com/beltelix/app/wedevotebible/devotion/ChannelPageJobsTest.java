package com.beltelix.app.wedevotebible.devotion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.core.DatabaseInitializer;
import app.core.ServiceLocator;
import app.core.ServiceLocatorDevotionKt;
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioPlayService;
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
import server.AppServer;
import server.Store;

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
        for (int i = 0; i < 200 && rows.getAdapter().getItemCount() < 4; i++) idle();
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

    /** Signed in, an episode's audio downloaded from its option sheet is on the channel's downloads (channel download screen, then "downloaded"). */
    @Test
    public void anEpisodeDownloadedFromItsPageIsOnTheChannelsDownloads() throws Exception {
        startSession();
        byte[] audio = "a short reading".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        server.store.files.put("audio-1002", new Object[] {audio, "audio/mpeg", "shepherd.mp3"});
        java.util.Map<String, Object> episodeAudio = new java.util.HashMap<>();
        episodeAudio.put("audioId", 7L);
        episodeAudio.put("fileId", "audio-1002");
        episodeAudio.put("md5", md5(audio));
        episodeAudio.put("fileSize", (long) audio.length);
        episodeAudio.put("fileName", "shepherd.mp3");
        episodeAudio.put("duration", "00:10");
        server.store.episodes.get(1002L).put("audioId", 7L);
        server.store.episodes.get(1002L).put("audio", episodeAudio);
        signIn();
        ActivityController<BreadDetailActivity> page = openChannel101();
        RecyclerView rows = page.get().findViewById(R.id.bread_detail_element_RecycleView);
        openSecondEpisodesSheet(rows);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.bread_operation_download_audio_Layout).performClick();
        for (int i = 0; i < 200 && !downloaded("audio-1002"); i++) idle();
        assertEquals(true, downloaded("audio-1002"));

        RecyclerView.ViewHolder header = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(header, 0);
        header.itemView.findViewById(R.id.bread_detail_download_all_ImageView).performClick();
        Intent channelDownloads = shadowOf(page.get()).getNextStartedActivity();
        android.app.Activity downloadsScreen = Robolectric.buildActivity(com.beltelix.app.wedevotebible.user.download.ChannelDownloadActivity.class, channelDownloads).setup().get();
        downloadsScreen.findViewById(R.id.channel_download_check_TextView).performClick();
        android.app.Activity detail = Robolectric.buildActivity(com.beltelix.app.wedevotebible.user.download.DownloadDetailActivity.class,
                shadowOf(downloadsScreen).getNextStartedActivity()).setup().get();
        android.widget.ExpandableListAdapter albums = ((android.widget.ExpandableListView) detail.findViewById(R.id.downloaded_detail_ExpandableListView)).getExpandableListAdapter();
        assertEquals(1, albums.getGroupCount());
        assertEquals(1, albums.getChildrenCount(0));
        page.destroy();
    }

    /** The first episode played from the channel's page, the player's next goes on to the channel's next episode (the list the content screen keeps). */
    @Test
    public void anEpisodePlayedFromItsPageGoesOnToTheChannelsNext() throws Exception {
        startSession();
        for (long[] episode : new long[][] {{1001L, 7101L}, {1002L, 7102L}}) {
            java.util.Map<String, Object> audio = new java.util.HashMap<>();
            audio.put("audioId", episode[1]);
            audio.put("fileId", "audio-51010" + (episode[1] - 7100)); // the server's audio files
            audio.put("md5", "");
            audio.put("fileSize", 0L);
            audio.put("fileName", "");
            audio.put("duration", "00:01");
            server.store.episodes.get(episode[0]).put("audioId", episode[1]);
            server.store.episodes.get(episode[0]).put("albumId", 1L);
            server.store.episodes.get(episode[0]).put("audio", audio);
        }
        for (int i = 0; i < 200 && app.core.AudioRepository.INSTANCE.getDefaultAudio() == null; i++) idle(); // the audio catalogue's sync
        android.app.Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60_000, 10));
        org.robolectric.android.controller.ServiceController<AudioPlayService> service = Robolectric.buildService(AudioPlayService.class).create();
        AudioPlayService.PlayerBinder binder = (AudioPlayService.PlayerBinder) service.get().onBind(new Intent(app, AudioPlayService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, AudioPlayService.class), binder);
        ActivityController<BreadDetailActivity> page = openChannel101();
        RecyclerView rows = page.get().findViewById(R.id.bread_detail_element_RecycleView);
        RecyclerView.ViewHolder first = rows.getAdapter().createViewHolder(rows, 1);
        rows.getAdapter().bindViewHolder(first, 1);
        first.itemView.performClick();
        AudioContentActivity screen = Robolectric.buildActivity(AudioContentActivity.class, shadowOf(page.get()).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.audio_content_Play_Image).performClick();
        for (int i = 0; i < 200 && !(binder.isAudioPlaying() && binder.getCurrentAudio().getAudioId() == 7101L); i++) idle();
        assertEquals(1001L, binder.getCurrentAudio().getEpisodeId());

        org.junit.Assert.assertTrue(binder.playNext(true));
        for (int i = 0; i < 200 && !(binder.isAudioPlaying() && binder.getCurrentAudio().getAudioId() == 7102L); i++) idle();
        assertEquals(1002L, binder.getCurrentAudio().getEpisodeId());
        service.destroy();
        page.destroy();
    }

    /** Signed in, the second episode's option sheet marks it favourite; the mine page's favourites link lists it. */
    @Test
    public void anEpisodeMarkedFavouriteIsInMyFavourites() throws Exception {
        startSession();
        Store.Account ann = signIn();
        ActivityController<BreadDetailActivity> page = openChannel101();
        openSecondEpisodesSheet(page.get().findViewById(R.id.bread_detail_element_RecycleView));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.bread_operation_favorite_Layout).performClick();
        for (int i = 0; i < 200 && app.core.EpisodeFavorites.INSTANCE.getFavoriteEpisodes(0).isEmpty(); i++) idle();
        assertEquals(1L, ((Number) server.store.favourites.get(ann.userId).get(1002L).get("status")).longValue());

        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        app.core.DeepLinkHandler.INSTANCE.openMineLink(caller, null, new String[] {"mine", "favorites"});
        android.app.Activity favourites = Robolectric.buildActivity(com.beltelix.app.wedevotebible.user.FavoriteActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView rows = favourites.findViewById(R.id.favorite_items_RecycleView);
        assertEquals(1, rows.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, 1);
        rows.getAdapter().bindViewHolder(row, 0);
        assertEquals("The Shepherd", ((TextView) row.itemView.findViewById(R.id.bread_detail_item_title_TextView)).getText().toString());
        page.destroy();
    }

    /** Signed in, the page's follow button follows the channel on the server, and the followed-channel sync keeps it in devotional.db. */
    @Test
    public void theFollowButtonFollowsTheChannel() throws Exception {
        startSession();
        Store.Account ann = signIn();
        ActivityController<BreadDetailActivity> page = openChannel101();
        RecyclerView rows = page.get().findViewById(R.id.bread_detail_element_RecycleView);
        RecyclerView.ViewHolder header = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(header, 0);
        header.itemView.findViewById(R.id.bread_detail_focus_Button).performClick();
        for (int i = 0; i < 200 && !app.core.ServiceLocatorDevotionKt.followedChannels(ServiceLocator.INSTANCE).isChannelSubscribed(101L); i++) idle();
        assertEquals(true, app.core.ServiceLocatorDevotionKt.followedChannels(ServiceLocator.INSTANCE).isChannelSubscribed(101L));
        assertEquals(1, ((Number) server.store.subscriptions.get(ann.userId).get(101L).get("status")).intValue());
        page.destroy();
    }

    private Store.Account signIn() {
        Store.Account ann = server.store.createAccount("email", "ann@mail.example", "secret1", "Ann");
        com.beltelix.app.wedevotebible.SignedInSession.logIn("ann@mail.example", "secret1");
        return ann;
    }

    /** The channel page as its callers open it (DeepLinkHandler, the channel lists: the channel's id). */
    private static ActivityController<BreadDetailActivity> openChannel101() throws InterruptedException {
        ActivityController<BreadDetailActivity> page = Robolectric.buildActivity(BreadDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BreadDetailActivity.class).putExtra("channelId", 101L)).setup();
        RecyclerView rows = page.get().findViewById(R.id.bread_detail_element_RecycleView);
        for (int i = 0; i < 200 && rows.getAdapter().getItemCount() < 4; i++) idle();
        return page;
    }

    private static void openSecondEpisodesSheet(RecyclerView rows) {
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, 1);
        rows.getAdapter().bindViewHolder(row, 2);
        row.itemView.findViewById(R.id.bread_detail_item_more_RelativeLayout).performClick();
    }

    private static boolean downloaded(String fileId) {
        com.beltelix.app.wedevotebible.model.DownloadInfoEntity info = app.core.ServiceLocatorDownloadsKt.downloadInfoDao(ServiceLocator.INSTANCE).findByFileId(fileId);
        return info != null && info.getDownloadStatus() == com.beltelix.app.wedevotebible.constants.DownloadStatus.Succeed;
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
    }

    /** The program's start behind the guard, online, with the SDK session on the stand-in server; its channels synced as the audio tab syncs them. */
    private void startSession() throws Exception {
        server = AudioContentJobsTest.startSession();
        ServiceLocatorDevotionKt.devotionalService(ServiceLocator.INSTANCE).setLanguage("en");
        kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                (scope, c) -> app.core.ChannelPageSupportKt.syncChannels(app.core.PraySync.INSTANCE, c));
    }
}
