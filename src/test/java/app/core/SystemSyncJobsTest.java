package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioPlayService;
import com.beltelix.app.wedevotebible.constants.KmmServer;
import com.beltelix.app.wedevotebible.devotion.dailyVerse.DailyVerseActivity;
import com.beltelix.app.wedevotebible.constants.SystemParameterType;
import com.beltelix.app.wedevotebible.plan.browser.PlanCategoryListActivity;
import com.beltelix.app.wedevotebible.plan.browser.PlanInfoListActivity;
import com.ralterix.bible.R;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import server.AppServer;

/** The sync modules the session's start runs: the system parameters, dictionary and texts (SystemSyncModule), the plan catalogue (PlanSyncModule). */
@RunWith(RobolectricTestRunner.class)
public class SystemSyncJobsTest {
    private AppServer server;

    @Before
    public void startBehindTheGuard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        ShadowStatFs.registerStats(app.getFilesDir(), 100_000, 100_000, 100_000);
        server = AppServer.start();
        System.setProperty(KmmServer.LOCAL_SERVER_PROPERTY, server.baseUrl());
        // What LoadingActivity does before it starts the session: the local databases are initialised.
        DatabaseInitializer.Companion.getInstance().close();
        DatabaseInitializer.Companion.getInstance().setMinimumInstallStorageBytes(0);
        DatabaseInitializer.Companion.getInstance().initializeBlocking(app);
        DatabaseInitializer.Companion.getInstance().onSuccess();
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(KmmServer.LOCAL_SERVER_PROPERTY);
    }

    private static void startSession() throws Exception {
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> ServiceLocatorSessionKt.initializeSession(ServiceLocator.INSTANCE, (Continuation<? super kotlin.Unit>) c));
    }

    @Test
    public void theSessionStartFetchesTheServersSystemParameters() throws Exception {
        startSession();
        await(() -> "/help".equals(ServiceLocator.INSTANCE.getSettingsStore().getSystemParameter(SystemParameterType.HelpUrl)));
        await(() -> "English".equals(ServiceLocator.INSTANCE.getSettingsStore().getDictionaryValue("language", "en")));
    }

    /** A server error on the parameters ends that step only (logged, nothing thrown): the dictionary still comes down. */
    @Test
    public void aFailedParameterFetchLeavesTheRestOfTheSync() throws Exception {
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            server.failNext("/v3/system/parameters", 500, 1);
            startSession();
            await(() -> "English".equals(ServiceLocator.INSTANCE.getSettingsStore().getDictionaryValue("language", "en")));
            assertEquals("", ServiceLocator.INSTANCE.getSettingsStore().getSystemParameter(SystemParameterType.HelpUrl));
            assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /v3/system/parameters")));
            assertTrue(uncaught.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** The plan catalogue's module (PlanSyncModule) brings the server's plan categories and plans into plan.db, which the plan screens list. */
    @Test
    public void theSessionStartBringsTheServersPlanCatalogue() throws Exception {
        startSession();
        LocalPlanStore store = ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE);
        await(() -> store.getPlanCount() == 3);

        PlanCategoryListActivity categories = Robolectric.buildActivity(PlanCategoryListActivity.class).setup().get();
        ListView list = categories.findViewById(R.id.plan_category_list_data_ListView);
        View psalms = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if ("Psalms and Wisdom".equals(((TextView) row.findViewById(R.id.adapter_plan_category_name_TextView)).getText().toString())) psalms = row;
        }
        psalms.performClick();
        Intent opened = shadowOf(categories).getNextStartedActivity();
        RecyclerView rows = Robolectric.buildActivity(PlanInfoListActivity.class, opened).setup().get().findViewById(R.id.plan_info_list_data_RecyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(row, 0);
        assertEquals("The Shepherd Psalm", ((TextView) row.itemView.findViewById(android.R.id.text1)).getText().toString());
    }

    /** The audio catalogue's module (ResourceSyncModule) brings the server's audio Bibles into resource.db, where the player service starts on their first track. */
    @Test
    public void theSessionStartBringsTheAudioCatalogueThePlayerStartsOn() throws Exception {
        startSession();
        await(() -> AudioRepository.INSTANCE.getDefaultAudio() != null);
        ServiceController<AudioPlayService> service = Robolectric.buildService(AudioPlayService.class).create();
        AudioPlayService.PlayerBinder binder = (AudioPlayService.PlayerBinder) service.get().onBind(new Intent(RuntimeEnvironment.getApplication(), AudioPlayService.class));
        assertEquals("Genesis 1", binder.getCurrentAudio().getName());
        assertEquals("Readings", ServiceLocatorDevotionKt.database(ServiceLocator.INSTANCE).audioSeriesDao().findSeries(binder.getCurrentAudio().getSeriesId()).getSeriesName());
        service.destroy();
    }

    /** The CMS module (DevotionCmsSyncModule) brings the server's daily verses into devotion.db, whose verse-of-the-day list shows them, the newest first. */
    @Test
    public void theSessionStartBringsTheDailyVersesTheirListShows() throws Exception {
        startSession();
        await(() -> ServiceLocatorDevotionKt.getDailySentenceDao(ServiceLocator.INSTANCE).querySentences(0, 0).size() == 3);
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        DeepLinkHandler.INSTANCE.openVerseOfDay(caller, new String[] {"votd", "list"});
        RecyclerView rows = Robolectric.buildActivity(DailyVerseActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get()
                .findViewById(R.id.daily_verse_items_RecyclerView);
        assertEquals(3, rows.getAdapter().getItemCount());
        RecyclerView.ViewHolder newest = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(newest, 0);
        assertTrue(((TextView) newest.itemView.findViewById(R.id.discovery_home_verse_content_TextView)).getText().toString().startsWith("In the beginning was the Word."));
    }

    /**
     * A later sync (the app back in the foreground) asks each CMS list from the newest key it holds of that list: the categories
     * whose fetch failed at the start come down then, and the daily verse categories and verses already held are not fetched again.
     */
    @Test
    public void aLaterSyncAsksEachCmsListFromItsOwnNewestKey() throws Exception {
        server.failNext("/v2/cms/categories", 500, 1);
        startSession();
        // The start's CMS round is over once the module after it (the home page's widgets) asks the server.
        await(() -> server.requests().contains("GET /v3/homepage/containers"));
        assertEquals(3, ServiceLocatorDevotionKt.getDailySentenceDao(ServiceLocator.INSTANCE).querySentences(0, 0).size());
        int first = server.requests().size();
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> ServiceLocatorDevotionKt.getSyncManager(ServiceLocator.INSTANCE).syncOnForeground((Continuation<? super kotlin.Unit>) c));
        List<String> later = server.requests().subList(first, server.requests().size());
        assertEquals(2, later.stream().filter("GET /v2/cms/categories"::equals).count());
        assertEquals(1, later.stream().filter("GET /v3/dailysentence/categories"::equals).count());
        assertEquals(1, later.stream().filter("GET /v3/dailysentences"::equals).count());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
