package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import com.beltelix.app.wedevotebible.constants.SystemParameterType;
import com.beltelix.app.wedevotebible.constants.WidgetHomeType;
import com.beltelix.app.wedevotebible.model.*;
import com.beltelix.app.wedevotebible.network.model.ResponsePageContainer;
import io.ktor.client.HttpClientKt;
import io.ktor.client.engine.okhttp.OkHttp;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's settings store (BibleSettingsRepository, built as Sdk builds it) over the home widget file and the system store resource.wd. */
@RunWith(RobolectricTestRunner.class)
public class StoresJobsTest {
    interface Call<T> { Object run(Continuation<? super T> c); }

    private Application app;
    private SdkConfig config;
    private BibleSettingsRepository settings;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        DatabaseInitializer.Companion.getInstance().setMinimumInstallStorageBytes(0);
        assertEquals(InitResult.Success, DatabaseInitializer.Companion.getInstance().initializeBlocking(app));
        DatabaseInitializer.Companion.getInstance().onSuccess();
        config = new SdkConfig(new PlatformStorage(app), com.beltelix.app.wedevotebible.base.SDKBusinessPatch.INSTANCE,
                AppEnvironmentHolder.INSTANCE.getEnvironment(), new PreferencesStore(app.getSharedPreferences("appConfig", Context.MODE_PRIVATE), false));
        config.setReady(true);
        settings = new BibleSettingsRepository(config, new DBCache(config, new EntityMapper()),
                new BelteLixApi(config, HttpClientKt.HttpClient(OkHttp.INSTANCE, c -> Unit.INSTANCE), new NotificationCenter(config)),
                ServiceLocatorBibleKt.bibleRepository(ServiceLocator.INSTANCE));
    }

    @After
    public void closeDatabases() {
        DatabaseInitializer.Companion.getInstance().close();
    }

    @SuppressWarnings("unchecked")
    private static <T> T run(Call<T> call) throws Exception {
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> call.run((Continuation<? super T>) c));
    }

    private String installed(String relative) throws Exception {
        File file = new File(app.getFilesDir(), relative);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file.getPath();
    }

    @Test
    public void homeWidgetsSavedAreReadBackByTheSettingsStore() throws Exception {
        assertTrue(settings.getWidgets(WidgetHomeType.Bible).isEmpty());
        String path = installed(HomeWidgetRepository.Companion.getWidgetFilePath(SdkConfigDevotionKt.getLanguage(config).getCode()));
        HomeWidgetRepository widgets = new HomeWidgetRepository(config, path);
        assertTrue(widgets.saveContainers(Arrays.asList(
                new HomeWidgetContainerItem(1, 1, "container", "verse", "Verse of the day", "v", "", "", 2, 3, 1, 0),
                new HomeWidgetContainerItem(2, 1, "container", "none", "Nothing inside", "v", "", "", 1, 4, 1, 0),
                new HomeWidgetContainerItem(3, 4, "banner", "plan", "Plans", "p", "", "", 1, 5, 1, 0))));
        assertTrue(widgets.saveDetails(Arrays.asList(new HomeWidgetDetailItem(10, 1, "", "John 3:16", "For God so loved", "d", "", 1, 1, 1, 0))));

        List<WidgetContainerEntity> bible = settings.getWidgets(WidgetHomeType.Bible);
        assertEquals(1, bible.size());
        assertEquals("Verse of the day", bible.get(0).getContainerTitle());
        assertEquals("John 3:16", bible.get(0).getDetailList().get(0).getWidgetTitle());
        assertTrue(settings.getWidgets(WidgetHomeType.Dictionary).isEmpty());
        assertEquals(5L, new HomeWidgetRepository(config, path).getContainerCount());
    }

    @Test
    public void homePageContainersSyncedAreListedForTheirHomeTypeAndLanguage() throws Exception {
        installed("system.wd");
        WidgetRepository sync = new WidgetRepository(config, new EntityMapper());
        sync.savePageContainers(Arrays.asList(
                new ResponsePageContainer(1, 20, 5, "", "daily", "Daily bread", null, null, "c.png", 1, 1, 0, 0),
                new ResponsePageContainer(2, 21, 5, "xx", "other", "Elsewhere", null, null, null, 2, 1, 0, 0),
                new ResponsePageContainer(3, 22, 5, "", "gone", "Withdrawn", null, null, null, 3, 0, 0, 0)));
        List<WidgetContainerEntity> page = settings.loadWidgets(WidgetHomeType.Devotional);
        for (int i = 0; i < 200 && page.isEmpty(); i++) { Thread.sleep(20); page = settings.loadWidgets(WidgetHomeType.Devotional); }
        assertEquals(1, page.size());
        assertEquals("Daily bread", page.get(0).getContainerTitle());
        assertTrue(page.get(0).getImgPath().endsWith("/c.png"));
        assertEquals(3L, sync.getLastSyncTime());
    }

    @Test
    public void audioCatalogueAndSystemTextsAreKeptInTheSystemStore() throws Exception {
        installed("Resources/resource.wd");
        AudioCache store = new AudioCache(config, DbPaths.INSTANCE.defaultPath(config));
        AudioSeriesSyncEntity series = new AudioSeriesSyncEntity(5, 2, 1, "Psalms read", "", "", "", "en", "", "", 1, 1, 7, 0, 0, java.util.Collections.emptyList());
        assertTrue(run(c -> store.syncCategoriesAndSeries(Arrays.asList(new AudioCategorySyncEntity(2, "Bible", "B", 3, 0, 0, 1, 1)), Arrays.asList(series), c)));
        assertTrue(run(c -> store.syncAlbums(Arrays.asList(new AudioAlbumSyncEntity(8, 5, "PSA", "Psalms", "", "", "", "", "en", "", 1, 9, 1, 2, 0, 0)), c)));
        assertTrue(run(c -> store.syncAudios(Arrays.asList(
                new AudioSyncEntity(100, 8, "PSA.1", "Psalm 1", "", "", "", "", "", "m1", 10, 1, 1, 11, "f100", 0, 0),
                new AudioSyncEntity(101, 8, "PSA.2", "Psalm 2", "", "", "", "", "", "m2", 10, 2, 1, 12, "f101", 0, 0)), c)));
        assertTrue(run(c -> store.syncDictionaries(Arrays.asList(new SystemDictionarySyncEntity("gender", "1", "Male", 1, 5, 1)), c)));
        assertTrue(run(c -> store.syncParameters(Arrays.asList(new SystemParameterSyncEntity("MinAndroidVersionCode", "42", 6)), c)));

        AudioCache reopened = new AudioCache(config, DbPaths.INSTANCE.defaultPath(config));
        assertEquals("Psalm 1", reopened.getAudioCatalog(100).getAudioName());
        assertEquals(5L, reopened.getAudioCatalog(100).getSeriesId());
        assertEquals("PSA.2", reopened.getCatalogsByAlbum(5, 8, AudioCatalogOrder.Descending).get(0).getChapterUsfm());
        AudioDownloadMetadata file = reopened.getDownloadMetadata("f101");
        assertEquals("Psalms read", file.getSeriesName());
        assertEquals("Bible", file.getCategoryName());
        assertNull(reopened.getDownloadMetadata("nope"));
        assertEquals(12L, reopened.countSeries());

        assertEquals("Male", settings.getSystemDictionary("gender").get(0).getValue());
        assertEquals("Male", settings.getDictionaryValue("gender", "1"));
        assertEquals("42", settings.getParameter("MinAndroidVersionCode"));
        assertEquals("", settings.getParameter("missing"));
    }
}
