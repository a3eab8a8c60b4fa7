package app.core;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.beltelix.app.wedevotebible.base.SDKBusinessPatch;
import com.beltelix.app.wedevotebible.constants.AppEnvironment;
import java.io.File;
import kotlin.Unit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's database bootstrap (DatabaseBootstrapper): a user's records file is installed at first start and kept across restarts, upgraded in place when its version moves, a newer file is refused, and so is a full start without the bundled Bible. */
@RunWith(RobolectricTestRunner.class)
public class UserRecordsBootstrapTest {
    private SdkConfig config;
    private File records;

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        config = new SdkConfig(new PlatformStorage(app), SDKBusinessPatch.INSTANCE, AppEnvironment.WDBIBLEPROTEST,
                new PreferencesStore(app.getSharedPreferences("appConfig", Context.MODE_PRIVATE), true));
        records = new File(app.getFilesDir(), "Users/userrecords.wd");
    }

    /** A new start of the SDK: a fresh bootstrapper over the same files. */
    private DatabaseBootstrapper bootstrapper() {
        BootstrapFileSystem files = new BootstrapFileSystem(config.getPlatform());
        return new DatabaseBootstrapper(config, () -> Unit.INSTANCE, new PlatformServices(files)::installAsset, 0L, files::move);
    }

    private BootstrapResult install() {
        return bootstrapper().installUserDatabases("");
    }

    private static String one(SQLiteDatabase db, String sql, String... args) {
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void recordsAreInstalledAtFirstStartAndReadBackAfterRestart() {
        assertFalse(records.exists());
        assertEquals(BootstrapResult.Success, install());
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(records.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL("INSERT INTO note (id, note_title, note_content) VALUES (?, ?, ?)", new Object[] {"n1", "Psalm 23", "my note"});
            db.execSQL("INSERT INTO highlight (id, chapter_usfm, scripture_ids) VALUES (?, ?, ?)", new Object[] {"h1", "PSA.23", "1,2"});
        }
        assertEquals(BootstrapResult.Success, install());
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(records.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            assertEquals("my note", one(db, "SELECT note_content FROM note WHERE id = ?", "n1"));
            assertEquals("1,2", one(db, "SELECT scripture_ids FROM highlight WHERE chapter_usfm = ?", "PSA.23"));
        }
    }

    @Test
    public void olderRecordsAreUpgradedWithTheirRowsKept() {
        records.getParentFile().mkdirs();
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(records, null)) {
            db.execSQL("CREATE TABLE note (id TEXT NOT NULL PRIMARY KEY, note_title TEXT)");
            db.execSQL("INSERT INTO note (id, note_title) VALUES (?, ?)", new Object[] {"n1", "kept"});
            db.setVersion(38);
        }
        assertEquals(BootstrapResult.Success, install());
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(records.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            assertEquals(39, db.getVersion());
            assertEquals("kept", one(db, "SELECT note_title FROM note WHERE id = ?", "n1"));
            assertNull(one(db, "SELECT note_content FROM note WHERE id = ?", "n1"));
            assertEquals("0", one(db, "SELECT count(*) FROM highlight"));
        }
    }

    @Test
    public void aFileOfANewerVersionIsRefusedAndKept() {
        records.getParentFile().mkdirs();
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(records, null)) {
            db.setVersion(40);
        }
        assertEquals(BootstrapResult.DowngradeRejected, install());
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(records.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            assertEquals(40, db.getVersion());
        }
    }

    @Test
    public void aStartWithoutTheBundledBibleIsRefusedAsACorruptResource() {
        assertEquals(BootstrapResult.PendingLegacyStorageMigration, bootstrapper().ensureReady(BootstrapMode.Normal, false));
        assertEquals(BootstrapResult.CorruptResource, bootstrapper().ensureReady(BootstrapMode.Normal, true));
        assertTrue(new File(records.getParentFile().getParentFile(), "sysmanager.wd").exists());
    }
}
