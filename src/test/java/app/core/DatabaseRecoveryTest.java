package app.core;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import com.beltelix.app.wedevotebible.base.SDKBusinessPatch;
import com.beltelix.app.wedevotebible.constants.AppEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's database recovery (SqliteRecoveryManager through SdkConfig): a corrupt file is isolated and the rebuilt one published; an unavailable rebuild and an interrupted recovery. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseRecoveryTest {
    private SdkConfig config;
    private File db;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        config = new SdkConfig(new PlatformStorage(app), SDKBusinessPatch.INSTANCE, AppEnvironment.WDBIBLEPROTEST,
                new PreferencesStore(app.getSharedPreferences("appConfig", Context.MODE_PRIVATE), true));
        db = new File(app.getFilesDir(), "Users/u1/user.db");
        db.getParentFile().mkdirs();
        write(db, "corrupt");
        write(new File(db.getPath() + "-wal"), "wal");
    }

    private SqliteRecoveryManager manager() {
        return new SqliteRecoveryManager(config, new RecoveryStateStore(config.fileStorage()));
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void corruptDatabaseIsIsolatedAndRebuiltOneIsPublished() throws Exception {
        manager().recoverDatabase(db.getPath(), staging -> {
            try { write(new File(staging), "fresh"); } catch (Exception e) { throw new RuntimeException(e); }
            return true;
        });
        assertEquals("fresh", read(db));
        assertEquals("corrupt", read(new File(db.getPath() + "_old")));
        assertTrue(new File(db.getPath() + "_old-wal").exists());
        assertFalse(new File(db.getPath() + "-wal").exists());
        assertTrue(manager().listRecoveryTargets().isEmpty());
        assertFalse(manager().readRecoveredGeneration(db.getPath()).isEmpty());
    }

    @Test
    public void unavailableRebuildLeavesNoDatabaseAndKeepsTheOriginal() throws Exception {
        manager().recoverDatabase(db.getPath(), staging -> false);
        assertFalse(db.exists());
        assertEquals("corrupt", read(new File(db.getPath() + "_old")));
        assertTrue(manager().listRecoveryTargets().isEmpty());
    }

    @Test
    public void interruptedRecoveryResumesAfterRestart() throws Exception {
        try {
            manager().recoverDatabase(db.getPath(), staging -> { throw new IllegalStateException("crash"); });
            fail();
        } catch (IllegalStateException expected) {
        }
        assertFalse(db.exists());
        assertEquals(1, manager().listRecoveryTargets().size());
        manager().recoverDatabase(db.getPath(), staging -> {
            try { write(new File(staging), "fresh"); } catch (Exception e) { throw new RuntimeException(e); }
            return true;
        });
        assertEquals("fresh", read(db));
        assertEquals("corrupt", read(new File(db.getPath() + "_old")));
        assertTrue(manager().listRecoveryTargets().isEmpty());
    }
}
