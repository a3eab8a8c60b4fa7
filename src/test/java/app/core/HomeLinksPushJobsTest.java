package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.TextView;
import com.beltelix.app.wedevotebible.ComposeNodes;
import com.beltelix.app.wedevotebible.audio.AudioPlayerActivity;
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioItem;
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioPlayService;
import com.beltelix.app.wedevotebible.base.LoadingActivity;
import com.beltelix.app.wedevotebible.base.share.WeiboShareActivity;
import com.beltelix.app.wedevotebible.constants.KmmServer;
import com.beltelix.app.wedevotebible.devotion.AudioContentActivity;
import com.beltelix.app.wedevotebible.devotion.AudioContentJobsTest;
import com.beltelix.app.wedevotebible.model.SessionOperationResult;
import com.beltelix.app.wedevotebible.ui.home.HomeMainActivity;
import com.beltelix.app.wedevotebible.user.MessageDetailActivity;
import com.ralterix.bible.R;
import java.util.Arrays;
import java.util.List;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import server.AppServer;

/** Home, links and push behind the guard: a link from outside, the scanner's permission, a message, track or episode link, an episode's push, the mine tab's sync, the Weibo share. */
@RunWith(RobolectricTestRunner.class)
public class HomeLinksPushJobsTest {
    private AppServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
        System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
        DatabaseInitializer.Companion.getInstance().close();
    }

    /** A link of the app's scheme or the share site reaches the launcher, which hands it to home; the scanner's camera is declared. */
    @Test
    public void linksFromOutsideReachTheLauncherAndTheCameraIsDeclared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String link : new String[]{"beltelix://plan/detail/ps", "https://share.example/g/abc"}) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
            assertEquals(LoadingActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
            assertEquals(link, DeepLinkIntents.getInstance().forHome(app, view).getStringExtra("url"));
        }
        List<String> declared = Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        assertTrue(declared.containsAll(Arrays.asList(PermissionList.permissions)));
    }

    /** A push's link to a system message the device does not hold opens the message with the server's text and today's date; a track's link plays the track. */
    @Test
    public void aMessageLinkOpensTheServersMessage() throws Exception {
        server = AudioContentJobsTest.startSession();
        Object id = server.store.publishSystemMessage("Harvest supper", "<p>Bring a dish on Sunday.</p>").get("messageId");
        Application app = RuntimeEnvironment.getApplication();
        Intent toHome = DeepLinkIntents.getInstance().forHome(app, new Intent(Intent.ACTION_VIEW, Uri.parse("beltelix://mine/messages/" + id)));
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class, toHome).setup().get();
        ComposeNodes.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), opened.getComponent().getClassName());
        MessageDetailActivity page = Robolectric.buildActivity(MessageDetailActivity.class, opened).setup().get();
        String shown = shadowOf((android.webkit.WebView) page.findViewById(R.id.activity_message_detail_content_WebView)).getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.contains("Bring a dish on Sunday.") && shown.contains(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));

        // A track's link: the track the session's sync brought into the audio catalogue opens in the player.
        ComposeNodes.await(() -> new ResourceQueries(DatabaseInitializer.Companion.getInstance().driver("resource.db")).selectAudioById(510102L).executeAsOneOrNull() != null);
        DeepLinkHandler.handleLink(home, home.getPlanListener(), "beltelix://audiobible/player/510102", false);
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals("Psalm 23", ((AudioItem) player.getSerializableExtra("audioItem")).getTitle());
    }

    /** A link and a push to episodes the server publishes, which the device does not keep, open them; each plays the episode's audio. */
    @Test
    public void aLinkAndAPushToAPublishedEpisodeOpenAndPlayIt() throws Exception {
        server = AudioContentJobsTest.startSession();
        ComposeNodes.await(() -> AudioRepository.INSTANCE.getDefaultAudio() != null);
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<AudioPlayService> service = Robolectric.buildService(AudioPlayService.class).create();
        AudioPlayService.PlayerBinder binder = (AudioPlayService.PlayerBinder) service.get().onBind(new Intent(app, AudioPlayService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayService.class), binder);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 10));

        Intent link = DeepLinkIntents.getInstance().forHome(app, new Intent(Intent.ACTION_VIEW, Uri.parse("wdbibletest://devotional/episode/1003")));
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class, link).setup().get();
        ComposeNodes.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        AudioContentActivity episode = Robolectric.buildActivity(AudioContentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("The Word", ((TextView) episode.findViewById(R.id.audio_content_title_TextView)).getText().toString());
        episode.findViewById(R.id.audio_content_Play_Image).performClick();
        ComposeNodes.await(() -> binder.isAudioPlaying() && binder.getCurrentAudio().getEpisodeId() == 1003L);
        assertEquals("audio-ep-1003", binder.getCurrentAudio().getFileId());

        // A push's tap opens home with the push's link (MyFirebaseMessagingService): the player plays the episode.
        Intent push = new Intent(app, HomeMainActivity.class).putExtra("url", DeepLinkHandler.INSTANCE.getAppScheme() + "audioplayer/1101");
        HomeMainActivity pushed = Robolectric.buildActivity(HomeMainActivity.class, push).setup().get();
        ComposeNodes.await(() -> shadowOf(pushed).peekNextStartedActivity() != null);
        Robolectric.buildActivity(AudioPlayerActivity.class, shadowOf(pushed).getNextStartedActivity()).setup();
        ComposeNodes.await(() -> binder.isAudioPlaying() && binder.getCurrentAudio().getEpisodeId() == 1101L);
        assertEquals("audio-ep-1101", binder.getCurrentAudio().getFileId());
        service.destroy();
    }

    /** Amy's note written on another device comes down when she opens the mine tab (the session's sync manager). */
    @Test
    public void theMineTabBringsDownTheUsersRecords() throws Exception {
        server = AudioContentJobsTest.startSession();
        String amy = server.store.createAccount("email", "amy@example.com", "pw123456", "Amy").userId;
        SessionBlImpl session = (SessionBlImpl) ServiceLocatorAccountKt.accountBl(ServiceLocator.INSTANCE);
        assertTrue(((SessionOperationResult) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> session.anonymousLogin(c))).isSuccess());
        assertTrue(((SessionOperationResult) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> session.loginWithEmail("amy@example.com", "pw123456", c))).isSuccess());
        String data = java.util.Base64.getEncoder().encodeToString("{\"note_title\":\"From the tablet\",\"note_content\":\"Psalm 23\"}".getBytes());
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "/v3/user/records").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Authorization", "Bearer " + server.store.issue(amy, false, "tablet").accessToken);
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write(("[{\"remoteId\":\"\",\"syncId\":0,\"dataType\":\"note\",\"dataId\":\"tablet-1\",\"deleted\":0,\"data\":\"" + data + "\"}]").getBytes());
        assertEquals(200, post.getResponseCode());

        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeMainActivity.class)).setup().get();
        home.findViewById(R.id.main_navigation_mine_layout).performClick();
        ComposeNodes.await(() -> "From the tablet".equals(ServiceLocatorRecordsKt.getNoteDao(ServiceLocator.INSTANCE).getNoteById("tablet-1").getTitle()));
    }

    /** With no Weibo app the share screen ends in the "not installed" error and closes. */
    @Test
    public void aWeiboShareWithoutTheAppEndsInItsError() {
        ServiceLocator.INSTANCE.attach(RuntimeEnvironment.getApplication());
        Intent share = new Intent(RuntimeEnvironment.getApplication(), WeiboShareActivity.class).putExtra("shareText", "Psalm 23");
        WeiboShareActivity relay = Robolectric.buildActivity(WeiboShareActivity.class, share).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Weibo is not installed", ShadowToast.getTextOfLatestToast());
        assertTrue(relay.isFinishing());
    }
}
