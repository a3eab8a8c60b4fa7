package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import com.beltelix.app.wedevotebible.constants.KmmServer;
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity;
import com.beltelix.app.wedevotebible.model.EntityMapper;
import io.ktor.client.HttpClient;
import io.ktor.client.HttpClientKt;
import io.ktor.client.engine.okhttp.OkHttp;
import java.util.List;
import kotlin.Unit;
import kotlinx.coroutines.GlobalScope;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.AppServer;

/** The SDK's devotional stores: the channel store of devotional.db (ServiceLocator's until the session starts), the catalogue, the EPUB file keys. */
@RunWith(RobolectricTestRunner.class)
public class DevotionStoresTest {
    private SdkConfig config;
    private DBCache cache;

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        config = new SdkConfig(new PlatformStorage(app), com.beltelix.app.wedevotebible.base.SDKBusinessPatch.INSTANCE,
                AppEnvironmentHolder.INSTANCE.getEnvironment(), new PreferencesStore(app.getSharedPreferences("appConfig", Context.MODE_PRIVATE), false));
        config.setReady(true);
        cache = new DBCache(config, new EntityMapper());
    }

    @Test
    public void channelIsReadWithItsSubscriptionAndEpisodesPageInOrder() {
        DevotionalChannelDao channels = ServiceLocatorDevotionKt.channelRepository(ServiceLocator.INSTANCE);
        assertEquals(null, channels.getChannel(7));
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("devotional.db").getPath(), null, 0);
        db.execSQL("INSERT INTO devotional_channel (channel_id, channel_name, language, status) VALUES (7, 'Morning bread', 'en', 1)");
        db.execSQL("INSERT INTO devotional_album (album_id, channel_id, album_name) VALUES (3, 7, 'Advent')");
        for (int i = 1; i <= 3; i++)
            db.execSQL("INSERT INTO devotional_episode (episode_id, channel_id, album_id, title, sort_order) VALUES (" + i + ", 7, 3, 'Day " + i + "', " + i + ")");
        db.execSQL("INSERT INTO download_info (file_id, episode_id, download_status) VALUES ('f2', 2, 4)");
        db.close();
        channels.clearCache();

        assertEquals("Morning bread", channels.getChannelName(7));
        assertFalse(channels.getChannel(7).isSubscribed());
        assertEquals("Advent", channels.getAlbumName(3L));
        List<DevotionalEpisodeEntity> first = channels.getLocalDevotionalChannelEpisodeList(7, 3L, 0, 2);
        assertEquals(2, first.size());
        assertEquals("Day 1", first.get(0).getTitle());
        assertEquals("Day 3", channels.getLocalDevotionalChannelEpisodeList(7, 3L, 1, 2).get(0).getTitle());
        assertEquals("Day 3", channels.getLocalDevotionalChannelEpisodeList(7, -1L, 0, 30).get(0).getTitle());
        assertTrue(channels.isEpisodeDownloaded(first.get(1)));
        assertFalse(channels.isEpisodeDownloaded(first.get(0)));
    }

    @Test
    public void channelEpisodesComeFromTheServerAndFromKeptRowsWhenItCannotBeReached() throws Exception {
        AppServer stand = AppServer.start();
        System.setProperty(KmmServer.LOCAL_SERVER_PROPERTY, stand.baseUrl());
        DevotionalBl devotional = ServiceLocatorDevotionKt.devotionalService(ServiceLocator.INSTANCE);
        try {
            assertEquals("Light for the Day", episodes(devotional).get(0).getTitle());
        } finally {
            stand.stop();
        }
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("devotional.db").getPath(), null, 0);
        db.execSQL("INSERT INTO devotional_episode (episode_id, channel_id, title, sort_order) VALUES (5, 101, 'Kept', 1)");
        db.close();
        ServiceLocatorDevotionKt.channelRepository(ServiceLocator.INSTANCE).clearCache();
        List<DevotionalEpisodeEntity> kept = episodes(devotional);
        System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
        assertEquals(1, kept.size());
        assertEquals("Kept", kept.get(0).getTitle());
    }

    private static List<DevotionalEpisodeEntity> episodes(DevotionalBl devotional) throws Exception {
        return kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                (scope, c) -> devotional.getDevotionalChannelEpisodeList(101L, null, 30L, c));
    }

    @Test
    public void aServerKeyIsKeptEncryptedAndGivesPerFileKeys() {
        HttpClient client = HttpClientKt.HttpClient(OkHttp.INSTANCE, c -> Unit.INSTANCE);
        NotificationCenter center = new NotificationCenter(config);
        SessionBlImpl session = new SessionBlImpl(config, new CftFetcher(config, client), cache, id -> true, GlobalScope.INSTANCE, center);
        BelteLixApi api = new BelteLixApi(config, client, center);
        BootstrapFileSystem files = new BootstrapFileSystem(config.getPlatform());
        DatabaseBootstrapper boot = new DatabaseBootstrapper(config, () -> Unit.INSTANCE, new PlatformServices(files)::installAsset, 0L, files::move);
        assertEquals(BootstrapResult.Success, boot.installUserDatabases(""));
        boot.initDb();
        String path = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "Users/userrecords.wd").getPath();
        UserRecordsRepository records = new UserRecordsRepository(config, path, false);
        records.initializeDatabase();
        cache.open(path, () -> records, r -> Unit.INSTANCE);
        EpubEncryptionBlImpl keys = new EpubEncryptionBlImpl(config, cache, session, api);
        String sessionSalt = keys.hashFileKey(session.currentUserId() + session.getAccessToken());
        assertTrue(keys.storeKey("book1", com.beltelix.app.wedevotebible.base.SDKBusinessPatch.INSTANCE.encryptString("base-key", sessionSalt)));
        String chapter = keys.getFileKey("book1", "OEBPS/ch1.xhtml");
        assertEquals(keys.hashFileKey("base-keych1.xhtml"), chapter);

        EpubEncryptionBlImpl fresh = new EpubEncryptionBlImpl(config, cache, session, api);
        assertEquals(chapter, fresh.getFileKey("book1", "ch1.xhtml"));
        assertNotEquals(chapter, fresh.getFileKey("book1", "ch2.xhtml"));
        assertEquals("", fresh.getFileKey("book2", "ch1.xhtml"));
        assertFalse(fresh.storeKey("book3", "not a cipher text"));
    }

    @Test
    public void savedChannelsListByCategoryInTheirOrderWhereTheirCountryAllows() throws Exception {
        java.util.Locale.setDefault(java.util.Locale.US);
        DevotionalRepository repo = new DevotionalRepository(config, new EntityMapper());
        kotlinx.serialization.json.Json json = JsonConfig.INSTANCE.getJson();
        repo.saveCategories(json.decodeFromString(kotlinx.serialization.builtins.BuiltinSerializersKt.ListSerializer(
                com.beltelix.app.wedevotebible.network.model.ResponseDevotionalCategory.Companion.serializer()),
                "[{\"categoryId\":1,\"categoryName\":\"Daily bread\",\"imgPath\":\"c.png\",\"language\":\"en\",\"displayOrder\":1,\"status\":1,\"syncKey\":1}]"));
        repo.saveChannels(json.decodeFromString(kotlinx.serialization.builtins.BuiltinSerializersKt.ListSerializer(
                com.beltelix.app.wedevotebible.network.model.ResponseDevotionalChannel.Companion.serializer()),
                "[{\"channelId\":10,\"isPublic\":1,\"channelName\":\"Morning\",\"status\":1,\"categoryIds\":[{\"categoryId\":1,\"displayOrder\":2}]},"
                + "{\"channelId\":11,\"isPublic\":1,\"channelName\":\"Elsewhere\",\"status\":1,\"categoryIds\":[{\"categoryId\":1,\"displayOrder\":1}],"
                + "\"filters\":[{\"filterType\":\"country\",\"filterValue\":\"CN\"}]},"
                + "{\"channelId\":12,\"isPublic\":1,\"channelName\":\"Evening\",\"status\":1,\"categoryIds\":[{\"categoryId\":1,\"displayOrder\":3}]}]"));
        List<com.beltelix.app.wedevotebible.model.DevotionalChannelEntity> page = repo.getChannelsByCategory(1, 0);
        for (int i = 0; i < 100 && page.size() < 2; i++) { Thread.sleep(50); page = repo.getChannelsByCategory(1, 0); }
        assertEquals(2, page.size());
        assertEquals("Morning", page.get(0).getChannelName());
        assertEquals("Evening", page.get(1).getChannelName());
        assertTrue(repo.getChannelsByCategory(1, 1).isEmpty());
        assertEquals(java.util.Arrays.asList(12L, 10L), repo.getChannelsInOrder(java.util.Arrays.asList(12L, 11L, 10L)).stream().map(c -> c.getChannelId()).collect(java.util.stream.Collectors.toList()));
        assertEquals("Daily bread", repo.getChannel(10).getCategoryList().get(0).getCategoryName());
    }
}
