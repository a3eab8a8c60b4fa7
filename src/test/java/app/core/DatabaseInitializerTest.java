package app.core;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import app.cash.sqldelight.db.SqlDriver;
import java.io.File;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local databases under Robolectric, as LoadingActivity initialises them (InitResult): created at first start, read back after a restart, upgraded, newer files refused. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseInitializerTest {
    private final DatabaseInitializer initializer = DatabaseInitializer.Companion.getInstance();

    @After
    public void tearDown() {
        initializer.close();
    }

    private Context context() {
        return (Context) org.robolectric.RuntimeEnvironment.getApplication();
    }

    @Test
    public void createsDatabasesAndReadsBackAfterRestart() {
        ServiceLocator.INSTANCE.attach(org.robolectric.RuntimeEnvironment.getApplication()); // behind the guard, as LoadingActivity runs it
        initializer.setMinimumInstallStorageBytes(0);
        assertEquals(InitResult.Success, initializer.initializeBlocking(context()));
        initializer.onSuccess();
        assertTrue(initializer.isReady());
        for (LocalDatabase db : LocalDatabase.Companion.getAll()) {
            assertTrue(db.getFileName(), context().getDatabasePath(db.getFileName()).exists());
        }

        SqlDriver driver = initializer.driver("play_episode.db");
        PlayEpisodeQueries queries = new PlayEpisodeQueries(driver);
        queries.upsertEpisode("h-1", 42L, 3L, "Day 3", "Psalms", "audio", "", 120L, 600L, 0L, 0L, 0L, 1000L);
        queries.upsertEpisode("h-1", 42L, 3L, "Day 3", "Psalms", "audio", "", 300L, 600L, 0L, 0L, 7L, 2000L);
        new HomeWidgetQueries(initializer.driver("home_widget.db"))
                .insertContainer(7L, 1L, "verse", "card", "Verse of the day", "v", "", "", 2L, 0L, 5L, 1L);

        // Restart: close every driver and initialize again, as a new LoadingActivity does.
        initializer.close();
        assertEquals(InitResult.Success, initializer.initializeBlocking(context()));
        PlayEpisodeQueries reopened = new PlayEpisodeQueries(initializer.driver("play_episode.db"));
        assertEquals("h-1", reopened.visibleHistoryId(42L).executeAsOneOrNull());
        assertNull(reopened.visibleHistoryId(43L).executeAsOneOrNull());
        assertEquals("Verse of the day",
                new HomeWidgetQueries(initializer.driver("home_widget.db")).selectContainers(1L).executeAsOne().getTitle());
    }

    @Test
    public void upgradeKeepsRowsAndAddsTheNewTables() {
        List<String> all = PraySchema.INSTANCE.getStatements();
        List<String> v1 = all.stream().filter(s -> s.contains("pray_sync_info")).collect(Collectors.toList());
        DatabaseInitializer old = new DatabaseInitializer(() -> List.of(new LocalDatabase("pray.db", new TableSchema(1, v1))));
        old.setMinimumInstallStorageBytes(0);
        assertEquals(InitResult.Success, old.initializeBlocking(context()));
        new PrayQueries(old.driver("pray.db")).insertSyncInfo(new Pray_sync_info(3L, "", "en", 42L, 1000L));
        old.close();

        // The app's next version moves the file to version 2 with all its tables.
        DatabaseInitializer next = new DatabaseInitializer(() -> List.of(new LocalDatabase("pray.db", new TableSchema(2, all))));
        assertEquals(InitResult.Success, next.initializeBlocking(context()));
        PrayQueries queries = new PrayQueries(next.driver("pray.db"));
        assertEquals(Long.valueOf(42L), queries.syncKey(3L, "", "en").executeAsOne().getLast_sync_key());
        queries.insertPendingReport(new Pray_room_report_pending("r-1", "p-1", null, null, 60L, 1000L, 0L, null));
        next.close();
        assertEquals(InitResult.Success, next.initializeBlocking(context()));
        assertEquals(Long.valueOf(60L), new PrayQueries(next.driver("pray.db")).pendingReport("r-1").executeAsOne().getPray_time());
        next.close();
    }

    @Test
    public void refusesDatabaseWrittenByNewerVersion() {
        initializer.setMinimumInstallStorageBytes(0);
        assertEquals(InitResult.Success, initializer.initializeBlocking(context()));
        initializer.close();
        File file = context().getDatabasePath("message.db");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.setVersion(99);
        db.close();
        assertEquals(InitResult.DowngradeRejected, initializer.initializeBlocking(context()));
    }

    @Test
    public void reportsLowStorageBeforeCreatingFiles() {
        initializer.setMinimumInstallStorageBytes(Long.MAX_VALUE);
        assertEquals(InitResult.InsufficientStorage, initializer.initializeBlocking(context()));
    }
}
